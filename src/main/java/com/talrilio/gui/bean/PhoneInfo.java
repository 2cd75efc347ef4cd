package com.talrilio.gui.bean;

/**
 * A phone contact: display name (title) and number (description).
 */
public class PhoneInfo {
	private String title;
	private String description;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
