package com.android.nuonuo.alarm.data;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory count of the messages received from each peer that are not seen yet. The receiving
 * service adds to it; opening a chat removes the peer.
 */
public class CachMsg {
	private static CachMsg cachMsg;
	private final Map<String, Integer> counts = new HashMap<String, Integer>();

	public static synchronized CachMsg getInstance() {
		if (cachMsg == null) {
			cachMsg = new CachMsg();
		}
		return cachMsg;
	}

	/** Counts one more unseen message from peerId. */
	public synchronized void add(String peerId) {
		counts.put(peerId, getCount(peerId) + 1);
	}

	/** Unseen messages from peerId, 0 if none. */
	public synchronized int getCount(String peerId) {
		Integer count = counts.get(peerId);
		return count == null ? 0 : count;
	}

	/** Unseen messages from all peers. */
	public synchronized int fullCount() {
		int sum = 0;
		for (int count : counts.values()) {
			sum += count;
		}
		return sum;
	}

	public synchronized void remove(String peerId) {
		counts.remove(peerId);
	}

}
