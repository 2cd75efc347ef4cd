/** Stand-in for the AMap SDK (not the vendor's code): the settings its location, reverse-geocode and POI stand-ins answer from. */
package com.amap.api;

import com.amap.api.services.core.PoiItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Defaults come from the system properties amap.lat, amap.lon, amap.province, amap.city, amap.district,
 * amap.street and amap.errorCode, falling back to People's Square, Shanghai (31.230416, 121.473701,
 * 上海市 / 上海市 / 黄浦区 / 人民大道) with error code 0. Static state: tests call {@link #reset()} first.
 */
public final class StandIn {
	public static volatile double lat;
	public static volatile double lon;
	public static volatile String province;
	public static volatile String city;
	public static volatile String district;
	public static volatile String street;
	/** Error code of location fixes: 0 = fix ok, anything else = "no fix". */
	public static volatile int errorCode;
	/** rCode of reverse-geocode and POI answers: 0 = ok, anything else = failure (null result). */
	public static volatile int searchCode;
	/** The POIs a POI search chooses from (filtered by keyword, city and bound, then paged). Default empty. */
	public static final List<PoiItem> pois = new CopyOnWriteArrayList<PoiItem>();

	static {
		reset();
	}

	private StandIn() {
	}

	/** Back to the defaults (system properties or the Shanghai fallbacks), no POIs, search code 0. */
	public static void reset() {
		lat = Double.parseDouble(System.getProperty("amap.lat", "31.230416"));
		lon = Double.parseDouble(System.getProperty("amap.lon", "121.473701"));
		province = System.getProperty("amap.province", "上海市");
		city = System.getProperty("amap.city", "上海市");
		district = System.getProperty("amap.district", "黄浦区");
		street = System.getProperty("amap.street", "人民大道");
		errorCode = Integer.parseInt(System.getProperty("amap.errorCode", "0"));
		searchCode = 0;
		pois.clear();
	}

	public static void setLocation(double latitude, double longitude, String prov, String cityName,
			String districtName, String streetName) {
		lat = latitude;
		lon = longitude;
		province = prov;
		city = cityName;
		district = districtName;
		street = streetName;
	}

	public static void setErrorCode(int code) {
		errorCode = code;
	}

	public static void setSearchCode(int code) {
		searchCode = code;
	}

	public static void setPois(List<PoiItem> items) {
		pois.clear();
		if (items != null) {
			pois.addAll(items);
		}
	}
}
