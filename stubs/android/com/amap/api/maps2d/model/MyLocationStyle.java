/** Stand-in for the AMap 2D map SDK (not the vendor's code): how the own position would be drawn. */
package com.amap.api.maps2d.model;

public class MyLocationStyle {
	private BitmapDescriptor icon;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
