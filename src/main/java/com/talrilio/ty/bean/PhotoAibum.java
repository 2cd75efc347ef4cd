/*
 * Groups one gallery album's name, cover id, image count and the list of its images.
 */
package com.talrilio.ty.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A gallery album (MediaStore bucket) with its images.
 */
public class PhotoAibum implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private int coverImageId;	// image id of the cover
	/**
	 * Starts as "0" so a fresh album shows a count before one is set. It is text and is not kept
	 * in step with bitList.
	 */
	private String count = "0";	// number of images, as text
	private int direction;
	/**
	 * Has no setter, so callers add to the list that getBitList returns. PhotoAibumAdapter uses
	 * element 0 as the thumbnail.
	 */
	private List<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCoverImageId() {
		return coverImageId;
	}

	public void setCoverImageId(int coverImageId) {
		this.coverImageId = coverImageId;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public List<PhotoItem> getBitList() {
		return bitList;
	}

}
