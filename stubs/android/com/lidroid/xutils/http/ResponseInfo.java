/** Stand-in for xUtils 2's ResponseInfo, written from the app's callers (not the library's code). */
package com.lidroid.xutils.http;

/** A successful reply: the body and the HTTP status. */
public final class ResponseInfo<T> {
	public final T result;
	public final int statusCode;

	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
