/*
 * Holds one comment on a feed post, along with the user and comment it replies to. Unlike Dynamic,
 * it is not Serializable.
 */
package com.talrilio.ty.bean;

/**
 * A comment on a feed post (AnalyDataUtil.analyzeDynamicCommentList).
 */
public class DynamicComment {
	private int id;
	private String userId;
	private String userName;
	private String headImgUrl;
	/**
	 * Kept as text, so it must be parsed before comparing or formatting.
	 */
	private String date;	// epoch millis text
	private String content;
	/**
	 * commentUserName and commentId are set separately, and nothing here keeps the two consistent.
	 */
	private String commentUserName;	// name of the user replied to
	private String commentId;	// id of the comment replied to ("toid")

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

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentUserName() {
		return commentUserName;
	}

	public void setCommentUserName(String commentUserName) {
		this.commentUserName = commentUserName;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

}
