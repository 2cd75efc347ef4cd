/*
 * Holds one convenience-service entry as plain fields: icon, title, content text and its image
 * list.
 */
package com.talrilio.ty.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A convenience-service item (AnalyDataUtil.analyConvenient).
 */
public class Convenient implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Stored as received; both convenience adapters pass it through Method.replaceUriHead before
	 * loading.
	 */
	private String icon;
	private String title;
	private String content;
	private String indexs;	// positions of the images in content
	private List<String> pathList;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIndexs() {
		return indexs;
	}

	public void setIndexs(String indexs) {
		this.indexs = indexs;
	}

	public List<String> getPathList() {
		return pathList;
	}

	/**
	 * Keeps the caller's list object, not a copy.
	 */
	public void setPathList(List<String> pathList) {
		this.pathList = pathList;
	}

}
