/*
 * Describes one gallery image and whether it is selected.
 */
package com.talrilio.ty.bean;

import java.io.Serializable;

/**
 * One gallery image: MediaStore id, file path, orientation and selection state.
 */
public class PhotoItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Integer, so it is null until set, and unboxing it then throws NullPointerException.
	 */
	private Integer id;	// MediaStore image id
	private String path;
	private int direction;	// orientation in degrees
	private int position;
	/**
	 * The selection state lives on the item itself, so every list sharing this object sees the
	 * same value.
	 */
	private boolean select;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

}
