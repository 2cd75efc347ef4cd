/*
 * Carries one event post as plain fields behind getters and setters, with no logic of its own.
 * Counts and cost stay strings, while the begin, end and server times are longs. Callers can
 * compare the times directly but must parse the counts and cost themselves. Being Serializable,
 * the whole object, pathList included, can be written by Java serialization.
 */
package com.talrilio.ty.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An event ("activity") post as parsed by AnalyDataUtil.analyzeActivity; also the local draft of
 * PublishActActivity. Counts and cost are digit strings; times are epoch milliseconds.
 */
public class ActBean implements Serializable {
	/**
	 * A fixed value lets Java serialization read an object written by a form of the class with
	 * other fields; fields absent from the stream keep their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String userID;	// server "uid"
	private String title;
	private String name;	// publisher name
	private String label;
	private String address;
	private String detailedAddress;
	private String lat;
	private String lon;
	private String content;
	private String cost;
	private String actPeoNum;	// "total"
	private String joinPeoNum;	// "attend_sum"
	private String praiseNum;
	private String actImgUrl;	// cover URL ("picture")
	/**
	 * actImg and actImgUrl are separate fields, so a draft's local path and a server URL never
	 * overwrite each other.
	 */
	private String actImg;	// local cover path (draft)
	private String icos;
	private String indexs;
	private String actTime;	// display text of the time span
	private String publishTime;	// "times"
	/**
	 * beginTime and endTime stay 0 until set, so an unset time reads as the epoch itself.
	 */
	private long beginTime;
	private long endTime;
	private long serviceTime;	// server time of the list request
	private int publishState;	// "ban"
	/**
	 * join and praise are false until a setter runs.
	 */
	private boolean join;
	private boolean praise;
	/**
	 * May stay null. Any list stored here must be serializable, as ArrayList is, or serializing
	 * the bean throws NotSerializableException.
	 */
	private List<String> pathList;	// detail image URLs

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDetailedAddress() {
		return detailedAddress;
	}

	public void setDetailedAddress(String detailedAddress) {
		this.detailedAddress = detailedAddress;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getActPeoNum() {
		return actPeoNum;
	}

	public void setActPeoNum(String actPeoNum) {
		this.actPeoNum = actPeoNum;
	}

	public String getJoinPeoNum() {
		return joinPeoNum;
	}

	public void setJoinPeoNum(String joinPeoNum) {
		this.joinPeoNum = joinPeoNum;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getActImgUrl() {
		return actImgUrl;
	}

	public void setActImgUrl(String actImgUrl) {
		this.actImgUrl = actImgUrl;
	}

	public String getActImg() {
		return actImg;
	}

	public void setActImg(String actImg) {
		this.actImg = actImg;
	}

	public String getIcos() {
		return icos;
	}

	public void setIcos(String icos) {
		this.icos = icos;
	}

	public String getIndexs() {
		return indexs;
	}

	public void setIndexs(String indexs) {
		this.indexs = indexs;
	}

	public String getActTime() {
		return actTime;
	}

	public void setActTime(String actTime) {
		this.actTime = actTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(long serviceTime) {
		this.serviceTime = serviceTime;
	}

	public int getPublishState() {
		return publishState;
	}

	public void setPublishState(int publishState) {
		this.publishState = publishState;
	}

	public boolean isJoin() {
		return join;
	}

	public void setJoin(boolean join) {
		this.join = join;
	}

	public boolean isPraise() {
		return praise;
	}

	public void setPraise(boolean praise) {
		this.praise = praise;
	}

	public List<String> getPathList() {
		return pathList;
	}

	/**
	 * Keeps the caller's list object, so later changes to it show through getPathList.
	 */
	public void setPathList(List<String> pathList) {
		this.pathList = pathList;
	}

}
