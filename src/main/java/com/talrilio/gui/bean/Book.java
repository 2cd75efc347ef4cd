/*
 * Mutable data holder for one booking: who requested it, where and when, which service, free-text
 * notes, a status and display fields for the requester. Every field has a plain getter and setter
 * with no validation or conversion, so any value, null included, is stored and returned as given.
 * The fields are protected, so subclasses can read and write them directly without the accessors.
 */
package com.talrilio.gui.bean;

/**
 * 预约实体类
 * 
 */
public class Book {

	protected String userId; // 请教者id
	protected String place;// 地点
	protected String timeFrom;// 开始时间
	protected String timeTo;// 结束时间
	protected String date;// 日期
	protected Long serviceId;// 请教内容id,对应服务的id
	protected String serviceName;// 服务内容
	protected String description;// 服务描述
	protected String note;// 备注
	protected Long id;// 预约id
	/**
	 * The boxed type lets null stand for a state not yet set; the explicit null matches the
	 * default, and since getState can return null, unboxing its result into an int throws.
	 */
	protected Integer state = null;// 预约状态
	protected Integer mode;// 讲课方式
	protected String userName;
	protected String headImgUrl;

	public Long getId() {
		return id;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getServiceId() {
		return serviceId;
	}

	public void setServiceId(Long value) {
		this.serviceId = value;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String value) {
		this.serviceName = value;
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

	public void setUserName(String value) {
		this.userName = value;
	}

	public String getPlace() {
		return place;
	}

	public String getTimeFrom() {
		return timeFrom;
	}

	public void setTimeFrom(String timeFrom) {
		this.timeFrom = timeFrom;
	}

	public String getTimeTo() {
		return timeTo;
	}

	public void setTimeTo(String timeTo) {
		this.timeTo = timeTo;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setPlace(String value) {
		this.place = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String value) {
		this.note = value;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer value) {
		this.state = value;
	}

	public Integer getMode() {
		return mode;
	}

	public void setMode(Integer value) {
		this.mode = value;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	
	
}
