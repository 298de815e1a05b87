/*
 * Static helpers with no state. Enum names are trimmed and upper-cased before Enum.valueOf, so
 * "carrier" and " Carrier " both match CARRIER, and an unknown name makes valueOf's
 * IllegalArgumentException reach the caller.
 */
package com.fs.starfarer.loading;

import java.awt.Color;
import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

/**
 * Reads enums, colours and vectors from JSON. An enum value is the constant's name in any case; an
 * unknown name throws.
 */
public class JsonEnums {

	/**
	 * The enum named by the key, or the default when the key is absent or blank.
	 */
	public static <T extends Enum<T>> T readEnum(JSONObject obj, String key, Class<T> type, T defaultValue) throws JSONException {
		String name = obj.optString(key, "").trim();
		if (name.isEmpty()) return defaultValue;
		return Enum.valueOf(type, name.toUpperCase());
	}

	/** Every comma-separated name in the text, e.g. "CARRIER, COMBAT". */
	public static <T extends Enum<T>> EnumSet<T> parseEnumSet(String text, Class<T> type) {
		EnumSet<T> result = EnumSet.noneOf(type);
		// Null text gives an empty set; empty pieces, as in "A,,B" or after a trailing comma, are
		// skipped.
		if (text == null) return result;
		for (String name : text.split(",")) {
			name = name.trim();
			if (!name.isEmpty()) result.add(Enum.valueOf(type, name.toUpperCase()));
		}
		return result;
	}

	/** A colour written as [r, g, b, a] (alpha may be left out). */
	public static Color readColor(JSONObject obj, String key) throws JSONException {
		JSONArray a = obj.getJSONArray(key);
		// Components are ints from 0 to 255; a value outside that range makes Color's constructor
		// throw IllegalArgumentException.
		return new Color(a.getInt(0), a.getInt(1), a.getInt(2), a.length() > 3 ? a.getInt(3) : 255);
	}

	/** The first two numbers of the array under the key. */
	public static Vector2f readVector2f(JSONObject obj, String key) throws JSONException {
		return readVector2fAt(obj, key, 0);
	}

	/** The index-th pair of numbers of the flat array under the key. */
	public static Vector2f readVector2fAt(JSONObject obj, String key, int index) throws JSONException {
		JSONArray a = obj.getJSONArray(key);
		// Index 1 reads elements 2 and 3: for [0, 0, 5, -3] it gives (5, -3).
		return new Vector2f((float) a.getDouble(index * 2), (float) a.getDouble(index * 2 + 1));
	}
}
