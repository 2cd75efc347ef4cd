/** Stand-in for the AMap 2D map SDK (not the vendor's code): a plain FrameLayout that draws no tiles and keeps the camera. */
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class MapView extends FrameLayout {
	private static final String STATE_CAMERA = "com.amap.api.maps2d.MapView.camera";
	private AMap map;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(this);
		}
		return map;
	}

	/** Restores the camera saved by onSaveInstanceState(Bundle). */
	public void onCreate(Bundle savedInstanceState) {
		double[] saved = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_CAMERA);
		if (saved != null && saved.length == 3) {
			getMap().restoreCamera(new CameraPosition(new LatLng(saved[0], saved[1]), (float) saved[2]));
		}
	}

	/** Nothing to render, so nothing to resume. */
	public void onResume() {
	}

	/** Nothing to render, so nothing to pause. */
	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
		if (map != null && outState != null) {
			CameraPosition camera = map.getCameraPosition();
			outState.putDoubleArray(STATE_CAMERA,
					new double[] { camera.target.latitude, camera.target.longitude, camera.zoom });
		}
	}

	public void onDestroy() {
		if (map != null) {
			map.destroy();
		}
	}
}
