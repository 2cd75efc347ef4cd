/*
 * Holds one feed post as plain fields. The id and the comment and praise counts are ints, but the
 * time is kept as text, so callers must parse it before any arithmetic. Being Serializable, the
 * whole post can be written by Java serialization.
 */
package com.talrilio.ty.bean;

import java.io.Serializable;

/**
 * A feed post ("dynamic") as parsed by AnalyDataUtil.analyzeDynamic; also the local draft of PublishDynamic.
 */
public class Dynamic implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * An int id, unlike userId, which is a string.
	 */
	private int id;
	private String userId;
	private String userName;
	private String content;
	private String title;
	/**
	 * Must go through Long.parseLong before use; null or non-digit text makes that call throw.
	 */
	private String time;	// epoch millis text
	private String lat;
	private String lon;
	private String location;
	private String headImgUrl;
	/**
	 * One field holds both cases, so readers must tell a URL from a local path themselves.
	 */
	private String img;	// image URL, or a local path in a draft
	/**
	 * commentNum and praiseNum start at 0 and are set independently of praise; setPraise does not
	 * adjust praiseNum.
	 */
	private int commentNum;
	private int praiseNum;
	private boolean praise;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public boolean isPraise() {
		return praise;
	}

	public void setPraise(boolean praise) {
		this.praise = praise;
	}

}
