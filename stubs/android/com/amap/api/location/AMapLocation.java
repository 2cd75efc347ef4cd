/** Stand-in for the AMap location SDK (not the vendor's code): a fix with its address parts. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String province;
	private String city;
	private String district;
	private String street;
	private AMapLocException error = new AMapLocException(0);

	AMapLocation(String provider) {
		super(provider);
	}

	void setAddress(String province, String city, String district, String street) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
	}

	void setErrorCode(int code) {
		error = new AMapLocException(code);
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	/** Never null; its error code is 0 for a good fix. */
	public AMapLocException getAMapException() {
		return error;
	}
}
