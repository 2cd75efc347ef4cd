/*
 * Plain holder of four strings for one article, stored and returned without checks.
 */
package com.talrilio.model;

/**
 * One article of a pushed picture-and-text message.
 */
public class PictureAndTextMessage {
	private String title;
	private String brief;
	/**
	 * Null until set, like the other fields.
	 */
	private String pic;	// image URL
	private String link;	// article URL

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
