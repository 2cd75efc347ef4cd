/*
 * Plain holder of a tree node. parentId links a node to its parent by id, and the two pinyin
 * fields sit beside the name.
 */
package com.talrilio.gui.bean;

/**
 * A node of a category tree: skill categories from the server or regions from the assets.
 */
public class Category {
	private String id;
	private String name;
	private String parentId;
	private String pinYin;
	private String fristPinYin;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public String getFristPinYin() {
		return fristPinYin;
	}

	public void setFristPinYin(String fristPinYin) {
		this.fristPinYin = fristPinYin;
	}

	/**
	 * Written but never read here: the class has no getter for time.
	 */
	public void setTime(String time) {
		this.time = time;
	}

}
