/*
 * Builds a ship system from a ship and its ShipSystemSpec through BaseShipSystem; its own
 * per-frame step and use add no work beyond what the base class does.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.ShipSystemSpec;

/**
 * A phase ship's cloak, raised and lowered instead of a shield: while it is on the ship is out of
 * phase, and its stats script sets what that does to the ship.
 */
public class PhaseCloakSystem extends BaseShipSystem {
	public PhaseCloakSystem(Ship ship, ShipSystemSpec spec) {
		super(ship, spec);
	}

	public void advanceImpl(float amount) {
	}

	public void useSystem() {
	}
}
