package com.talrilio.model;

/**
 * 更新的数据。
 * 
 */
public class UpdateData
{
	// 返回值。
	public String result;

	// 最小值。
	public String min;

	/** 最大值。 **/
	public String max;

	/** 提示消息。 **/
	public String msg;

	/** 更新的URL地址。 **/
	public String url;
}
