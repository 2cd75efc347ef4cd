/*
 * Serializable summary of one conversation for one owner: the peer's id, nickname and avatar, plus
 * the kind, time, text and server id of the newest message and an unread count. Fields are plain
 * get/set pairs, and nothing keeps unReadNum or lastTime consistent with any message list, so
 * whoever sets them must do so.
 */
package com.talrilio.gui.bean;

import java.io.Serializable;

public class LastMessage implements Serializable {

	/**
	 * Kept at 1L so stored instances still deserialize after fields are added, with new fields at
	 * their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private String mineID;// 聊天记录的拥有者
	private String otherID;// 聊天对方id
	private String otherNickName;
	private int type;// 最后一条聊天记录类型
	private long lastTime;// 最后一条聊天记录时间
	private String lastMessageText;// 最后一条聊天记录内容
	/**
	 * An int with no lower bound enforced; nothing here stops it from going negative.
	 */
	private int unReadNum;// 未读条数
	private String message_serve_id;// 聊天记录消息id
	private String otherHeadImgUrl;// 聊天对方头像

	public String getMessage_serve_id() {
		return message_serve_id;
	}

	public void setMessage_serve_id(String message_serve_id) {
		this.message_serve_id = message_serve_id;
	}

	public String getMineID() {
		return mineID;
	}

	public void setMineID(String mineID) {
		this.mineID = mineID;
	}

	public String getOtherID() {
		return otherID;
	}

	public void setOtherID(String otherID) {
		this.otherID = otherID;
	}

	public String getOtherNickName() {
		return otherNickName;
	}

	public void setOtherNickName(String otherNickName) {
		this.otherNickName = otherNickName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public String getLastMessageText() {
		return lastMessageText;
	}

	public void setLastMessageText(String lastMessageText) {
		this.lastMessageText = lastMessageText;
	}

	public int getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	public String getOtherHeadImgUrl() {
		return otherHeadImgUrl;
	}

	public void setOtherHeadImgUrl(String otherHeadImgUrl) {
		this.otherHeadImgUrl = otherHeadImgUrl;
	}
	
	

}
