/*
 * Is a HashMap from String keys to lists. Asking for a key's list creates and stores an empty one,
 * so add never needs a null check.
 */
package com.fs.starfarer.api.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Lists kept by key; the list of an absent key is created empty and kept. */
public class ListMap<T> extends HashMap<String, List<T>> {
	public List<T> getList(String key) {
		List<T> list = get(key);
		if (list == null) {
			list = new ArrayList<T>();
			// The new list is stored so that later adds to it are kept under the key.
			put(key, list);
		}
		return list;
	}

	public void add(String key, T value) {
		getList(key).add(value);
	}
}
