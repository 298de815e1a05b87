/*
 * Reads a faction's settings from a JSON object once, in the constructor, and fills in defaults
 * for the UI colours, the name with article, the relationships, the custom flags and the doctrine
 * when the object leaves them out. After that the faction answers lookups. Relationships are
 * looked up by the other faction's id; the reputation tests compare against RepLevel bounds;
 * custom flags are read by key. The three priority sets are the only state that changes after
 * loading, through the add and remove methods or through the sets the getters hand out.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.loading.JsonEnums;
import com.fs.starfarer.loading.specs.FactionDoctrine;

import java.awt.Color;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A faction, from its file data/world/factions/(id).faction: its name and colours, how it stands
 * with the other factions, its doctrine, and the weapons, fighters and ships it prefers.
 */
public class Faction implements FactionAPI, Serializable {
	private String id;
	private String displayName;
	private Color color;
	private Color baseUIColor;
	private Color secondaryUIColor;
	private int secondarySegments;
	private Color darkUIColor;
	private Color gridUIColor;
	private Color brightUIColor;
	private String displayNameWithArticle;
	/**
	 * Keyed by the other faction's id; a faction missing here reads as 0 in getRelationship.
	 */
	private Map<String, Float> relationships = new HashMap<String, Float>();
	private Map<String, Boolean> custom = new HashMap<String, Boolean>();
	private FactionDoctrine doctrine;
	/**
	 * Insertion order is kept and adding a duplicate changes nothing. The getters return these
	 * sets themselves, so edits made through them change the faction.
	 */
	private Set<String> priorityWeapons = new LinkedHashSet<String>();
	private Set<String> priorityFighters = new LinkedHashSet<String>();
	private Set<String> priorityShips = new LinkedHashSet<String>();

	/**
	 * id and displayName must be present, because getString throws JSONException for a missing
	 * key; every key after color has a fallback.
	 */
	public Faction(JSONObject json) throws JSONException {
		id = json.getString("id");
		displayName = json.getString("displayName");
		color = JsonEnums.readColor(json, "color");
		// Base falls back to the faction colour. The dark, grid and bright fallbacks below are
		// derived from base, so base must be set before them.
		baseUIColor = json.has("baseUIColor") ? JsonEnums.readColor(json, "baseUIColor") : color;
		// Without a secondary colour in the file, it stays null and the segment count stays 0.
		secondaryUIColor = json.has("secondaryUIColor") ? JsonEnums.readColor(json, "secondaryUIColor") : null;
		secondarySegments = json.optInt("secondarySegments", 0);
		darkUIColor = json.has("darkUIColor") ? JsonEnums.readColor(json, "darkUIColor") : ColorUtil.scaleColor(baseUIColor, 0.4f);
		gridUIColor = json.has("gridUIColor") ? JsonEnums.readColor(json, "gridUIColor") : ColorUtil.scaleColor(baseUIColor, 0.65f);
		brightUIColor = json.has("brightUIColor") ? JsonEnums.readColor(json, "brightUIColor") : ColorUtil.interpolate(baseUIColor, Color.white, 0.35f);
		displayNameWithArticle = json.optString("displayNameWithArticle", "the " + displayName);
		JSONObject relations = json.optJSONObject("relationships");
		// A missing relationships object gives a null iterator and skips the loop; a value that
		// isn't a number makes getDouble throw, which ends construction.
		for (Iterator<?> iter = relations == null ? null : relations.keys(); iter != null && iter.hasNext();) {
			String other = (String) iter.next();
			relationships.put(other, (float) relations.getDouble(other));
		}
		JSONObject flags = json.optJSONObject("custom");
		for (Iterator<?> iter = flags == null ? null : flags.keys(); iter != null && iter.hasNext();) {
			String key = (String) iter.next();
			custom.put(key, flags.getBoolean(key));
		}
		// Built from an empty object when the key is absent, so getDoctrine never returns null.
		doctrine = new FactionDoctrine(json.optJSONObject("doctrine") != null ? json.getJSONObject("doctrine") : new JSONObject());
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Color getColor() {
		return color;
	}

	public Color getBaseUIColor() {
		return baseUIColor;
	}

	/** The faction's colour for backgrounds: its base UI colour darkened, unless the file gives one. */
	public Color getDarkUIColor() {
		return darkUIColor;
	}

	/** The colour for grids and lines: the base UI colour dimmed, unless the file gives one. */
	public Color getGridUIColor() {
		return gridUIColor;
	}

	/** The colour for what stands out: the base UI colour lightened, unless the file gives one. */
	public Color getBrightUIColor() {
		return brightUIColor;
	}

	/** The name as a sentence uses it: "the Hegemony", unless the file says otherwise. */
	public String getDisplayNameWithArticle() {
		return displayNameWithArticle;
	}

	public boolean isWeaponPriority(String weaponId) {
		return priorityWeapons.contains(weaponId);
	}

	public boolean isFighterPriority(String wingId) {
		return priorityFighters.contains(wingId);
	}

	public Color getSecondaryUIColor() {
		return secondaryUIColor;
	}

	public int getSecondarySegments() {
		return secondarySegments;
	}

	public boolean isPlayerFaction() {
		// Decided by the id alone.
		return "player".equals(id);
	}

	/** From -1 (hostile) to 1 (cooperative); a faction is cooperative with itself. */
	public float getRelationship(String factionId) {
		// Self is checked first, so any stored entry for the faction's own id is ignored. Trace:
		// the own id gives 1, an unlisted id gives 0, and a stored -0.5 gives -0.5.
		if (id.equals(factionId)) return 1f;
		Float rel = relationships.get(factionId);
		return rel == null ? 0f : rel;
	}

	public boolean isAtBest(FactionAPI other, RepLevel level) {
		// The upper test is strict and the lower one in isAtWorst is inclusive: a relationship
		// equal to level.getMax() is not at best that level.
		return getRelationship(other.getId()) < level.getMax();
	}

	public boolean isAtWorst(FactionAPI other, RepLevel level) {
		return getRelationship(other.getId()) >= level.getMin();
	}

	public boolean isHostileTo(FactionAPI other) {
		// Hostile means the relationship lies below HOSTILE's upper bound.
		return isAtBest(other, RepLevel.HOSTILE);
	}

	public boolean getCustomBoolean(String key) {
		// An absent key and a key set false both give false.
		return Boolean.TRUE.equals(custom.get(key));
	}

	public FactionDoctrine getDoctrine() {
		return doctrine;
	}

	public Set<String> getPriorityWeapons() {
		return priorityWeapons;
	}

	public void addPriorityWeapon(String id) {
		priorityWeapons.add(id);
	}

	public void removePriorityWeapon(String id) {
		priorityWeapons.remove(id);
	}

	public Set<String> getPriorityFighters() {
		return priorityFighters;
	}

	public void addPriorityFighter(String id) {
		priorityFighters.add(id);
	}

	public void removePriorityFighter(String id) {
		priorityFighters.remove(id);
	}

	public Set<String> getPriorityShips() {
		return priorityShips;
	}

	public void addPriorityShip(String id) {
		priorityShips.add(id);
	}

	public void removePriorityShip(String id) {
		priorityShips.remove(id);
	}
}
