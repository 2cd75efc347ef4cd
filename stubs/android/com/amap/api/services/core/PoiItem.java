/** Stand-in for the AMap search SDK (not the vendor's code): a point of interest; tests put them in com.amap.api.StandIn.pois. */
package com.amap.api.services.core;

public class PoiItem {
	private final LatLonPoint point;
	private final String title;
	private final String snippet;
	private final String cityName;

	public PoiItem(LatLonPoint point, String title, String snippet, String cityName) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
		this.cityName = cityName;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	/** The address line. */
	public String getSnippet() {
		return snippet;
	}

	public String getCityName() {
		return cityName;
	}
}
