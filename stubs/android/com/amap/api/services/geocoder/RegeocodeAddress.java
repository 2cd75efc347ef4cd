/** Stand-in for the AMap search SDK (not the vendor's code): the address found for a point. */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String city;
	private final String district;
	private final String formatAddress;

	RegeocodeAddress(String province, String city, String district, String street) {
		this.city = city;
		this.district = district;
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { province, city, district, street }) {
			if (part != null) {
				sb.append(part);
			}
		}
		formatAddress = sb.toString();
	}

	/** Province, city, district and street joined, missing parts left out. */
	public String getFormatAddress() {
		return formatAddress;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
