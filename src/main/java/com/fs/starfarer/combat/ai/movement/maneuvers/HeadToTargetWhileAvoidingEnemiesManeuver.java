/*
 * Flies a ship toward another ship, with a destination bent away from nearby enemy warships. Both
 * execute and getDesiredHeading recompute it on every call by scanning all ships in the engine, so
 * it shifts as enemies move. The maneuver keeps no state beyond the two ships.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.CombatAIUtils;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/** Flies the ship to another (a fighter to its carrier), swinging wide of the enemy warships on the way. */
public class HeadToTargetWhileAvoidingEnemiesManeuver implements Maneuver {
	/** Enemy warships nearer the ship than this push its course aside. */
	public static final float AVOID_RANGE = 800f;

	private Ship ship;
	private Ship target;

	public HeadToTargetWhileAvoidingEnemiesManeuver(Ship ship, Ship target, MovementController movement,
			Maneuver.ManeuverContext context) {
		this.ship = ship;
		this.target = target;
	}

	public void advance(float amount) {
	}

	public boolean isInterruptible() {
		return true;
	}

	/** The target's place, pushed away from each enemy warship near the ship, harder the nearer. */
	private Vector2f getDestination() {
		Vector2f dest = new Vector2f(target.getLocation());
		List<Ship> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		for (Ship other : ships) {
			// Hulks, fighters and non-enemies don't push; only enemy warships within AVOID_RANGE
			// of this ship do.
			if (other.isHulk() || other.isFighter() || !other.isEnemyOf(ship)) continue;
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			if (dist > AVOID_RANGE) continue;
			Vector2f away = Utils.getDirection(other.getLocation(), ship.getLocation());
			// The push falls off linearly: an enemy 200 units away moves the destination 600 units
			// straight away from it, and one at 800 moves it not at all; several enemies add up.
			away.scale(AVOID_RANGE - dist);
			Vector2f.add(dest, away, dest);
		}
		return dest;
	}

	public void execute() {
		CombatAIUtils.flyTowards(ship, getDestination(), target.getCollisionRadius());
	}

	public float getDesiredHeading() {
		return Utils.getAngle(ship.getLocation(), getDestination());
	}

	public float getDesiredFacing() {
		return getDesiredHeading();
	}

	public CombatEntity getTarget() {
		return target;
	}
}
