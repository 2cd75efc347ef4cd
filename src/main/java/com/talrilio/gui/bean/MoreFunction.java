/*
 * Plain holder pairing an int image id with a caption string and an int position, each with an
 * unchecked getter and setter.
 */
package com.talrilio.gui.bean;

public class MoreFunction {
	/**图片id**/
	private int imageId;
	/**图片介绍**/
	private String imageIdIntroduced;
	/**位置**/
	private int position;
	
	public int getImageId() {
		return imageId;
	}
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
	public String getImageIdIntroduced() {
		return imageIdIntroduced;
	}
	public void setImageIdIntroduced(String imageIdIntroduced) {
		this.imageIdIntroduced = imageIdIntroduced;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
