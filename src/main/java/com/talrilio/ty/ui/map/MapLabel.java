/*
 * Lets the user pick a location and returns it to the caller. When the map enables my-location it
 * calls activate, and the first good fix sets lp and the region fields. lp is then
 * reverse-geocoded, and the reply starts a POI search within 1000 m of lp. The reply rebuilds the
 * list: row 0 is no position, row 1 is the current place and later rows are nearby POIs. Each
 * finished camera move makes the map centre the new lp and repeats the chain. Tapping a row
 * returns address, lat and lon and finishes the activity.
 */
package com.talrilio.ty.ui.map;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.talrilio.ty.adapter.PositionAdapter;
import com.talrilio.ty.bean.Position;
import com.talrilio.ty.ui.common.CommonActivity;
import com.raltetra.cc.R;

import java.util.List;

public class MapLabel extends CommonActivity implements LocationSource,
		AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener,
		AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, AdapterView.OnItemClickListener,
		AMap.CancelableCallback, PoiSearch.OnPoiSearchListener, AMap.OnCameraChangeListener {
	private MapView mapView;
	private AMap aMap;
	/**
	 * Set by activate and cleared after the first good fix and by deactivate; onLocationChanged
	 * ignores fixes while it is null, so only one fix moves the blue dot and starts a search.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private LatLng maker;
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch.Query query;// Poi查询条件类
	private String city;
	private String province;
	private String district;

	private ListView poiListView;
	private PositionAdapter adapter;
	/**
	 * The "do not show position" row, built once by getInitPosition and put back as row 0 on every
	 * list rebuild.
	 */
	private Position position;
	private String address;
	// 进度条动画
	private ImageView progressImg;
	private Animation animation;

	private LinearLayout loadLinear;
	/**
	 * Centre for reverse geocoding and POI search: first the location fix, then the camera target
	 * after each move; doSearchQuery only issues a search when it is set.
	 */
	private LatLonPoint lp=null;
	/**
	 * Newest search issued; replies from older PoiSearch objects are compared by reference against
	 * it and dropped.
	 */
	private PoiSearch currentSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_label);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		initTop();
		initUI();
		init();
	}

	@Override
	protected void initTop() {
		super.initTop();
		titleTv.setText(getString(R.string.map));
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
	}

	private void initUI() {
		animation = AnimationUtils.loadAnimation(this, R.anim.retateleft_chat);
		poiListView = (ListView) findViewById(R.id.poi_listview);
		poiListView.setOnItemClickListener(this);
		adapter = new PositionAdapter(this);
		// Until the first POI search returns, the list holds only the "do not show position" row.
		adapter.getPositions().add(getInitPosition());
		poiListView.setAdapter(adapter);

		progressImg = (ImageView) findViewById(R.id.progress_img);
		loadLinear = (LinearLayout) findViewById(R.id.load_linear);
	}

	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();

			setUpMap();
		}
	}

	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle
				.myLocationIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		aMap.setMyLocationStyle(myLocationStyle);
		// Registering as location source makes the map call activate and deactivate, which create
		// and release mAMapLocationManager.
		aMap.setLocationSource(this);// 设置定位监听

		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false隐藏定位蓝点并不进行定位

		aMap.moveCamera(CameraUpdateFactory.zoomTo(18));// 设置默认缩放级别

		// 地图可视化
		aMap.getUiSettings().setZoomControlsEnabled(false);

		// 拖拽地图刷新
		aMap.setOnCameraChangeListener(this);

	}

	private void startAnimation(){
		// The loading row is hidden again when a search finishes or fails.
		if (loadLinear.getVisibility() == View.GONE) {
			loadLinear.setVisibility(View.VISIBLE);
		}
		progressImg.startAnimation(animation);
	}
	
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// A successful reply updates city and district, then triggers the POI search around lp.
		if (rCode == 0 && result != null && result.getRegeocodeAddress() != null) {
			city = result.getRegeocodeAddress().getCity();
			district = result.getRegeocodeAddress().getDistrict();
			doSearchQuery();
		} else {
			// On failure only the spinner stops; the list keeps the rows of the last successful
			// search.
			progressImg.clearAnimation();
			loadLinear.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (mListener != null && aLocation != null) {
			// Only fixes with error code 0 are used; other fixes leave mListener set so a later
			// fix can still be taken.
			if (aLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(aLocation);// 显示系统小蓝点
				lp = new LatLonPoint(aLocation.getLatitude(),
						aLocation.getLongitude());
				province = aLocation.getProvince();
				city = aLocation.getCity();
				district = aLocation.getDistrict();
				// The reply arrives in onRegeocodeSearched, which refines city and district and
				// then launches the POI search.
				getAddress(lp);

				// After this the null check above rejects later fixes, so the device location is
				// used once and the camera centre drives later searches.
				mListener = null;
			}

		}

	}

	public void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				"autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		// A new GeocodeSearch is built per call and every reply goes to onRegeocodeSearched, with
		// no check on which request it answers.
		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The null check stops repeated activate calls from registering a second proxy; deactivate
		// nulls the field so the next activate builds a fresh one.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 混合定位中包含gps定位
			mAMapLocationManager.setGpsEnable(true);

			mAMapLocationManager.requestLocationData("lbs", -1, 10, this);

		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Pausing stops location updates and destroys the proxy.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	@Override
	public void onMapLoaded() {
		LatLngBounds bounds = new LatLngBounds.Builder().include(maker).build();
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 18));

	}

	@Override
	public void onMarkerDrag(Marker arg0) {

	}

	@Override
	public void onMarkerDragEnd(Marker arg0) {

	}

	@Override
	public void onMarkerDragStart(Marker arg0) {

	}

	@Override
	public void onInfoWindowClick(Marker arg0) {

	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Position position2 = (Position) parent.getItemAtPosition(position);
		// 第0项不显示位置，第1项为所在位置，其余为周边poi
		if (position == 0) {
			address = null;
		} else if (position == 1) {
			address = position2.getSnippet();
		} else {
			// For example, city "A" and title "B" give "A·B"; row 1 instead returns the
			// city-plus-district snippet built by getPosition.
			address=new StringBuilder().append(position2.getCity()).append("·").append(position2.getTitle()).toString();
		}

		// The caller receives address (null for row 0), lat and lon with RESULT_OK.
		Intent intent=new Intent();
		intent.putExtra("address", address);
		intent.putExtra("lat", position2.getLat());
		intent.putExtra("lon", position2.getLon());
		setResult(RESULT_OK, intent);
		finish();
	}

	private void changeCamera(CameraUpdate update) {
		aMap.moveCamera(update);
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onFinish() {

	}

	/**
	 * 开始进行poi搜索
	 **/
	protected void doSearchQuery() {
		startAnimation();
		// Every search restarts at page 0; nothing here requests further pages.
		currentPage = 0;
		query = new PoiSearch.Query("", "", "");// 第一个参数表示查询关键字，第二个参数表示查询分类，第三个参数表示所在城市
		query.setPageSize(25);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页
		if (lp != null) {
			final PoiSearch poiSearch = new PoiSearch(this, query);
			currentSearch = poiSearch;
			// Results are limited to a circle of 1000 metres around lp.
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 1000));
			poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
				@Override
				public void onPoiSearched(PoiResult result, int rCode) {
					// Replies from a search that a newer one has replaced are dropped.
					if (poiSearch == currentSearch) {
						MapLabel.this.onPoiSearched(result, rCode);
					}
				}

				@Override
				public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
				}
			});
			poiSearch.searchPOIAsyn();
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
	
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// The spinner stops on any reply, but the list is rebuilt only when rCode is 0 and the
		// result carries a query.
		progressImg.clearAnimation();
		loadLinear.setVisibility(View.GONE);
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
					// This order fixes the row meanings onItemClick relies on: 0 no position, 1
					// current location, 2 and on POIs.
					adapter.getPositions().clear();
					
					adapter.getPositions().add(getInitPosition());
					adapter.getPositions().add(getPosition());
					getPoiItem(result.getPois());
					adapter.notifyDataSetChanged();
					poiListView.setSelection(0);// 使listView返回顶端
			}
		}
	}
	
	private Position getInitPosition(){
		if (position == null){
			// Created lazily once, so the same object comes back as row 0 after each clear.
			position=new Position();
			position.setTitle(getString(R.string.not_show_position));
		}
		return position;
	}
	
	private Position getPosition(){
		Position position = new Position();
		position.setTitle("[所在位置]");
		// City and district are joined with no separator, so city "A" and district "B" give "AB".
		position.setSnippet(new StringBuilder().append(city).append(district).toString());
		if (lp!=null) {
			position.setLat(lp.getLatitude());
			position.setLon(lp.getLongitude());
		}
		return position;
	}
	
	private void getPoiItem(List<PoiItem> poiItems){
		if (poiItems!=null){
			for (int i = 0; i < poiItems.size(); i++) {
				PoiItem poiItem = poiItems.get(i);
				// POIs with a null or empty title or snippet are skipped, so fewer than the 25
				// requested rows may be added.
				if (poiItem.getTitle() != null && !poiItem.getTitle().equals("") && poiItem.getSnippet() != null && !poiItem.getSnippet().equals("")) {
					Position position = new Position();
					LatLonPoint latLonPoint = poiItem.getLatLonPoint();
					if (latLonPoint != null) {
						position.setLat(latLonPoint.getLatitude());
						position.setLon(latLonPoint.getLongitude());
					}
					position.setCity(poiItem.getCityName());
					position.setTitle(poiItem.getTitle());
					position.setSnippet(poiItem.getSnippet());
					adapter.getPositions().add(position);
				}
				
			}
		}
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
		// Called repeatedly during a drag; startAnimation changes visibility only when the row is
		// hidden, so repeat calls just restart the rotation.
		startAnimation();
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// The target is read from aMap rather than the argument and becomes lp; its reverse
		// geocode chains into a new POI search that replaces currentSearch.
		CameraPosition camer = aMap.getCameraPosition();
		LatLng latLng = camer.target;
		lp = new LatLonPoint(latLng.latitude, latLng.longitude);
		getAddress(lp);
	}

}
