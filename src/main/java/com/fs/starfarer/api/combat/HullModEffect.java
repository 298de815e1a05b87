/*
 * Defines a hull mod script that changes a ship's stats, by hull size and under an id, before the
 * ship is built.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;

/** The script of a hull mod: what it does to a ship's stats. */
public interface HullModEffect {
	/** Whether the mod changes what weapons and wings cost, so costs must be worked out with it. */
	boolean affectsOPCosts();

	void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id);
}
