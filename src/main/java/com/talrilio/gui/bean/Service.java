/*
 * Plain holder of one offer. Every field is stored and returned as given, with no parsing or
 * validation.
 */
package com.talrilio.gui.bean;

/**
 * A user's skill/service offer ("sId", "sName", "sType" plus the request details).
 */
public class Service {
	/**
	 * A long, so it is 0 until set.
	 */
	private long id;
	private String content;
	/**
	 * An int, so it is 0 until set.
	 */
	private int mode;
	private String description;
	private String note;
	/**
	 * Held as one string, not as a list.
	 */
	private String locations;
	private String reward;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getLocations() {
		return locations;
	}

	public void setLocations(String locations) {
		this.locations = locations;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

}
