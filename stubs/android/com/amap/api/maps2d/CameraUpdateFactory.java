/** Stand-in for the AMap 2D map SDK (not the vendor's code): makes camera updates. */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(zoom, null, null, 0);
	}

	/** Centres on the bounds and zooms so they fit the view less the padding (zoom kept before layout). */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(null, null, bounds, padding);
	}

	/** Centres on the point, zoom kept. */
	public static CameraUpdate changeLatLng(LatLng latLng) {
		return new CameraUpdate(null, latLng, null, 0);
	}
}
