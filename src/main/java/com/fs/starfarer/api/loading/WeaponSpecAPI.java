/*
 * Exposes a weapon's id and three flags about its impact sounds: all of them, those on shields,
 * and those elsewhere.
 */
package com.fs.starfarer.api.loading;

/** A weapon's data. */
public interface WeaponSpecAPI {
	boolean isNoImpactSounds();

	boolean isNoShieldImpactSounds();

	boolean isNoNonShieldImpactSounds();

	String getWeaponId();
}
