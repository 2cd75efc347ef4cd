/*
 * Serializable data holder for one chat message: its kind, text, timing, sender and peer identity,
 * read and send status, and details of any file, image or voice attachment. Every member is a
 * plain get/set pair with no checks or derived values. The fields lastMessageText, lastTime and
 * unReadNum have the same names and types as the fields in LastMessage.
 */
package com.talrilio.gui.bean;

import java.io.Serializable;

public class ChatMessage implements Serializable {
	/**
	 * Fixed at 1L, so instances serialized before a field is added can still be read, with the new
	 * field at its default; changing a field's type breaks reading old data.
	 */
	private static final long serialVersionUID = 1L;
	private int type;// 类型
	/**
	 * An int with no unit fixed here; setSoundTime accepts any value, negatives included.
	 */
	private int soundTime;//语音时长
	private boolean chatFlag; // 消息显示位置
	private String chatContent; // 输入框聊天的内容
	private String sendTime;//发送时间
	private String message_serve_id;//消息服务器id
	/**
	 * Starts false; the accessors are isRead/setRead, so the bean property name is read rather
	 * than isRead.
	 */
	private boolean isRead = false;//是否已读
	/**
	 * Starts at 0; no method here interprets the value, so its meaning comes only from whoever
	 * sets it.
	 */
	private int message_direct = 0;//消息方向
	private String mineID;//自己的id
	private String sendID;//消息发送方id
	private String otherID;//对方id
	private String otherNickName;//对方昵称
	private String otherHeadImgUrl;//对方头像
	private String lastMessageText;
	/**
	 * The accessors are isShowTime/setShowTime, so the bean property name is showTime.
	 */
	private boolean isShowTime;//是否显示时间
	/**
	 * A long, unlike sendTime, which is a String, so the two time fields cannot be swapped without
	 * conversion.
	 */
	private long lastTime;
	private int unReadNum;
	//status of the message
	private int sendState;

	/**
	 * 原文件
	 */
	private String originalFile;
	/**
	 * 缩略图
	 */
	private String thumbnailFile;

	/**
	 * A plain int with no range check; nothing here limits it to 0 through 100.
	 */
	private int progress;

	/**
	 * 文件名
	 */
	private String fileName;
	/**
	 * 文件大小
	 */
	private long fileSize;
	
	public int getMessage_direct() {
		return message_direct;
	}

	public void setMessage_direct(int message_direct) {
		this.message_direct = message_direct;
	}

	public int getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	public String getLastMessageText() {
		return lastMessageText;
	}

	public void setLastMessageText(String lastMessageText) {
		this.lastMessageText = lastMessageText;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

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

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getChatContent() {
		return chatContent;
	}

	public void setChatContent(String chatContent) {
		this.chatContent = chatContent;
	}

	public boolean isChatFlag() {
		return chatFlag;
	}

	public void setChatFlag(boolean chatFlag) {
		this.chatFlag = chatFlag;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSoundTime() {
		return soundTime;
	}

	public void setSoundTime(int soundTime) {
		this.soundTime = soundTime;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public String getSendID() {
		return sendID;
	}

	public void setSendID(String sendID) {
		this.sendID = sendID;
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

	public String getOtherHeadImgUrl() {
		return otherHeadImgUrl;
	}

	public void setOtherHeadImgUrl(String otherHeadImgUrl) {
		this.otherHeadImgUrl = otherHeadImgUrl;
	}

	public boolean isShowTime() {
		return isShowTime;
	}

	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getOriginalFile() {
		return originalFile;
	}

	public void setOriginalFile(String originalFile) {
		this.originalFile = originalFile;
	}

	public String getThumbnailFile() {
		return thumbnailFile;
	}

	public void setThumbnailFile(String thumbnailFile) {
		this.thumbnailFile = thumbnailFile;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
	
}
