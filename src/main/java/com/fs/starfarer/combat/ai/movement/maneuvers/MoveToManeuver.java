/*
 * Flies the ship at a fixed point until it is within ARRIVE_DISTANCE. Heading and facing both
 * point at the destination and are recomputed from the ship's current location on each call.
 * Subclasses such as ExploreManeuver only supply the point.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.CombatAIUtils;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/** Flies the ship to a place and stops there. */
public class MoveToManeuver implements Maneuver {
	/** How near the place counts as there. */
	public static final float ARRIVE_DISTANCE = 100f;

	private Ship ship;
	/**
	 * Held by reference as passed in, and getDestination hands out the same vector, so changing
	 * that vector moves the destination.
	 */
	private Vector2f destination;

	/** The AI's context is not needed to fly to a place. */
	public MoveToManeuver(Ship ship, Vector2f destination, Maneuver.ManeuverContext context) {
		this.ship = ship;
		this.destination = destination;
	}

	public Vector2f getDestination() {
		return destination;
	}

	public void advance(float amount) {
	}

	/** The ship steers itself: it is always free to be interrupted. */
	public boolean isInterruptible() {
		return true;
	}

	public void execute() {
		CombatAIUtils.flyTowards(ship, destination, ARRIVE_DISTANCE);
	}

	/** The heading to the place. */
	public float getDesiredHeading() {
		return Utils.getAngle(ship.getLocation(), destination);
	}

	public float getDesiredFacing() {
		return getDesiredHeading();
	}

	public CombatEntity getTarget() {
		return null;
	}
}
