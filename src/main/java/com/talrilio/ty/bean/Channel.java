/*
 * Plain data holder for one channel and whether it is followed. Every field is read and written
 * through a getter and setter pair, with no validation or conversion.
 */
package com.talrilio.ty.bean;

public class Channel {
	private String cManagerID;// 管家用户ID
	private String cManagerName;// 管家用户名字
	private String cName;// 频道名字
	private String cIcon;// 频道小图标地址
	private String cBreif;// 频道简介
	private String cHeaderImg;// 频道头图地址
	/**
	 * Counts are kept as strings, so a caller must parse them before doing any arithmetic.
	 */
	private String cCareNum;// 频道关注数量
	private String cContentNum;// 微头条发布数量
	/**
	 * Defaults to false until setCare is called, and isCare() reads it.
	 */
	private boolean isCare;// 是否关注了"频道"
	/**
	 * No meaning is given to its values here, and a new instance holds 0.
	 */
	private int state;

	public String getcManagerID() {
		return cManagerID;
	}

	public void setcManagerID(String cManagerID) {
		this.cManagerID = cManagerID;
	}

	public String getcManagerName() {
		return cManagerName;
	}

	public void setcManagerName(String cManagerName) {
		this.cManagerName = cManagerName;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getcIcon() {
		return cIcon;
	}

	public void setcIcon(String cIcon) {
		this.cIcon = cIcon;
	}

	public String getcBreif() {
		return cBreif;
	}

	public void setcBreif(String cBreif) {
		this.cBreif = cBreif;
	}

	public String getcHeaderImg() {
		return cHeaderImg;
	}

	public void setcHeaderImg(String cHeaderImg) {
		this.cHeaderImg = cHeaderImg;
	}

	public String getcCareNum() {
		return cCareNum;
	}

	public void setcCareNum(String cCareNum) {
		this.cCareNum = cCareNum;
	}

	public boolean isCare() {
		return isCare;
	}

	public void setCare(boolean isCare) {
		this.isCare = isCare;
	}

	public String getcContentNum() {
		return cContentNum;
	}

	public void setcContentNum(String cContentNum) {
		this.cContentNum = cContentNum;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
