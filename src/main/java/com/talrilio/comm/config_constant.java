/*
 * Fixed option labels; emotionData starts with a blank entry, and emotion is empty.
 */
package com.talrilio.comm;

public class config_constant {
	/**
	 * 性别
	 */
	public static final String[] sexdata= { "男","女" };
	/**
	 * 情感状态
	 */
	public static final String[] emotionData={"","已婚","未婚","保密"};

	public static final String[] emotion = {};
}
