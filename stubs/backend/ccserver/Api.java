/** Stand-in for the app's backend (test server, not the real one): endpoint type and the {"c":...,"r":...} envelope. */
package ccserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class Api {
	private Api() {
	}

	/** One endpoint; me is the caller (null only on endpoints that work without a token). */
	interface Endpoint {
		JsonObject call(Http.Request q, Store.User me);
	}

	static JsonObject c(int code) {
		JsonObject o = new JsonObject();
		o.addProperty("c", code);
		return o;
	}

	static JsonObject c(int code, String r) {
		return c(code, new JsonPrimitive(r));
	}

	static JsonObject c(int code, JsonElement r) {
		JsonObject o = c(code);
		o.add("r", r);
		return o;
	}

	static JsonObject ok(JsonElement r) {
		return c(1, r);
	}

	static JsonObject ok() {
		return c(1);
	}

	/** nunu2 envelope. */
	static JsonObject result(int code) {
		JsonObject o = new JsonObject();
		o.addProperty("result", code);
		return o;
	}
}
