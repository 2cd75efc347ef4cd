/** Stand-in for the AMap search SDK (not the vendor's code): the answer to a forward geocode (never made by the stand-in). */
package com.amap.api.services.geocoder;

public class GeocodeResult {
	private GeocodeResult() {
	}
}
