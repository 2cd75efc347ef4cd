/** Stand-in for xUtils 2's HttpException, written from the app's callers (not the library's code). */
package com.lidroid.xutils.exception;

/** A failed request: an HTTP status of 300 or more (code = status) or an I/O error (code 0). */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	/** The HTTP status, or 0 when no status was received. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
