/*
 * Data holder for the content of one share: image address, text and link, plus an optional id and
 * a flag. Getters and setters store and return values as given.
 */
package com.talrilio.ty.bean;

public class Share {
	private String id;
	private String sImageUrl;
	private String sText;
	private String sHttp;
    private boolean isShareNN;

	/**
	 * Leaves id null and isShareNN false; use the five-argument constructor or the setters to fill
	 * them.
	 */
	public Share(String sImageUrl, String sText, String sHttp) {
		super();
		this.sImageUrl = sImageUrl;
		this.sText = sText;
		this.sHttp = sHttp;
	}

	public Share(String sImageUrl, String sText, String sHttp,String id,boolean isShareNN) {
		super();
		this.sImageUrl = sImageUrl;
		this.sText = sText;
		this.sHttp = sHttp;
		this.id=id;
		this.isShareNN=isShareNN;
	}

	public String getsImageUrl() {
		return sImageUrl;
	}

	public void setsImageUrl(String sImageUrl) {
		this.sImageUrl = sImageUrl;
	}

	public String getsText() {
		return sText;
	}

	public void setsText(String sText) {
		this.sText = sText;
	}

	public String getsHttp() {
		return sHttp;
	}

	public void setsHttp(String sHttp) {
		this.sHttp = sHttp;
	}

	public boolean isShareNN() {
		return isShareNN;
	}

	public void setShareNN(boolean isShareNN) {
		this.isShareNN = isShareNN;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
