/*
 * Holds the five colours of one hull style. They are read once from its JSON object in the
 * constructor and only read through getters after that. A JSONException from JsonEnums.readColor
 * for any key passes out of the constructor, so one bad colour stops the whole style from loading.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.loading.JsonEnums;

import java.awt.Color;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A family of hulls' colours: the shield's ring and inside, the hull's own two colours, and its
 * colour when drawn too small to show.
 */
public class HullStyle {
	/**
	 * The key the style is known by, given by the caller rather than read from the JSON.
	 */
	private String id;
	private Color ringColor;
	private Color innerColor;
	private Color primaryColor;
	private Color secondaryColor;
	private Color lowResColor;

	public HullStyle(String id, JSONObject json) throws JSONException {
		this.id = id;
		ringColor = JsonEnums.readColor(json, "shieldRingColor");
		innerColor = JsonEnums.readColor(json, "shieldInnerColor");
		primaryColor = JsonEnums.readColor(json, "primaryColor");
		secondaryColor = JsonEnums.readColor(json, "secondaryColor");
		lowResColor = JsonEnums.readColor(json, "lowResColor");
	}

	public String getId() {
		return id;
	}

	public Color getRingColor() {
		return ringColor;
	}

	public Color getInnerColor() {
		return innerColor;
	}

	public Color getPrimaryColor() {
		return primaryColor;
	}

	public Color getSecondaryColor() {
		return secondaryColor;
	}

	/** The colour a hull of the style is drawn in where it is too small to show its sprite. */
	public Color getLowResColor() {
		return lowResColor;
	}
}
