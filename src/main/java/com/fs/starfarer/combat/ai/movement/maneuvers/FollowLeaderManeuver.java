/*
 * Holds a wing member at its formation slot. The slot offset from WingFormation for the fighter's
 * index is rotated by the leader's facing and added to the leader's location, and FollowTarget
 * steers there. advance only stores the frame time that execute passes on.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.fighters.WingFormation;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/** Keeps a fighter in its place in the wing's V behind the leader. */
public class FollowLeaderManeuver implements Maneuver {
	/** How far apart the fighters of a wing fly. */
	public static final float SPACING = 60f;

	private Ship ship;
	private FighterWing wing;
	private float amount;

	public FollowLeaderManeuver(Ship ship, FighterWing wing, Maneuver.ManeuverContext context) {
		this.ship = ship;
		this.wing = wing;
	}

	public void advance(float amount) {
		// Kept for execute, where FollowTarget uses it to allow one frame of acceleration before
		// thrusting.
		this.amount = amount;
	}

	public boolean isInterruptible() {
		return true;
	}

	/** The fighter's place in the V, in the world. */
	private Vector2f getPlace(Ship leader) {
		Vector2f place = Utils.rotate(WingFormation.getPosition(wing.getMembers().indexOf(ship), SPACING), leader.getFacing());
		return Vector2f.add(place, leader.getLocation(), place);
	}

	public void execute() {
		Ship leader = wing.getLeader();
		// The leader itself, or a wing with no leader, gives no commands here.
		if (leader == null || leader == ship) return;
		FollowTarget.follow(amount, ship, getPlace(leader), leader, SPACING * 0.5f);
	}

	public float getDesiredHeading() {
		Ship leader = wing.getLeader();
		return leader == null ? ship.getFacing() : Utils.getAngle(ship.getLocation(), getPlace(leader));
	}

	public float getDesiredFacing() {
		return getDesiredHeading();
	}

	public CombatEntity getTarget() {
		return wing.getLeader();
	}
}
