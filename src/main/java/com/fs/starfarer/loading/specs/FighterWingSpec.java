/*
 * Reads one wing row into fields at construction and serves them through the API. id, variant and
 * num are required; the rest fall back to 0, to no tags or to the FIGHTER role. The role answers
 * the bomber, interceptor and support checks.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.WingRole;
import com.fs.starfarer.loading.JsonEnums;

import org.json.JSONException;
import org.json.JSONObject;

/** A fighter wing, from its row of wing_data.csv: the fighters' variant, how many, and its costs. */
public class FighterWingSpec implements FighterWingSpecAPI {
	private String id;
	private String variantId;
	private int numFighters;
	private WingRole role;
	private float opCost;
	private int fleetPoints;
	private float range;
	private float attackRunRange;
	private float refitTime;
	private boolean alwaysEscort;

	public FighterWingSpec(JSONObject row) throws JSONException {
		id = row.getString("id");
		variantId = row.getString("variant");
		// getInt throws JSONException when "num" is absent or not a number, as getString does for
		// id and variant.
		numFighters = row.getInt("num");
		// FIGHTER is the default passed for the role, and with it all three role checks below give
		// false.
		role = JsonEnums.readEnum(row, "role", WingRole.class, WingRole.FIGHTER);
		opCost = (float) row.optDouble("op cost", 0);
		fleetPoints = row.optInt("fleet pts", 0);
		range = (float) row.optDouble("range", 0);
		attackRunRange = (float) row.optDouble("attack run range", 0);
		refitTime = (float) row.optDouble("refit", 0);
		// A substring test over the whole tags cell, so the tag's place and the separators around
		// it don't matter.
		alwaysEscort = row.optString("tags", "").contains("always_escort");
	}

	public String getId() {
		return id;
	}

	public String getVariantId() {
		return variantId;
	}

	/** The wing's ordnance points; the carrier's stats don't change them. */
	public float getOpCost(MutableShipStatsAPI stats) {
		return opCost;
	}

	public int getFleetPoints() {
		return fleetPoints;
	}

	public int getNumFighters() {
		return numFighters;
	}

	public boolean isBomber() {
		return role == WingRole.BOMBER;
	}

	public boolean isInterceptor() {
		return role == WingRole.INTERCEPTOR;
	}

	public boolean isSupport() {
		return role == WingRole.SUPPORT;
	}

	public WingRole getRole() {
		return role;
	}

	/** How far from its carrier the wing goes to fight. */
	public float getRange() {
		return range;
	}

	/** How far past its target a fighter flies on an attack run before it turns. */
	public float getAttackRunRange() {
		return attackRunRange;
	}

	/** Seconds a bay takes to rearm a landed fighter, or to build one lost. */
	public float getRefitTime() {
		return refitTime;
	}

	/** Whether the wing always stays by its carrier ("always_escort" in its tags). */
	public boolean isAlwaysEscort() {
		return alwaysEscort;
	}
}
