/*
 * Maps each item to its remaining days. advance takes the elapsed days off every item and drops
 * those that reach zero or below, so contains tells whether an item's time is still running.
 * Entries keep the order in which they were first set.
 */
package com.fs.starfarer.api.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Items kept for a number of days each. */
public class TimeoutTracker<T> implements Serializable {
	private Map<T, Float> daysLeft = new LinkedHashMap<T, Float>();

	/** Keeps the item for the days, from now. */
	public void set(T item, float days) {
		// Setting an item again replaces its days rather than adding to them.
		daysLeft.put(item, days);
	}

	public boolean contains(T item) {
		return daysLeft.containsKey(item);
	}

	public void advance(float days) {
		// The loop runs over a copy of the keys so that entries can be removed inside it.
		for (T item : new ArrayList<T>(daysLeft.keySet())) {
			float left = daysLeft.get(item) - days;
			// An item left with exactly zero is dropped too: one set for 2 days and advanced by 2
			// is gone.
			if (left <= 0) {
				daysLeft.remove(item);
			} else {
				daysLeft.put(item, left);
			}
		}
	}
}
