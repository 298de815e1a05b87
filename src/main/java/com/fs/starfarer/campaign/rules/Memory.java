/*
 * Stores values by key in one map and, for expiring keys only, their days left in another; a key
 * with no entry in daysLeft stays until unset. Setting without days clears any old expiry, and
 * advance counts down the rest.
 */
package com.fs.starfarer.campaign.rules;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

/** An entity's memory: values by key, each kept for good or for a number of days. */
public class Memory implements MemoryAPI, Serializable {
	private Map<String, Object> values = new HashMap<String, Object>();
	private Map<String, Float> daysLeft = new HashMap<String, Float>();

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void set(String key, Object value) {
		values.put(key, value);
		daysLeft.remove(key);
	}

	public void set(String key, Object value, float days) {
		values.put(key, value);
		daysLeft.put(key, days);
	}

	public float getExpire(String key) {
		Float days = daysLeft.get(key);
		// -1 means the key does not expire or is not set.
		return days == null ? -1f : days;
	}

	public void unset(String key) {
		values.remove(key);
		daysLeft.remove(key);
	}

	public boolean is(String key, Object value) {
		Object curr = values.get(key);
		// A missing key and a key set to null both match null.
		return curr == null ? value == null : curr.equals(value);
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(values.get(key));
	}

	public float getFloat(String key) {
		Object value = values.get(key);
		// 0 for a missing key or a value that is not a Number.
		return value instanceof Number ? ((Number) value).floatValue() : 0f;
	}

	public Vector2f getVector2f(String key) {
		return (Vector2f) values.get(key);
	}

	/** Forgets the values whose days have run out. */
	public void advance(float days) {
		// Loops over a copy because unset removes from daysLeft during the loop. E.g. 2 days left
		// becomes 1.5 after advance(0.5); advance(2) unsets it, as exactly 0 counts as run out.
		for (String key : new ArrayList<String>(daysLeft.keySet())) {
			float left = daysLeft.get(key) - days;
			if (left <= 0) {
				unset(key);
			} else {
				daysLeft.put(key, left);
			}
		}
	}
}
