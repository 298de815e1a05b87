/*
 * Derives the reach of a ship's explosion from the ship's collision radius alone, keeping no state
 * of its own.
 */
package com.fs.starfarer.api.loading;

import com.fs.starfarer.combat.entities.Ship;

/** An explosion that harms what is near it. */
public class DamagingExplosionSpec {

	/** How far a ship's explosion reaches from its centre: its smoke grows to half again its collision radius. */
	public static float getShipExplosionRadius(Ship ship) {
		// A collision radius of 100 gives 150.
		return ship.getCollisionRadius() * 1.5f;
	}
}
