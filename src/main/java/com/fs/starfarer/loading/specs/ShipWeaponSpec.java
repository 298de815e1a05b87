package com.fs.starfarer.loading.specs;

import org.json.JSONException;
import org.json.JSONObject;

/** A gun or missile launcher: it charges, then fires bursts of shots, each costing flux. */
public class ShipWeaponSpec extends ProjectileWeaponSpec {
	private int burstSize;
	private boolean interruptibleBurst;
	private float energyPerShot;
	private float chargeTime;
	private float energyPerSecond;

	public ShipWeaponSpec(JSONObject row) throws JSONException {
		super(row);
		burstSize = Math.max(1, row.optInt("burst size", 1));
		interruptibleBurst = row.optBoolean("interruptible", false);
		energyPerShot = (float) row.optDouble("energy/shot", 0);
		chargeTime = (float) row.optDouble("chargeup", 0);
		energyPerSecond = (float) row.optDouble("energy/second", 0);
	}

	public int getBurstSize() {
		return burstSize;
	}

	public boolean isInterruptibleBurst() {
		return interruptibleBurst;
	}

	public float getEnergyPerShot() {
		return energyPerShot;
	}

	public float getChargeTime() {
		return chargeTime;
	}

	public float getEnergyPerSecond() {
		return energyPerSecond;
	}
}
