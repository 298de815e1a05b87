/*
 * Steers a fighter on repeated passes at a target ship. advance moves between two phases held in
 * passPoint. While it is null the fighter approaches a lane point beside the target. Once set, it
 * flies through to a point runDistance beyond the target, on its line of approach. getDestination
 * returns the point for the current phase, or the carrier's fighter waypoint when there is no
 * target, and execute, getDesiredHeading and getDesiredFacing all read it.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.CombatAIUtils;
import com.fs.starfarer.combat.ai.WingSpreadController;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * A fighter's pass at its target: it flies at it along its own lane (its place in the wing times
 * the lane spacing, to the side), on past it for the run distance, and turns for the next pass.
 * Without a target it flies to its carrier's fighter waypoint. The wing's spread pushes the lane
 * aside while it spreads.
 */
public class AttackRunManeuver implements Maneuver {
	private Ship ship;
	private Ship target;
	private float runDistance;
	private float laneSpacing;
	private WingSpreadController spreadAI;
	private Vector2f passPoint;

	public AttackRunManeuver(Ship ship, Ship target, float runDistance, float laneSpacing, WingSpreadController spreadAI,
			Maneuver.ManeuverContext context) {
		this.ship = ship;
		this.target = target;
		this.runDistance = runDistance;
		this.laneSpacing = laneSpacing;
		this.spreadAI = spreadAI;
	}

	/** Starts the run past the target once the fighter is on it, and ends it at the far end. */
	public void advance(float amount) {
		if (target == null) return;
		float dist = Utils.getDistance(ship.getLocation(), target.getLocation());
		// The pass starts once the gap closes to the two collision radii plus one lane spacing;
		// radii 50 and 10 with spacing 40 start it inside 100 units.
		if (passPoint == null && dist < target.getCollisionRadius() + ship.getCollisionRadius() + laneSpacing) {
			// The point lies beyond the target on the ship-to-target line: the direction is scaled
			// by runDistance and added to the target's location, so a fighter coming from the west
			// overshoots to the east.
			passPoint = Utils.getDirection(ship.getLocation(), target.getLocation());
			passPoint.scale(runDistance);
			Vector2f.add(passPoint, target.getLocation(), passPoint);
		} else if (passPoint != null && Utils.getDistance(ship.getLocation(), passPoint) < laneSpacing * 2f) {
			// Coming within two lane spacings of the far point clears it, so the next call aims at
			// the lane again and the fighter turns back for another pass.
			passPoint = null;
		}
	}

	public boolean isInterruptible() {
		return true;
	}

	/** Where the fighter flies now. */
	private Vector2f getDestination() {
		if (target == null) {
			Ship source = ship.getWing() == null ? null : ship.getWing().getSourceShip();
			return source == null || source.getFighterWaypoint() == null ? null : source.getFighterWaypoint();
		}
		if (passPoint != null) return passPoint;
		// A fighter without a wing flies lane 0; an index of -1 also works out to a side offset of
		// 0 below.
		int lane = ship.getWing() == null ? 0 : ship.getWing().getMembers().indexOf(ship);
		// Lanes alternate sides and step out every two: lanes 0, 1, 2, 3, 4 give 0, -1, +1, -2, +2
		// spacings.
		float side = (lane % 2 == 0 ? 1f : -1f) * ((lane + 1) / 2) * laneSpacing;
		float across = Utils.getAngle(ship.getLocation(), target.getLocation()) + 90f;
		// While the wing spreads, the offset grows by spread strength times two spacings and its
		// direction becomes the spread offset angle plus 180.
		if (spreadAI != null && spreadAI.isSpreading()) {
			side += spreadAI.getSpreadStrength() * laneSpacing * 2f;
			across = spreadAI.getSpreadOffset() + 180f;
		}
		Vector2f dest = Utils.getUnitVector(across);
		dest.scale(side);
		return Vector2f.add(dest, target.getLocation(), dest);
	}

	/** Flies flat out along the lane, nose on the target while closing so the guns bear. */
	public void execute() {
		Vector2f dest = getDestination();
		if (dest == null) return;
		CombatAIUtils.flyTowards(ship, dest, 0f);
	}

	public float getDesiredHeading() {
		Vector2f dest = getDestination();
		return dest == null ? ship.getFacing() : Utils.getAngle(ship.getLocation(), dest);
	}

	public float getDesiredFacing() {
		return getDesiredHeading();
	}

	public CombatEntity getTarget() {
		return target;
	}
}
