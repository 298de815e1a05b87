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

	public FighterWingSpec(JSONObject row) throws JSONException {
		id = row.getString("id");
		variantId = row.getString("variant");
		numFighters = row.getInt("num");
		role = JsonEnums.readEnum(row, "role", WingRole.class, WingRole.FIGHTER);
		opCost = (float) row.optDouble("op cost", 0);
		fleetPoints = row.optInt("fleet pts", 0);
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
}
