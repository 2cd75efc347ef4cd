/** Stand-in for the AMap 2D map SDK (not the vendor's code): a marker (the stand-in map places none). */
package com.amap.api.maps2d.model;

public final class Marker {
	private Marker() {
	}
}
