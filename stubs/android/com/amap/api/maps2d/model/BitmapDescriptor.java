/** Stand-in for the AMap 2D map SDK (not the vendor's code): an icon given by a drawable resource. */
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
