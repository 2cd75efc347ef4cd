/** Stand-in for the AMap location SDK (not the vendor's code): the error state of a fix. */
package com.amap.api.location;

public class AMapLocException extends Exception {
	private final int errorCode;

	AMapLocException(int errorCode) {
		super(errorCode == 0 ? "success" : "no location fix (error " + errorCode + ")");
		this.errorCode = errorCode;
	}

	/** 0 when the fix is good. */
	public int getErrorCode() {
		return errorCode;
	}
}
