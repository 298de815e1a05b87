/*
 * Builds a ping's settings from one JSON object in the constructor: required keys throw
 * JSONException when absent, optional ones take defaults, and getters read the values back.
 */
package com.fs.starfarer.api.loading;

import com.fs.starfarer.loading.JsonEnums;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A kind of ping on the campaign map, from data/campaign/pings.json: num rings, delay seconds
 * apart, each growing from minRange by range over duration seconds while it fades in and out.
 */
public class CampaignPingSpec implements Serializable {
	private Color color;
	private boolean useFactionColor;
	private float width;
	private float range;
	private float minRange;
	private float duration;
	private float delay;
	private float alphaMult;
	private float inFraction;
	private boolean invert;
	private int num;
	private List<String> sounds = new ArrayList<String>();

	public CampaignPingSpec(JSONObject json) throws JSONException {
		color = JsonEnums.readColor(json, "color");
		useFactionColor = json.optBoolean("useFactionColor", false);
		// width, range and duration use getDouble, so a missing or non-numeric value throws and no
		// spec is built.
		width = (float) json.getDouble("width");
		range = (float) json.getDouble("range");
		// Optional numbers fall back to defaults: minRange 0, delay 0, alphaMult 1, inFraction 0.1
		// and num 1; both booleans default to false.
		minRange = (float) json.optDouble("minRange", 0);
		duration = (float) json.getDouble("duration");
		delay = (float) json.optDouble("delay", 0);
		alphaMult = (float) json.optDouble("alphaMult", 1);
		inFraction = (float) json.optDouble("inFraction", 0.1);
		invert = json.optBoolean("invert", false);
		num = json.optInt("num", 1);
		JSONArray list = json.optJSONArray("sounds");
		// A missing sounds array leaves the list empty, because the null check sits in the loop
		// condition.
		for (int i = 0; list != null && i < list.length(); i++) {
			sounds.add(list.getString(i));
		}
	}

	public Color getColor() {
		return color;
	}

	public boolean isUseFactionColor() {
		return useFactionColor;
	}

	public float getWidth() {
		return width;
	}

	public float getRange() {
		return range;
	}

	public float getMinRange() {
		return minRange;
	}

	public float getDuration() {
		return duration;
	}

	public float getDelay() {
		return delay;
	}

	public float getAlphaMult() {
		return alphaMult;
	}

	public float getInFraction() {
		return inFraction;
	}

	public boolean isInvert() {
		return invert;
	}

	public int getNum() {
		return num;
	}

	/** The sound of each ring in turn; a ring past the list's end is silent. */
	public List<String> getSounds() {
		// Returns the field itself, so a caller's changes alter this spec.
		return sounds;
	}
}
