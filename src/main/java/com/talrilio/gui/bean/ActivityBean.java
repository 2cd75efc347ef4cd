/*
 * Plain holder whose three values are only stored and returned, with no checks or conversions.
 */
package com.talrilio.gui.bean;

/**
 * A home banner item (AnalyDataUtil.analyActivity): image, link and kind.
 */
public class ActivityBean {
	private String imageUrl;
	private String activityPath;
	/**
	 * Stays 0 until setType is called.
	 */
	private int type;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getActivityPath() {
		return activityPath;
	}

	public void setActivityPath(String activityPath) {
		this.activityPath = activityPath;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
