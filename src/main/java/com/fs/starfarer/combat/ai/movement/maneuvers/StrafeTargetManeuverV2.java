/*
 * Fights a target at range each frame. execute steers toward it and picks thrust or brake from the
 * distance to the target's edge against 90% of the optimal non-missile range. It backs away when
 * too close or over its flux limit. It always strafes to the side chosen at construction.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.CombatAIUtils;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandData;
import com.fs.starfarer.prototype.Utils;

/**
 * Circles the target at the ship's optimal range, nose on it, strafing around it; and how much
 * hard flux a ship may take on before it breaks off.
 */
public class StrafeTargetManeuverV2 implements Maneuver {
	/** The hard flux level at which a warship facing a warship breaks off. */
	public static final float STRAFE_FLUX_LIMIT = 0.6f;

	private Ship ship;
	private Ship target;
	private Maneuver.ManeuverContext context;
	/**
	 * Chosen once per maneuver, so the ship circles the same way throughout.
	 */
	private boolean left = Math.random() < 0.5;

	public StrafeTargetManeuverV2(Ship ship, Ship target, Maneuver.ManeuverContext context) {
		this.ship = ship;
		this.target = target;
		this.context = context;
	}

	/**
	 * The hard flux level above which the ship should stop pressing the target: higher against a
	 * target that can't fight back, lower for a ship that can't fight itself.
	 */
	public static float getStrafeFluxLimit(Ship ship, Ship target, boolean shipNonCombat, boolean targetNonCombat) {
		// With both flags set, the ship's own flag wins and the limit is 0.3.
		if (shipNonCombat) return STRAFE_FLUX_LIMIT * 0.5f;
		if (targetNonCombat) return 0.9f;
		return STRAFE_FLUX_LIMIT;
	}

	public void advance(float amount) {
	}

	public boolean isInterruptible() {
		return true;
	}

	/**
	 * Faces the target, closes or opens to just inside the optimal range, and slides around it; past its flux
	 * limit it only draws back.
	 */
	public void execute() {
		CombatAIUtils.steerTowards(ship, target.getLocation());
		float dist = Utils.getDistance(ship.getLocation(), target.getLocation()) - target.getCollisionRadius();
		float range = context.getOptimalNonMissileRange() * 0.9f;
		float limit = getStrafeFluxLimit(ship, target, ship.isNonCombat(true), target.getSpec().isNonCombat())
				+ CombatAIUtils.getFluxMargin(ship);
		boolean breakOff = ship.getHardFluxLevel() > limit || ship.getFluxTracker().isOverloadedOrVenting();
		float closing = CombatAIUtils.getClosingSpeed(ship, target);
		// Stopping distance is v²/2a, with deceleration floored at 1 so the division is defined.
		// Closing at 100 with deceleration 50 needs 100 units. With an optimal range of 1000 the
		// ship then thrusts only beyond 1000 units and backs off inside 675.
		float stopping = closing > 0 ? closing * closing / (2f * Math.max(1f, ship.getDeceleration())) : 0f;
		if (dist > range + stopping && !breakOff) {
			ship.giveCommand(new ShipCommandData(ShipCommand.ACCELERATE, null));
		} else if (closing > 0) {
			// Reached only when not thrusting in; brakes while still closing.
			ship.giveCommand(new ShipCommandData(ShipCommand.DECELERATE, null));
		}
		if (dist < range * 0.75f || breakOff) ship.giveCommand(new ShipCommandData(ShipCommand.ACCELERATE_BACKWARDS, null));
		// Strafing is commanded every frame alongside whatever else was given.
		ship.giveCommand(new ShipCommandData(left ? ShipCommand.STRAFE_LEFT : ShipCommand.STRAFE_RIGHT, null));
	}

	public float getDesiredHeading() {
		return Utils.getAngle(ship.getLocation(), target.getLocation());
	}

	public float getDesiredFacing() {
		return getDesiredHeading();
	}

	public CombatEntity getTarget() {
		return target;
	}
}
