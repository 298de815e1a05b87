/*
 * Stops a ship in place by commanding deceleration every frame. It reports the ship's current
 * facing as both wanted heading and facing, so no turn is asked for. It has no target and no state
 * besides the ship.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandData;

/** Holds the ship where it is, braking to a stop. */
public class WaitManeuver implements Maneuver {
	private Ship ship;

	public WaitManeuver(Ship ship) {
		this.ship = ship;
	}

	public void advance(float amount) {
	}

	public boolean isInterruptible() {
		return true;
	}

	public void execute() {
		ship.giveCommand(new ShipCommandData(ShipCommand.DECELERATE, null));
	}

	public float getDesiredHeading() {
		return ship.getFacing();
	}

	public float getDesiredFacing() {
		return ship.getFacing();
	}

	public CombatEntity getTarget() {
		return null;
	}
}
