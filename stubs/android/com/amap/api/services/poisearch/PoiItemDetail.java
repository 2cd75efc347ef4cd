/** Stand-in for the AMap search SDK (not the vendor's code): POI details (never searched by the stand-in). */
package com.amap.api.services.poisearch;

public class PoiItemDetail {
	private PoiItemDetail() {
	}
}
