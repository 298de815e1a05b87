/*
 * Reads one hull mod's row into fields and answers questions about it: its tags, whether it is
 * hidden everywhere, and its cost for a hull size. The variant overload of getCostFor only
 * forwards the variant's hull size, so both overloads give the same price. The effect is made from
 * the script class name the first time getEffect is called and is reused after that.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.loading.scripts.ScriptStore;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/** A hull mod, from its row of hull_mods.csv: its cost by hull size, tags and effect script. */
public class HullModSpec implements HullModSpecAPI {
	private String id;
	private String name;
	private boolean hiddenEverywhere;
	/**
	 * Filled by the constructor from the comma-separated tags cell. Each piece is trimmed and
	 * blank pieces are dropped, so " a, ,b" gives {a, b} and a row with no tags gives an empty
	 * set.
	 */
	private Set<String> tags = new HashSet<String>();
	/**
	 * Indexed 0 frigate, 1 destroyer, 2 cruiser, 3 capital; a column the row lacks costs 0.
	 */
	private int[] costs = new int[4];
	private String effectClass;
	/**
	 * Not serialized, so after deserialization it is null again and getEffect rebuilds it.
	 */
	private transient HullModEffect effect;

	public HullModSpec(JSONObject row) throws JSONException {
		id = row.getString("id");
		// The display name falls back to the id when the row has none.
		name = row.optString("name", id);
		hiddenEverywhere = row.optBoolean("hidden everywhere", false);
		for (String tag : row.optString("tags").split(",")) {
			if (!tag.trim().isEmpty()) tags.add(tag.trim());
		}
		costs[0] = row.optInt("cost_frigate", 0);
		costs[1] = row.optInt("cost_dest", 0);
		costs[2] = row.optInt("cost_cruiser", 0);
		costs[3] = row.optInt("cost_capital", 0);
		// The script column is required: getString throws JSONException when it is absent, so the
		// whole row fails to load.
		effectClass = row.getString("script");
	}

	public String getId() {
		return id;
	}

	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}

	public boolean isHiddenEverywhere() {
		return hiddenEverywhere;
	}

	public int getCostFor(HullVariantSpec variant) {
		return getCostFor(variant.getHullSize());
	}

	/** Fighters and frigates pay the frigate cost. */
	public int getCostFor(HullSize size) {
		// A null size throws NullPointerException at the switch.
		switch (size) {
		case DESTROYER: return costs[1];
		case CRUISER: return costs[2];
		case CAPITAL_SHIP: return costs[3];
		default: return costs[0];
		}
	}

	/** The effect script, compiled and made on first use. */
	public HullModEffect getEffect() {
		if (effect == null) {
			effect = (HullModEffect) ScriptStore.load(effectClass);
		}
		return effect;
	}
}
