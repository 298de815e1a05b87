/*
 * The stages a WeaponTracker is put through by setState; it only stores them.
 */
package com.fs.starfarer.combat.entities.ship.trackers;

/** Where a weapon is in its firing cycle. */
public enum ChargeState {
	IDLE, CHARGING_UP, FIRING, CHARGING_DOWN, COOLDOWN
}
