/*
 * Moves a ship toward a target ship while holding a standoff distance, backing off under threat or
 * high hard flux, and strafing sideways. The constructor records whether the opposing fleet is
 * escaping. advance sets the pursuit target and recomputes facingAngle every frame. Each time its
 * interval tracker elapses, advance also refreshes standoffRange, strafeBias and backingOff.
 * execute reads these fields to give facing, thrust and strafe commands. getDesiredHeading turns
 * the heading around by 180 degrees while backing off, overloaded or venting.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.CombatAIUtils;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import org.lwjgl.util.vector.Vector2f;

public class PursueManeuver implements Maneuver {

	private Ship ship;
	private Ship target;
	private float standoffRange;
	private MovementController movementAI;
	private Maneuver.ManeuverContext context;
	private boolean canDecelerate = true;
	private final float decelerateThreshold;
	private boolean fleetEscaping = false;
	private boolean facingOverride = false;
	
	/**
	 * The standoff range is set here and again every time the interval tracker elapses in
	 * advance.
	 */
	public PursueManeuver(Ship ship, Ship target, 
			float decelerateThreshold,
			MovementController movementAI, Maneuver.ManeuverContext context) {
		this.decelerateThreshold = decelerateThreshold;
		// r is three quarters of the two collision radii: radii 100 and 60 give r = 120.
		float r =(ship.getCollisionRadius() + target.getCollisionRadius()) * 3f / 4f; 
		standoffRange = r * 2f + 100f;
		if (ship.getDeceleration() != 0) {
			float decelTime = ship.getMaxSpeed() / ship.getDeceleration();
			standoffRange += decelTime;
		} else {
			// With zero deceleration, the deceleration-time division is skipped so it never
			// divides by zero.
			canDecelerate = false;
		}
		
		standoffRange = context.getAttackAI().getStandoffRange() + r;
		
		this.movementAI = movementAI;
		this.ship = ship;
		this.target = target;
		this.context = context;
		
		// the opposing side's fleet manager
		int side = 0;
		// Only owner 0 maps to side 1; every other owner reads side 0's manager.
		if (ship.getOwner() == 0) side = 1;
		CombatFleetManager m = CombatEngine.getInstance().getFleetManager(side);
		// A missing fleet manager counts as not escaping.
		fleetEscaping = m != null && m.getGoal() == FleetGoal.ESCAPE;
	}
	
	public boolean isInterruptible() {
		return true;
	}

	public CombatEntity getTarget() {
		return target;
	}

	private IntervalTracker checkInterval = new IntervalTracker(0.5f, 1f);
	
	public void advance(float amount) {
		if (CombatAIUtils.shouldPursue(ship, target)) {
			movementAI.setPursuitTarget(target);
		}
		
		float thatDist = Utils.getDistance(ship.getLocation(), target.getLocation());
		
		// The speed cap for getPursuitDestination is the group speed when there is an attacking
		// group. Otherwise there is no cap within 3000, and beyond that it tapers linearly to half
		// the max speed at 6000 and above, with a floor of 50: a distance of 4500 gives fraction
		// 0.5 and mult 0.75, so a max speed of 200 becomes 150.
		float pursuitSpeed = Float.MAX_VALUE;
		if (context.getAttackingGroup() != null) {
			pursuitSpeed = context.getAttackingGroup().getGroupSpeed();
		} else if (thatDist > 3000f) {
			float fraction = thatDist - 3000f;
			fraction /= 3000f;
			if (fraction > 1) fraction = 1f;
			float mult = 1f - 0.5f * fraction;
			pursuitSpeed = Math.max(50f, ship.getMaxSpeed() * mult);
		}
		
		Vector2f dest = CombatAIUtils.getPursuitDestination(ship, target, pursuitSpeed, !context.getAttackAI().isCautious());
		facingAngle = Utils.getAngle(ship.getLocation(), dest);

		// while the fleet is escaping and the target is far off, keep heading at 90 degrees if close to it
		if (fleetEscaping && thatDist > context.getAttackAI().getEngagementRange() + 1000f + 
											target.getCollisionRadius()) {
				// A bearing of 120 is 30 degrees from 90, so it snaps to 90. facingOverride also
				// makes execute steer to 90 while it is not close enough.
				float diff = Utils.getHeadingDiff(facingAngle, 90f);
				if (diff < 45f) {
					facingAngle = 90f;
					facingOverride = true;
				} else {
					facingOverride = false;
				}
		} else {
			facingOverride = false;
		}
		
		checkInterval.advance(amount);
		if (checkInterval.intervalElapsed() && target != null) {
			float r = (ship.getCollisionRadius() + target.getCollisionRadius()) * 3f / 4f; 
			standoffRange = context.getAttackAI().getStandoffRange() + r;
			
			// Below a quarter hull, the standoff is at least the ship's radius plus the target's
			// explosion radius plus up to 100: hull 0.1 gives progress 0.6 and adds 60.
			if (target.getHullLevel() < 0.25f) {
				float progress = 1f - target.getHullLevel() / 0.25f;
				standoffRange = Math.max(standoffRange, 
						ship.getCollisionRadius() + DamagingExplosionSpec.getShipExplosionRadius(target) + 100f * progress);
			}
			
			float strafeRange = Math.max(1500f, thatDist + 500f);
			// The strafe bias is taken only when this arc check, centred on the ship's rear out to
			// strafeRange, finds at least one entity.
			if (CombatAIUtils.countEntitiesInArc(ship, ship.getFacing() + 180f, 300f, strafeRange) > 0) {
				strafeBias = CombatAIUtils.getStrafeBias(ship, target);
			} else {
				strafeBias = 0f;
			}
			
			float relAngle = Utils.getAngle(target.getLocation(), ship.getLocation());
			// The backingOff steps run in order and each can override the one before. A threat in
			// the arc near the target while within range sets it; hard flux above the limit sets
			// it even with no threat; the config can then cancel it unless the ship is overloaded
			// or venting; friendly cover cancels it last.
			if (CombatAIUtils.getThreatLevelInArc(ship, target.getLocation(), relAngle, 190f, strafeRange, target, true) > 0) {
				if (thatDist < Math.max(1500f, context.getOptimalNonMissileRange() * 2f + ship.getCollisionRadius() + target.getCollisionRadius())) {
					backingOff = true;
				} else {
					backingOff = false;
				}
			} else {
				backingOff = false;
			}
			
			float maxHard = StrafeTargetManeuverV2.getStrafeFluxLimit(ship, target, ship.isNonCombat(true), 
															target != null && target.getSpec().isNonCombat());
			maxHard += CombatAIUtils.getFluxMargin(ship);
			
			if (ship.getHardFluxLevel() > maxHard) {
				backingOff = true;
			}
			
			if (!context.getConfig().backingOffWhileNotVentingAllowed && 
					!ship.getFluxTracker().isOverloadedOrVenting()) {
				backingOff = false;
			}
			
			if (backingOff && CombatAIUtils.hasFriendlyCover(ship)) {
				backingOff = false;
			}
			

		}
		
	}
	/**
	 * Float.MAX_VALUE means advance has not produced a heading yet. execute fills it in
	 * from the bearing to the target.
	 */
	private float facingAngle = Float.MAX_VALUE;

	public float getDesiredHeading() {
		if (backingOff || ship.getFluxTracker().isOverloadedOrVenting()) {
			return facingAngle + 180f;
		} else {
			return facingAngle;
		}
	}

	public void execute() {
		context.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.PURSUING);
		
		float thatDist = Utils.getDistance(ship.getLocation(), target.getLocation());
		
		boolean closeEnough = thatDist <= context.getAttackAI().getEngagementRange() + 100f + target.getCollisionRadius();
		float offset = Utils.getFacingOffset(ship, target);
		if (closeEnough) {
			// When close enough, facingAngle is used as it is and facingOverride is ignored.
			CombatAIUtils.applyFacing(ship, 0f, facingAngle, offset);
		} else {
			float angle = facingAngle;
			// execute can run before advance has set a heading.
			if (angle == Float.MAX_VALUE) {
				angle = Utils.getAngle(ship.getLocation(), target.getLocation());
				facingAngle = angle;
			}
			if (facingOverride) {
				angle = 90f;
			}
			CombatAIUtils.applyFacing(ship, 0f, angle, offset);
		}
		
		float speedFraction = ship.getVelocity().length() / ship.getMaxSpeed();
		boolean fleeing = CombatAIUtils.isTargetFleeing(ship, target, context);
		float thatRadius = (ship.getCollisionRadius() + target.getCollisionRadius()) * 0.75f;

		if (!backingOff && !ship.getFluxTracker().isOverloadedOrVenting()) {
			// A threshold of exactly 1 turns off this branch. With threshold 0.8, a speed of 180
			// out of a max of 200 (0.9) decelerates and gives no other thrust this frame.
			if (decelerateThreshold != 1 && speedFraction > decelerateThreshold) {
				ship.giveCommand(new Ship.ShipCommandData(Ship.ShipCommand.DECELERATE, null));
			} else {
				// With thatRadius 120 and an optimal range of 800, the first term is 720. That
				// beats a standoffRange of 500, and the 1120 cap does not apply.
				float standoff = Math.max(thatRadius + context.getOptimalNonMissileRange() * 0.75f, standoffRange);
				if (standoff > 1000f + thatRadius) {
					standoff = 1000f + thatRadius;
				}
				if (thatDist < standoff && !target.isFighter()) {
					// progress is negative above a quarter hull, so safeDist shrinks: hull 0.5
					// gives progress −1, which takes 100 off.
					float progress = 1f - target.getHullLevel() / 0.25f;
					float safeDist = ship.getCollisionRadius() + DamagingExplosionSpec.getShipExplosionRadius(target) + 100f * progress;
					float strafe = CombatAIUtils.getStrafeBias(ship, target);
					if (thatDist < safeDist || (fleeing && thatDist < standoff) || strafe > 30f) {
						ship.giveCommand(new Ship.ShipCommandData(Ship.ShipCommand.ACCELERATE_BACKWARDS, null));
					}
				} else if ((thatDist > standoffRange * 1.5f && !fleeing) || 
						(thatDist > thatRadius + context.getOptimalNonMissileRange())){
					// Only accelerates while the velocity along facingAngle stays below 1.05 × max
					// speed.
					if (Vector2f.dot(
							Utils.getUnitVector(facingAngle), ship.getVelocity()) 
							< ship.getMaxSpeed() * 1.05f) {
						ship.giveCommand(new Ship.ShipCommandData(Ship.ShipCommand.ACCELERATE, null));
					}
				}
			}
		} else {
			// Backing off, overloading or venting always reverses thrust here, whatever the
			// distance.
			ship.giveCommand(new Ship.ShipCommandData(Ship.ShipCommand.ACCELERATE_BACKWARDS, null));
		}
		
		
		float strafeAngle = 0;
		
		Vector2f relVel = Vector2f.sub(target.getVelocity(), ship.getVelocity(), new Vector2f());
		Vector2f dir = Utils.normalize(new Vector2f(relVel));
		
		Vector2f thatDir = Vector2f.sub(target.getLocation(), ship.getLocation(), new Vector2f());
		Utils.normalize(thatDir);
		if (fleetEscaping && thatDist > context.getAttackAI().getEngagementRange() + 1000f + 
				target.getCollisionRadius()) {
			thatDir.set(0f, 1f);
		}
		float dot = Vector2f.dot(thatDir, dir);
		float strafeSpeed = target.getVelocity().length();
		// The target's speed is scaled by how far the relative motion is from the line of sight: a
		// target at 100 moving across that line gives 100, and one moving along it gives 0. While
		// escaping far off, the line of sight is replaced by (0, 1).
		strafeSpeed *= (1f - Math.abs(dot));
		
		// A nonzero strafeBias from advance takes precedence. Otherwise, strafing follows the
		// relative motion only when close enough and strafeSpeed is above 5.
		if (strafeBias != 0) {
			if (strafeBias >= 0) {
				ship.giveCommand(new Ship.ShipCommandData(Ship.ShipCommand.STRAFE_RIGHT, null));
			} else {
				ship.giveCommand(new Ship.ShipCommandData(Ship.ShipCommand.STRAFE_LEFT, null));
			}
		} else if (strafeSpeed > 5 && closeEnough) {
			float relAngle = Utils.getAngle(relVel);
			
			float right = Utils.getHeadingDiff(relAngle, ship.getFacing() + 90);
			float left = Utils.getHeadingDiff(relAngle, ship.getFacing() - 90);
			
			// Strafes right when the relative velocity lies nearer facing − 90 than facing + 90; a
			// tie goes left.
			if (right > left) {
				strafeAngle = 1;
			} else {
				strafeAngle = -1;
			}
			
			if (strafeAngle >= 0) {
				ship.giveCommand(new Ship.ShipCommandData(Ship.ShipCommand.STRAFE_RIGHT, null));
			} else {
				ship.giveCommand(new Ship.ShipCommandData(Ship.ShipCommand.STRAFE_LEFT, null));
			}
		}
		
	}
	/**
	 * Set only when advance's interval elapses; a positive value strafes right and a negative one
	 * strafes left.
	 */
	private float strafeBias = 0f;
	/**
	 * Set only when advance's interval elapses; read by getDesiredHeading and execute.
	 */
	private boolean backingOff = false;

	public float getDesiredFacing() {
		return facingAngle;
	}

}
