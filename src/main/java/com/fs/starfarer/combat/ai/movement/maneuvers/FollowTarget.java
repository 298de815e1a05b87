/*
 * Shared helper for maneuvers that fly to a point and then match a moving ship's speed; it only
 * issues ship commands and keeps no state.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.CombatAIUtils;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandData;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/** Keeping with a moving ship. */
public class FollowTarget {

	/**
	 * Flies the ship to within the distance of the point, then keeps pace with the ship followed:
	 * thrusting while slower than it along its course, braking while faster, facing its way.
	 */
	public static void follow(float amount, Ship ship, Vector2f point, Ship followed, float distance) {
		if (Utils.getDistance(ship.getLocation(), point) > distance) {
			CombatAIUtils.flyTowards(ship, point, distance);
			return;
		}
		CombatAIUtils.setFacing(ship, 0f, followed.getFacing());
		Vector2f dir = Utils.getUnitVector(ship.getFacing());
		float mine = Vector2f.dot(ship.getVelocity(), dir);
		float theirs = Vector2f.dot(followed.getVelocity(), dir);
		// Thrust only when more than one frame's acceleration short of the other ship's speed
		// along this ship's facing, so it does not overshoot; with amount 0 any shortfall thrusts.
		if (mine < theirs - ship.getEngineController().getEffectiveAcceleration() * amount) {
			ship.giveCommand(new ShipCommandData(ShipCommand.ACCELERATE, null));
		} else if (mine > theirs) {
			// Equal speeds give no command, so the ship coasts.
			ship.giveCommand(new ShipCommandData(ShipCommand.DECELERATE, null));
		}
	}
}
