/** Stand-in for xUtils 2's HttpRequest (only its method enum), written from the app's callers (not the library's code). */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	/** Request methods; POST and PUT carry the body parameters. */
	public enum HttpMethod {
		GET, POST, PUT, DELETE;

		public boolean hasBody() {
			return this == POST || this == PUT;
		}
	}
}
