/*
 * Extends CombatEntityAPI with hull sizes and access to the ship's modifiable stats.
 */
package com.fs.starfarer.api.combat;

/** A ship in combat. */
public interface ShipAPI extends CombatEntityAPI {
	enum HullSize {
		DEFAULT, FIGHTER, FRIGATE, DESTROYER, CRUISER, CAPITAL_SHIP
	}

	MutableShipStatsAPI getMutableStats();
}
