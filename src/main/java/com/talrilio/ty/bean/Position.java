/*
 * Holds one map point of interest: title, snippet, city and coordinates.
 */
package com.talrilio.ty.bean;

/**
 * A map POI row of MapLabel's list.
 */
public class Position {
	private String title;
	private String snippet;
	private String city;
	/**
	 * lat and lon are doubles that default to 0.0, so an unset point reads as 0,0 rather than
	 * null.
	 */
	private double lat;
	private double lon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

}
