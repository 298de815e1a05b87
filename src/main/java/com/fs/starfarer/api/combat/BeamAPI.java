/*
 * Lets scripts read a beam's source ship, weapon, damage and strength, and replace the sprite
 * drawn where it hits.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.graphics.SpriteAPI;

/** A beam weapon's beam, as scripts see it. */
public interface BeamAPI {
	ShipAPI getSource();

	WeaponAPI getWeapon();

	DamageAPI getDamage();

	/** How strong the beam is now, 0 to 1. */
	float getBrightness();

	SpriteAPI getHitGlow();

	void setHitGlow(SpriteAPI hitGlow);
}
