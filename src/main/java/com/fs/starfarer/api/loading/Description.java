/*
 * Holds one description row read from JSON: its id, its kind as a Type, and two texts that default
 * to empty when the row lacks them.
 */
package com.fs.starfarer.api.loading;

import org.json.JSONObject;

/** The texts that describe a ship, weapon or other thing of the data, by its id and kind. */
public class Description {
	/** The kinds of thing described. */
	public enum Type {
		SHIP, WEAPON, SHIP_SYSTEM, RESOURCE, CUSTOM
	}

	private String id;
	private Type type;
	private String text1;
	private String text2;

	/** A row of data/strings/descriptions.csv: id, type, text1 (the long text), text2 (a line). */
	public Description(JSONObject row) {
		id = row.optString("id");
		// valueOf needs the type text to match a constant's name exactly, case included; any other
		// value, an absent one among them, throws IllegalArgumentException.
		type = Type.valueOf(row.optString("type"));
		text1 = row.optString("text1", "");
		text2 = row.optString("text2", "");
	}

	public String getId() {
		return id;
	}

	public Type getType() {
		return type;
	}

	/** The short text: a weapon's role in a line. */
	public String getText2() {
		return text2;
	}
}
