package com.talrilio.gui.bean;

import com.talrilio.ty.bean.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * Public fields with no accessors. Counts such as following, followed and age are Strings and need
 * parsing for arithmetic. Only diatance has a non-null default, "0". isOnline and isShield start
 * false.
 */
public class UserBean {

	public String id;// 用户id
	public String name;// 昵称

	public String cell;
	public String email;
	public String signature;// 签名
	public String sex;// 性别
	public String birthday;
	public String age;
	public String school;
	public String vocation;

	public String following;// 关注个数

	public String followed;// 被关注粉丝个数

	public String friend;// 是否是我的朋友

	public String reward;// 用户的悬赏

	public List<Service> services;// 用户所能发布的服务

	public String consumer;// 用户学习的消费

	public String diatance = "0";// 相距的距离

	public String userDynamic;// 用户能发布的动态

	public String dynamicNum;// 个人中心的动态数
	
	public String flag;//是否添加好友的标志
	
	public String qqTokenId;// 用户的qq登录ID
	public String xlTokenId;// 用户的新浪微博登录ID
	public String wxTokenId;// 用户的微信登录ID.
	
	public String provider;//第三方登录类型
	public String heardImgUrl;// 头像图片的服务器路径


	public ArrayList<Media> media;// 服务返回的媒体数据

	public String registerTime ;// 注册时间

	public String avatarTime ;// 头像更新时间

	public boolean isOnline ;// 在线状态
	
	public boolean isShield ;// 屏蔽状态
	
}
