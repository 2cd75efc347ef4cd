/** Stand-in for the AMap 2D map SDK (not the vendor's code): a change of the camera. */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdate {
	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 19f;
	private static final double TILE = 256;
	private final Float zoom;
	private final LatLng target;
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(Float zoom, LatLng target, LatLngBounds bounds, int padding) {
		this.zoom = zoom;
		this.target = target;
		this.bounds = bounds;
		this.padding = padding;
	}

	/** The camera after this update on a view of the given size in pixels. */
	CameraPosition apply(CameraPosition current, int width, int height) {
		LatLng target = current.target;
		float z = current.zoom;
		if (zoom != null) {
			z = zoom;
		}
		if (this.target != null) {
			target = this.target;
		}
		if (bounds != null) {
			double south = mercatorY(bounds.southwest.latitude);
			double north = mercatorY(bounds.northeast.latitude);
			target = new LatLng(Math.toDegrees(Math.atan(Math.sinh((south + north) / 2))),
					(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
			double w = width - 2.0 * padding;
			double h = height - 2.0 * padding;
			if (w > 0 && h > 0) {
				// world width at zoom z is TILE * 2^z pixels; fit both spans
				double lonSpan = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
				double latSpan = (north - south) / (2 * Math.PI);
				double zx = lonSpan > 0 ? Math.log(w / (TILE * lonSpan)) / Math.log(2) : MAX_ZOOM;
				double zy = latSpan > 0 ? Math.log(h / (TILE * latSpan)) / Math.log(2) : MAX_ZOOM;
				z = (float) Math.min(zx, zy);
			}
		}
		return new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z)));
	}

	private static double mercatorY(double latitude) {
		double rad = Math.toRadians(Math.max(-85.05113, Math.min(85.05113, latitude)));
		return Math.log(Math.tan(Math.PI / 4 + rad / 2));
	}
}
