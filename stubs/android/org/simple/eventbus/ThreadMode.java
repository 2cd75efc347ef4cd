/** Stand-in for AndroidEventBus's ThreadMode, written from the app's callers (not the library's code). */
package org.simple.eventbus;

/** Where a subscriber method runs: the main looper, the posting thread, or a background thread. */
public enum ThreadMode {
	MAIN, POST, ASYNC
}
