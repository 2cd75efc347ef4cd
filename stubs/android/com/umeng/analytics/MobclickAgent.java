/** Stand-in for Umeng's MobclickAgent: sends nothing, records events in memory; written from the app's callers (not the vendor's code). */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Counts analytics events by keeping them in a list that tests can read. */
public class MobclickAgent {
	private static final List<Event> EVENTS = new ArrayList<Event>();

	private MobclickAgent() {
	}

	public static void onEvent(Context context, String eventId) {
		record(eventId, null);
	}

	/** The attributes are copied (callers reuse their map). */
	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		record(eventId, attributes);
	}

	private static synchronized void record(String eventId, Map<String, String> attributes) {
		Map<String, String> copy = attributes == null ? Collections.<String, String>emptyMap()
				: Collections.unmodifiableMap(new HashMap<String, String>(attributes));
		EVENTS.add(new Event(eventId, copy));
	}

	/** The events recorded so far, oldest first. */
	public static synchronized List<Event> getEvents() {
		return new ArrayList<Event>(EVENTS);
	}

	public static synchronized void clearEvents() {
		EVENTS.clear();
	}

	/** One recorded onEvent call. */
	public static final class Event {
		public final String eventId;
		public final Map<String, String> attributes;

		Event(String eventId, Map<String, String> attributes) {
			this.eventId = eventId;
			this.attributes = attributes;
		}

		@Override
		public String toString() {
			return eventId + attributes;
		}
	}
}
