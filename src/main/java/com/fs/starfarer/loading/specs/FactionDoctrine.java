/*
 * Keeps a faction's doctrine as numbers by key, in entry order. copyTo and clone hand out copies
 * of the map, and equality compares only those numbers.
 */
package com.fs.starfarer.loading.specs;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** How a faction builds and fights its fleets: the numbers of the "doctrine" of its file. */
public class FactionDoctrine implements Cloneable, Serializable {
	private Map<String, Float> values = new LinkedHashMap<String, Float>();

	public FactionDoctrine(JSONObject json) throws JSONException {
		for (Iterator<?> iter = json.keys(); iter.hasNext();) {
			String key = (String) iter.next();
			// Every value must be numeric; otherwise getDouble throws JSONException and stops the
			// load.
			values.put(key, (float) json.getDouble(key));
		}
	}

	/** Writes this doctrine's numbers over the other's. */
	public void copyTo(FactionDoctrine other) {
		// The other gets its own copy of the map, so later changes to either don't reach the
		// other.
		other.values = new LinkedHashMap<String, Float>(values);
	}

	@Override
	public FactionDoctrine clone() {
		try {
			FactionDoctrine copy = (FactionDoctrine) super.clone();
			// super.clone alone would share the map, so the copy gets its own.
			copy.values = new LinkedHashMap<String, Float>(values);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Map equality ignores entry order, so two doctrines with the same numbers are equal
		// whatever order their keys came in.
		return obj instanceof FactionDoctrine && values.equals(((FactionDoctrine) obj).values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}
}
