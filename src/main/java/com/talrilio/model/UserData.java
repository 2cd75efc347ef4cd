package com.talrilio.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户的基本信息。
 * 
 */
public class UserData
{

	/**
	 * 用户ID
	 */
	@SerializedName("id")
	public String id;

	/**
	 * 注册时间
	 */
	public String times;

	/**
	 * 用户昵称
	 */
	public String named;

	/**
	 * 性别
	 */
	public String sex;

	/**
	 * 生日
	 */
	public String birthday;

	/**
	 * 行业代码
	 */
	public String career;

	/**
	 * 居住地代码
	 */
	public String home;

	/**
	 * 兴趣爱好
	 */
	public String hobby;

	/**
	 * 情感状态
	 */
	public String emotion;

	/**
	 * 昵称介绍
	 */
	public String brief;

	/**
	 * 用户头像
	 */
	public String avatar;

	/**
	 * 用户头像--系统小图标。
	 */
	public String ico;

	/**
	 * 相册
	 */
	public String album;

	/**
	 * 个人说说
	 */
	public String said = "";

	/**
	 * 个人说说数量
	 */
	public int said_num = 0;

	/**
	 * 关注人数
	 */
	public int care_num = 0;
	
	public int follow = 0;
	/**
	 * 粉丝数
	 */
	public int fans_num = 0;

}
