/** Stand-in for the AMap 2D map SDK (not the vendor's code): camera state and the own-position source of a tile-less map. */
package com.amap.api.maps2d;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MyLocationStyle;

/**
 * The camera starts at Beijing (39.90923, 116.397428), zoom 10. Positions reported to the location source's
 * listener move the camera silently; moveCamera tells the camera listener (if set at that time) on the main
 * looper, onCameraChange then onCameraChangeFinish. No tiles, markers or info windows exist, so the marker,
 * info-window and map-loaded callbacks are never called.
 */
public class AMap {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final View view;
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean sourceActive;
	private OnCameraChangeListener cameraListener;

	private final LocationSource.OnLocationChangedListener myLocationListener =
			new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					if (location != null && sourceActive) {
						camera = new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()),
								camera.zoom);
					}
				}
			};

	AMap(View view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** The stand-in draws no location dot, so the style is not kept. */
	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setLocationSource(LocationSource source) {
		stopSource();
		locationSource = source;
		startSource();
	}

	/** true activates the location source (if one is set), false deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			startSource();
		} else {
			stopSource();
		}
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera, view.getWidth(), view.getHeight());
		final OnCameraChangeListener listener = cameraListener;
		final CameraPosition position = camera;
		if (listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onCameraChange(position);
					listener.onCameraChangeFinish(position);
				}
			});
		}
	}

	/** Called by MapView.onDestroy: deactivates the source, forgets the listeners. */
	void destroy() {
		stopSource();
		cameraListener = null;
		handler.removeCallbacksAndMessages(null);
	}

	void restoreCamera(CameraPosition position) {
		camera = position;
	}

	private void startSource() {
		if (myLocationEnabled && locationSource != null && !sourceActive) {
			sourceActive = true;
			locationSource.activate(myLocationListener);
		}
	}

	private void stopSource() {
		if (sourceActive) {
			sourceActive = false;
			locationSource.deactivate();
		}
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}
}
