package com.talrilio.ty.ui.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.raltetra.cc.R;

/**
 * Shows where an activity takes place: the map is centred on the extras "lat" / "lon" (doubles)
 * at street zoom. Layout locationsource_activity: MapView map, TextView tv_title, Button
 * mx_topleft (back).
 */
public class LocationSourceActivity extends Activity implements View.OnClickListener {
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationsource_activity);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.activity_location);
		Button backBtn = (Button) findViewById(R.id.mx_topleft);
		backBtn.setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		// A restored instance keeps the camera the user left it at.
		if (savedInstanceState == null) {
			double lat = getIntent().getDoubleExtra("lat", 0);
			double lon = getIntent().getDoubleExtra("lon", 0);
			AMap aMap = mapView.getMap();
			LatLng place = new LatLng(lat, lon);
			// Centre the camera on the point; the zoom is set afterwards.
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(place));
			aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mx_topleft) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
