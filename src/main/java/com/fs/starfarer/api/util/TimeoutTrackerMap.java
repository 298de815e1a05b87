/*
 * Pairs a map of items with a TimeoutTracker of their keys. The tracker decides how long each key
 * lives, and advance then drops the items whose keys have expired, so both structures stay in step
 * after each advance.
 */
package com.fs.starfarer.api.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Items by key, each kept for a number of days. */
public class TimeoutTrackerMap<K, V> {
	private Map<K, V> items = new HashMap<K, V>();
	private TimeoutTracker<K> keys = new TimeoutTracker<K>();

	/** Keeps the item under the key for between minDays and maxDays, at random. */
	public void add(K key, V item, float minDays, float maxDays) {
		items.put(key, item);
		// A minDays of 2 and a maxDays of 5 give a time from 2 up to, but not including, 5.
		keys.set(key, minDays + (maxDays - minDays) * (float) Math.random());
	}

	public boolean contains(K key) {
		return keys.contains(key);
	}

	public V getItem(K key) {
		return keys.contains(key) ? items.get(key) : null;
	}

	public void advance(float days) {
		keys.advance(days);
		// The loop runs over a copy of the keys so that items can be removed inside it.
		for (K key : new ArrayList<K>(items.keySet())) {
			if (!keys.contains(key)) items.remove(key);
		}
	}
}
