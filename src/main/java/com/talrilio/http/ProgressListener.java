/*
 * Callback through which a transfer reports byte counts as it progresses.
 */
package com.talrilio.http;

public interface ProgressListener {
	void transferred(long num);
}
