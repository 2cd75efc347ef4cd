/*
 * Pairs a filter's display name with its index; the two fields start as null and 0.
 */
package com.talrilio.ty.bean;

/**
 * A filter/category chip: display name and index.
 */
public class FilterBean {
	private String fName;
	private int position;

	public String getfName() {
		return fName;
	}

	public void setfName(String fName) {
		this.fName = fName;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
