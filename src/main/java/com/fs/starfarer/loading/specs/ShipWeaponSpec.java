/*
 * Reads one weapon row of JSON into fixed firing numbers, then derives rates from them. The
 * parent's parsing runs first, then each field is filled once and never changed afterwards.
 * getShotsPerSecond turns the charge, burst and refire delays into a steady rate, and
 * getFluxPerSecondFiring multiplies that rate by the flux of one shot.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.loading.JsonEnums;

import java.awt.Color;

import org.json.JSONException;
import org.json.JSONObject;

/** A gun or missile launcher: it charges, then fires bursts of shots, each costing flux. */
public class ShipWeaponSpec extends ProjectileWeaponSpec {

	/** How a gun's barrel glows as it fires. */
	public enum AnimationType {
		NONE, GLOW, GLOW_AND_FLASH
	}

	private float burstDelay;
	private float refireDelay;
	private AnimationType animationType;
	private Color glowColor;
	private boolean missile;
	private float missileHitpoints;
	private float missileTurnRate;
	private int burstSize;
	private boolean interruptibleBurst;
	private float energyPerShot;
	private float chargeTime;
	private float energyPerSecond;

	public ShipWeaponSpec(JSONObject row) throws JSONException {
		super(row);
		// Clamped to at least 1, so a row giving 0 or a negative size still fires one shot, and
		// the rate below never counts a burst of none.
		burstSize = Math.max(1, row.optInt("burst size", 1));
		interruptibleBurst = row.optBoolean("interruptible", false);
		energyPerShot = (float) row.optDouble("energy/shot", 0);
		chargeTime = (float) row.optDouble("chargeup", 0);
		energyPerSecond = (float) row.optDouble("energy/second", 0);
		burstDelay = (float) row.optDouble("burst delay", 0.1);
		refireDelay = (float) row.optDouble("chargedown", 0.5);
		animationType = JsonEnums.readEnum(row, "animation", AnimationType.class, AnimationType.NONE);
		// Every weapon gets this same glow colour; the row is not read for it.
		glowColor = new Color(255, 200, 120);
		// Unlike the opt reads around it, getString throws JSONException when the row has no spec
		// column. The match ignores case.
		missile = row.getString("spec").equalsIgnoreCase("MISSILE");
		missileHitpoints = (float) row.optDouble("missile hp", 100);
		missileTurnRate = (float) row.optDouble("missile turn rate", 90);
	}

	/** Seconds between the shots of a burst. */
	public float getBurstDelay() {
		return burstDelay;
	}

	/**
	 * Same value as getBurstSize.
	 */
	public int getShotsPerBurst() {
		return burstSize;
	}

	public float getShotsPerSecond() {
		// One full cycle is the charge, then the gaps between the shots of a burst (one fewer than
		// the shots), then the refire delay. With charge 0, burst 3, delay 0.1 and refire 0.5 this
		// is 0 + 2*0.1 + 0.5 = 0.7 s, so 3/0.7 ≈ 4.29 shots a second.
		float cycle = chargeTime + (burstSize - 1) * burstDelay + refireDelay;
		// A cycle of zero or less, as when every delay is 0, gives 0 instead of dividing by it.
		return cycle <= 0 ? 0f : burstSize / cycle;
	}

	public float getFluxPerSecondFiring() {
		// Flux per shot times the rate: with 10 per shot and the example above, about 42.9 a
		// second. energyPerSecond plays no part in it.
		return energyPerShot * getShotsPerSecond();
	}

	/** Whether the shots are guided missiles rather than plain projectiles. */
	public boolean isMissile() {
		return missile;
	}

	public float getMissileHitpoints() {
		return missileHitpoints;
	}

	public float getMissileTurnRate() {
		return missileTurnRate;
	}

	public AnimationType getAnimationType() {
		return animationType;
	}

	public Color getGlowColor() {
		return glowColor;
	}

	public String getTurretGunSpriteName() {
		return getTurretSpriteName();
	}

	public String getHardpointGunSpriteName() {
		return getHardpointSpriteName();
	}

	public String getTurretGlowSpriteName() {
		return getTurretSpriteName();
	}

	public String getHardpointGlowSpriteName() {
		return getHardpointSpriteName();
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
