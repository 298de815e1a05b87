/*
 * Carries one hit's damage from the dealer to the target. computeDamageDealt scales the base
 * damage by the multiplier and, for damage per second, by a span of time. The flux component rides
 * along separately, and Ship.applyDamage adds it before the damage itself.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;

/**
 * Damage about to be dealt: its amount, type, a multiplier, and whether it is damage per second
 * (a beam's, dealt over the frame's time). Part of it may be hard flux on shields.
 */
public class DamageInfo implements DamageAPI {
	private float damage;
	private boolean dps;
	private DamageType type;
	/**
	 * Defaults to 1, so a hit nobody adjusts deals its base damage.
	 */
	private float multiplier = 1f;
	private float dpsDuration;
	private float fluxComponent;

	private MutableShipStatsAPI sourceStats;

	public DamageInfo(float damage, boolean dps, DamageType type) {
		this(damage, dps, type, null);
	}

	/** Damage from a ship with the given stats, or from nothing in particular when null. */
	public DamageInfo(float damage, boolean dps, DamageType type, MutableShipStatsAPI sourceStats) {
		this.damage = damage;
		this.dps = dps;
		this.type = type;
		this.sourceStats = sourceStats;
	}

	public float getDamage() {
		return damage;
	}

	public float getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(float multiplier) {
		this.multiplier = multiplier;
	}

	public boolean isDps() {
		return dps;
	}

	public DamageType getType() {
		return type;
	}

	public void setDpsDuration(float dpsDuration) {
		this.dpsDuration = dpsDuration;
	}

	/** The damage this hit deals: for damage per second, over the duration set for it. */
	public float computeDamageDealt() {
		// dpsDuration starts at 0, so per-second damage that was never given a duration deals 0
		// here.
		return computeDamageDealt(dpsDuration);
	}

	/** The damage dealt: times the multiplier, and for damage per second times the time given. */
	public float computeDamageDealt(float amount) {
		// Example: damage 100 with multiplier 1.5 gives 150. Per second over 0.1 seconds, that is
		// 15. Damage that isn't per second ignores amount and stays 150.
		float dealt = damage * multiplier;
		return dps ? dealt * amount : dealt;
	}

	/** Soft flux an EMP arc adds to the target's flux. */
	public float getFluxComponent() {
		return fluxComponent;
	}

	public void setFluxComponent(float fluxComponent) {
		this.fluxComponent = fluxComponent;
	}
}
