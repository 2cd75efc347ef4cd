package com.talrilio.ty.bean;

import java.io.Serializable;

/**
 * An image of a post or album: server URL, local file and thumbnail. Kept in prefs as gson JSON.
 */
public class Media implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String url;
	private String fileUrl;	// local file (or URL)
	private String thumbnailUrl;
	private int position;	// pick order

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
