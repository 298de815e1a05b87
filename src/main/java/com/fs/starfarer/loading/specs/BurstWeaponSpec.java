/*
 * Adds the beam's own timing and flux columns to the shared weapon row, each 0 when absent. It
 * answers the base class's rate methods for a continuous beam, so base DPS uses "damage/second"
 * directly.
 */
package com.fs.starfarer.loading.specs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A beam weapon. It charges up, then fires either continuously or, when it has a burst duration,
 * in bursts; it costs flux each second it fires.
 */
public class BurstWeaponSpec extends TypedWeaponSpec {
	private float burstDuration;
	private float chargeupTime;
	private float energyPerSecond;

	public BurstWeaponSpec(JSONObject row) throws JSONException {
		super(row);
		// A burst duration of 0, the value when the cell is absent, makes isBurst false and the
		// beam fire continuously.
		burstDuration = (float) row.optDouble("burst duration", 0);
		chargeupTime = (float) row.optDouble("chargeup", 0);
		energyPerSecond = (float) row.optDouble("energy/second", 0);
	}

	public boolean isBeam() {
		return true;
	}

	public int getShotsPerBurst() {
		return 1;
	}

	/** A beam fires continuously; one "shot" a second. */
	public float getShotsPerSecond() {
		return 1f;
	}

	public float getFluxPerSecondFiring() {
		// Read from "energy/second"; DerivedStats.getFluxPerSecond reports this figure.
		return energyPerSecond;
	}

	public boolean isBurst() {
		return burstDuration > 0;
	}

	public float getBurstDuration() {
		return burstDuration;
	}

	public float getChargeupTime() {
		return chargeupTime;
	}

	public float getEnergyPerSecond() {
		return energyPerSecond;
	}
}
