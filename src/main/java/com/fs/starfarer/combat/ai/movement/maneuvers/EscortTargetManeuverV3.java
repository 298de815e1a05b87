/*
 * Holds a ship on a station beside an escorted ship and picks its targets. advance takes the
 * nearest enemy of the escorted ship and makes it the escort's ship target when it is close
 * enough. execute flies to the station and noses toward the current target while it stays a live
 * enemy in reach. The station's side is fixed once per maneuver by a coin flip in the field
 * initialiser, so the escort does not switch sides between frames.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.CombatAIUtils;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * Keeps the ship by another, on a station beside it, and turns on the enemies that come near it:
 * an enemy within the escort's engagement range of the escorted ship becomes the escort's target.
 */
public class EscortTargetManeuverV3 implements Maneuver {
	private Ship ship;
	private Ship escorted;
	private AttackAIModule attackAI;
	/** Which side of the escorted ship the station is on, in degrees off its facing. */
	private float stationAngle = (float) Math.random() < 0.5f ? 120f : -120f;

	public EscortTargetManeuverV3(Ship ship, Ship escorted, AttackAIModule attackAI, MovementController movement,
			Maneuver.ManeuverContext context) {
		this.ship = ship;
		this.escorted = escorted;
		this.attackAI = attackAI;
	}

	public void advance(float amount) {
		Ship threat = CombatAIUtils.findNearestEnemy(escorted, true);
		// Reach is measured from the escorted ship, not the escort; an existing target is only
		// replaced, never cleared, here.
		if (threat != null && Utils.getDistance(threat.getLocation(), escorted.getLocation())
				<= attackAI.getEngagementRange() + escorted.getCollisionRadius()) {
			ship.setShipTarget(threat);
		}
	}

	public boolean isInterruptible() {
		return true;
	}

	/** The station beside the escorted ship, kept at twice their radii. */
	private Vector2f getStation() {
		Vector2f station = Utils.getUnitVector(escorted.getFacing() + stationAngle);
		// Radii 100 and 30 put the station 260 units from the escorted ship's centre.
		station.scale((escorted.getCollisionRadius() + ship.getCollisionRadius()) * 2f);
		return Vector2f.add(station, escorted.getLocation(), station);
	}

	/** Keeps station; with an enemy in reach, faces it. */
	public void execute() {
		// A frame time of 0 makes FollowTarget thrust on any speed shortfall; the ship counts as
		// on station within twice its own radius.
		FollowTarget.follow(0f, ship, getStation(), escorted, ship.getCollisionRadius() * 2f);
		Ship target = ship.getShipTarget();
		if (target != null && !target.isHulk() && target.isEnemyOf(ship)
				&& Utils.getDistance(ship.getLocation(), target.getLocation()) < attackAI.getEngagementRange() + target.getCollisionRadius()) {
			CombatAIUtils.steerTowards(ship, target.getLocation());
		}
	}

	public float getDesiredHeading() {
		return Utils.getAngle(ship.getLocation(), getStation());
	}

	public float getDesiredFacing() {
		return getDesiredHeading();
	}

	public CombatEntity getTarget() {
		return escorted;
	}
}
