/*
 * Finds the bearing, relative to the ship's current facing, at which its weapons best cover a
 * point at firing range, and reduces it to turn advice. evaluate takes the range from the attack
 * AI. evaluateTarget stores ship and target and calls computeBroadsideTurn, which samples bearings
 * every 10 degrees, scores each with scoreWeaponCoverage, and returns the best left or right
 * bearing. That result is folded to a signed angle and compared against a size-based tolerance to
 * set the aligned and turn flags read by the getters. The ship's AI flags remember a preferred
 * side so that ties keep going the same way.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver.ManeuverContext;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class BroadsideEvaluator {
	private Ship ship;
	private Ship target;
	private float turnRate = 0f;
	private boolean aligned = false;
	
	private boolean turnLeft = false;
	private boolean turnRight = false;
	
	private float fireRange = 0f;
	private float cooldownTimer = 0f;
	private float angleToTarget = 0f;
	
	public void evaluate(Ship ship, Ship target, ManeuverContext context) {
		float fireRange = context.getAttackAI().getEngagementRange();
		evaluateTarget(ship, target, fireRange);
	}
	
	public void evaluateTarget(Ship ship, Ship target, float fireRange) {
		this.ship = ship;
		this.target = target;
		// With a null target the ship and target fields still change, but the alignment flags keep
		// their previous values.
		if (target == null) return;
		
		angleToTarget = computeBroadsideTurn(1f, fireRange);
	
		// Folds 0..360 into a signed angle, positive to the left. Example: 350 becomes -10. With a
		// tolerance of 10 that is aligned; a frigate's tolerance of 5 sets turnRight instead.
		if (angleToTarget > 180f) {
			angleToTarget = -1f * (360f - angleToTarget);
		}
		
		float minAngle = 15f;
		float tolerance = minAngle;
		
		tolerance = 5f;
		if (!ship.isFrigate()) {
			tolerance = 10f;
		}
		
		this.aligned = Math.abs(angleToTarget) <= tolerance;
		this.turnLeft = angleToTarget > tolerance;
		this.turnRight = angleToTarget < -tolerance;
		
		if (aligned) {
			turnRight = false;
			turnLeft = false;
		}
	}
	
	public boolean isAligned() {
		return aligned;
	}

	public boolean shouldTurnLeft() {
		return turnLeft;
	}

	public boolean shouldTurnRight() {
		return turnRight;
	}

	public float getAbsAngle() {
		return Math.abs(angleToTarget);
	}

	public static class TargetCandidate {
		public Ship ship;
		public float score;
	}
	
	public float computeBroadsideTurn(float forTime, float attackRange) {
		float scanRange = attackRange;
		
		// The random side only matters when no preference flag is set; it is then stored as a flag
		// with a duration of 30 to 60, so later calls reuse it while the flag is set.
		boolean left = (float) Math.random() > 0.5f;
		
		if (ship.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.PREFER_LEFT_BROADSIDE)) {
			left = true;
		} else if (ship.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.PREFER_RIGHT_BROADSIDE)) {
			left = false;
		} else {
			float duration = 30f + 30f * (float) Math.random();
			if (left) {
				ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.PREFER_LEFT_BROADSIDE, duration);
			} else {
				ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.PREFER_RIGHT_BROADSIDE, duration);
			}
		}
		
		float bestLeftScore = 0;
		float bestLeftFacing = ship.getFacing();
		float bestLeftDiff = Float.MAX_VALUE;
		
		float bestRightScore = 0;
		float bestRightFacing = ship.getFacing();
		float bestRightDiff = Float.MAX_VALUE;
		
		boolean first = true;
		
		// Samples from the current facing through facing + 360 in 10 degree steps. The first
		// zero-offset sample counts as left and any later one as right, so dead ahead is a
		// candidate for both sides.
		for (float facing = ship.getFacing(); facing <= ship.getFacing() + 360f; facing += 10f) {
			float a = Utils.normalizeAngle(facing);
			
			float absDiff = Utils.normalizeAngle(facing - ship.getFacing());
			boolean thisLeft = absDiff < 180f;
			if (absDiff == 0f && !first) {
				thisLeft = false;
			}
			first = false;
			// Bearings 100 to 260 degrees off the nose are skipped. A front shield replaces that
			// rule: only bearings inside the shield arc minus 20 are kept, so an arc of 120 keeps
			// ±50 degrees. Dead ahead is never skipped.
			boolean ignore = absDiff > 100f && absDiff < 260f;
			
			if (ship.getShield() != null && ship.getShield().isFront()) {
				float diff = Math.max(0f, ship.getShield().getArc() - 20f);
				ignore = absDiff > (diff / 2f) && absDiff < 360f - diff / 2f;
			}
			
			if (absDiff == 0f) {
				ignore = false;
			}
			
			if (ignore) continue;
			
			
			Vector2f point = Utils.getUnitVector(a);
			point.scale(scanRange);
			Vector2f.add(point, ship.getLocation(), point);
			
			float score = scoreWeaponCoverage(point, forTime);
			
			
			// Each side keeps its highest score; on equal scores the bearing needing the smaller
			// turn from the current facing wins.
			if (thisLeft) {
				if (score >= bestLeftScore) {
					float diff = Utils.getHeadingDiff(a, ship.getFacing());
					if (score > bestLeftScore || diff < bestLeftDiff) {
						bestLeftFacing = a;
						bestLeftScore = score;
						bestLeftDiff = diff;
					}
				}
			} else {
				if (score >= bestRightScore) {
					float diff = Utils.getHeadingDiff(a, ship.getFacing());
					if (score > bestRightScore || diff < bestRightDiff) {
						bestRightFacing = a;
						bestRightScore = score;
						bestRightDiff = diff;
					}
				}
			}
		}
		
		// Returns 0 when neither side scores. Otherwise it returns the stronger side, or on a tie
		// the preferred side, as an angle from the current facing.
		if (bestRightScore <= 0f && bestLeftScore <= 0f) {
			return 0f;
		} else if (bestLeftScore > bestRightScore) {
			return Utils.normalizeAngle(bestLeftFacing - ship.getFacing());
		} else if (bestLeftScore < bestRightScore) {
			return Utils.normalizeAngle(bestRightFacing - ship.getFacing());
		} else { // equal
			if (left && bestLeftScore > 0) {
				return Utils.normalizeAngle(bestLeftFacing - ship.getFacing());
			} else if (!left && bestRightScore > 0) {
				return Utils.normalizeAngle(bestRightFacing - ship.getFacing());
			}
			
			return 0f;
		}
	}

	/**
	 * Sums weights of usable weapons in groups 0 to 4 whose arcs reach the point. Small, medium
	 * and large weigh 1, 3 and 7. Turreted PD and PD_ONLY weapons count 0, and PD hardpoints count
	 * half. Against a target that is overloaded or venting past 3 or 4 seconds, or that has
	 * neither shield nor phase cloak, weapons with EMP per second above ten times their weight
	 * count 1.5 times. Example: a medium weapon with 40 EMP per second counts 4.5.
	 * computeBroadsideTurn passes its forTime of 1 as attackRange.
	 */
	private float scoreWeaponCoverage(Vector2f point, float attackRange) {
		float score = 0f;
		
		boolean enemyVulnerable = 
			target != null &&
			target.getFluxTracker().isOverloadedOrVenting() &&
			(target.getFluxTracker().getOverloadTimeRemaining() > 3f || target.getFluxTracker().getTimeToVent() > 4f);
		
		boolean enemyShieldless = target != null && target.getShield() == null && target.getPhaseCloak() == null;
		enemyVulnerable |= enemyShieldless;
		
		for (int i = 0; i < 5; i++) {
			WeaponGroup group = ship.getWeaponGroup(i);
			if (group == null) continue;
			for (Weapon weapon : group.getWeapons()) {
				if (weapon.isDisabled() || weapon.getAmmo() <= 0 || weapon.getCooldownRemaining() > 5f) continue;
				
				Vector2f weaponLoc = weapon.getSlot().computePosition(ship);
				float distTo = Utils.getDistance(weaponLoc, point);
	
				// Missiles marked DO_NOT_AIM, or GUIDED_POOR missiles mounted more than 5 degrees
				// off-axis, are dropped. Other DO_NOT_AIM weapons count as in range regardless of
				// arc and distance.
				boolean guidedPoor = weapon.getType() == WeaponType.MISSILE && Math.abs(weapon.getSlot().getAngle()) > 5f &&
						weapon.hasAIHint(AIHints.GUIDED_POOR);
				
				boolean disregardFacing = weapon.hasAIHint(AIHints.DO_NOT_AIM) || guidedPoor;
				if (weapon.getType() == WeaponType.MISSILE && disregardFacing) continue; 
					
				// Extra arc in degrees for a width of 2 * attackRange seen at distTo. Example:
				// attackRange 1 at distance 500 gives about 0.23 degrees. Hardpoints get a further
				// 20.
				float available = 2f * attackRange / (6.2831855f * distTo) * 360f;
				if (weapon.getSlot().isHardpoint()) {
					available += 20f;
				}
				
				float effectiveRange = Utils.getDistance(weaponLoc, point);
				
				float collisionRadius = ship.getCollisionRadius();
				float midArc = weapon.getSlot().computeMidArcAngle(ship);
				// Weapons whose arc centre points within 15 degrees of the nose get 300 more reach
				// in the distance test.
				if (Utils.getHeadingDiff(midArc, ship.getFacing()) < 15f) {
					collisionRadius += 300f;
				}
				
				boolean inRange = disregardFacing || 
					(Utils.isInArc(midArc, weapon.getSlot().getArc() + available, weaponLoc, point) &&
					effectiveRange <= weapon.getRange() + attackRange * 0.75f + collisionRadius);
			
				if (inRange) {
					float weaponScore = 1f;
					switch (weapon.getSize()) {
					case SMALL: weaponScore = 1f; break;
					case MEDIUM: weaponScore = 3f; break;
					case LARGE: weaponScore = 7f; break;
					}

					if (weapon.hasAIHint(AIHints.PD)) {
						if (!weapon.getSlot().isHardpoint()) {
							weaponScore *= 0f;
						} else {
							weaponScore *= 0.5f;
						}
					}
					if (weapon.hasAIHint(AIHints.PD_ONLY)) {
						weaponScore *= 0f;
					}
					if (weapon.getSpec().getDerivedStats().getEmpPerSecond() > weaponScore * 10f && enemyVulnerable) {
						weaponScore *= 1.5f;
					}
					
					score += weaponScore;
				}
			}
		}
		
		return score;
	}
}
