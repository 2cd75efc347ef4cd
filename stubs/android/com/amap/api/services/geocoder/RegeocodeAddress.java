/** Stand-in for the AMap search SDK (not the vendor's code): the address found for a point. */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String formatAddress;

	RegeocodeAddress(String province, String city, String district, String street) {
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
}
