/*
 * Requests one location fix from the AMap location SDK. When the fix differs from the stored
 * position, it saves the fix through SystemParams and can also send it to the server. The listener
 * stops and destroys the manager on the first AMap result, so each getPosition call handles at
 * most one fix.
 */
package com.quarolor.chuangchuan.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.talrilio.comm.SystemParams;

public class GPositionUtil {
	private static GPositionUtil position;
	/**
	 * Holds the manager from the latest getPosition call, and is reset to null once a result
	 * arrives.
	 */
	private LocationManagerProxy aMapLocManager = null;
	private SystemParams params = SystemParams.getParams();

	public static GPositionUtil getInstans(){
		if(position == null){
			position = new GPositionUtil();
		}
		return position;
	}
	/**
	 * 定位
	 * 
	 * @param isUpdate 是否需要更新到服务器
	 * */
	public  void getPosition(final Context context,
			final boolean isUpdate) {
		aMapLocManager = LocationManagerProxy.getInstance(context);
		// Requests updates from the "lbs" provider. The listener below removes itself after the
		// first AMap result.
		aMapLocManager.requestLocationData(
				"lbs", -1L, 10.0F, new AMapLocationListener() {

					@Override
					public void onStatusChanged(String arg0, int arg1,
							Bundle arg2) {
					}

					@Override
					public void onProviderEnabled(String arg0) {

					}

					@Override
					public void onProviderDisabled(String arg0) {

					}

					@Override
					public void onLocationChanged(Location arg0) {

					}

					@Override
					public void onLocationChanged(AMapLocation location) {
						// Stops before the result is checked, so a failed result also ends the
						// request, and getPosition must be called again to retry.
						stopLocation();
						// Only error code 0 counts as a fix; any other code is dropped without
						// saving.
						if (location != null && location.getAMapException().getErrorCode() == 0) {
							double Mylat = location.getLatitude();
							double Mylong = location.getLongitude();
							String city = location.getCity();
							String province = location.getProvince();
							String district = location.getDistrict();
							String street = location.getStreet();
							// Joins province, city, district and street with no separator.
							// filterNull turns a null or empty province into an empty string.
							String address = Tool.filterNull(province)+city+district+street;
							String oldLat = params.getLatitude(context);
							String oldLon = params.getLongitude(context);
							// Compares the values as text. For example, a stored "30.5" and a new
							// latitude of 30.5 give equal strings, so the save is skipped unless
							// the longitude changed.
							if (!oldLat.equals(String.valueOf(Mylat)) || !oldLon.equals(String.valueOf(Mylong))) {
								/** 保存位置信息 */
								params.savePosition(context, Mylat, Mylong, city, district,province,address);
								if (isUpdate) {// 更新到服务器
									// Sends to the server only when the position changed and
									// isUpdate is true.
									params.updatePosition(context, String.valueOf(Mylat),String.valueOf(Mylong));
								}
							}
						}
					}
					// Clears the field after destroying the manager, so a later getPosition
					// creates a fresh one.
					private void stopLocation() {
						if (aMapLocManager != null) {
							aMapLocManager.removeUpdates(this);
							aMapLocManager.destroy();
						}
						aMapLocManager = null;
					}
				});
	}

}
