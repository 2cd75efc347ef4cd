package com.talrilio.gui.bean;

/**
 * A label (tag) with the pinyin forms of its text, filled in for searching.
 */
public class Label {
	private String labelContext;
	private String pinYin;
	private String fristPinYin;

	public String getLabelContext() {
		return labelContext;
	}

	public void setLabelContext(String labelContext) {
		this.labelContext = labelContext;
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

}
