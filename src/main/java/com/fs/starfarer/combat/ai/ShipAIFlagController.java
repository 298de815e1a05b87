/*
 * Decides, for one ship, whether its AI should keep shields down or back off, by setting and
 * clearing entries in a ship-wide flag set. advance clears the no-shields flag on every call when
 * danger is detected. The rest runs only when the interval tracker fires: it reads five-second
 * speed, acceleration, flux, hull and armor statistics to decide the no-shields flag. Then, for
 * the target from findTarget, it decides the back-off flags, using allies' ranges from
 * getPreferredRange and the ship's personality.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver.ManeuverContext;
import com.fs.starfarer.combat.entities.SampleHistory;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.parts.FighterBay;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import org.lwjgl.util.vector.Vector2f;

public class ShipAIFlagController {
	private Ship ship;
	private ShipAIContext threatModel;
	private MovementController movement;
	private ManeuverContext maneuver;
	private IntervalTracker intervalTracker = new IntervalTracker(0.25f, 0.75f);
	
	private ShipwideAIFlags aiFlags;
	
	public ShipAIFlagController(Ship ship, ShipAIContext threatModel, MovementController movement, ManeuverContext maneuver, ShipwideAIFlags aiFlags) {
		this.ship = ship;
		this.threatModel = threatModel;
		this.movement = movement;
		this.maneuver = maneuver;
		// advance writes to the maneuver context's flag set; the aiFlags argument is not kept.
		this.aiFlags = maneuver.getAIFlags();
	}
	
	
	public void advance(float amount) {
		
		// Threshold scales with the hull size ordinal: ordinal 2 gives 300 hitpoints, and ordinal
		// 0 gives 0.
		boolean lowHull = ship.getHitpoints() < 150 * ship.getHullSize().ordinal();
		boolean dangerUseShields = false;
		// These three checks clear the no-shields flag and mark dangerUseShields, which stops the
		// interval block from setting it again in the same call.
		if (lowHull && (threatModel.getDangerLevel() > 0)) {
			aiFlags.unsetFlag(AIFlags.DO_NOT_USE_SHIELDS);
			dangerUseShields = true;
		}
		if (movement.getAvoidanceVector() != null) {
			aiFlags.unsetFlag(AIFlags.DO_NOT_USE_SHIELDS);
			dangerUseShields = true;
		}
		if (maneuver.getEval().isThreatened()) {	
			aiFlags.unsetFlag(AIFlags.DO_NOT_USE_SHIELDS);
			dangerUseShields = true;
		}
		
		
		CircumstanceEvaluation eval = maneuver.getEval();
		// A quarter of 10 to 20 percent of hitpoints, rising with average armor: 1000 hitpoints at
		// half armor gives 1000 × 0.15 × 0.25 = 37.5.
		float shipThreatTolerance = ship.getHitpoints() * (0.1f + (ship.getArmorGrid().getAverageArmorFraction() * 0.1f)) * 0.25f;
		boolean threatensHullOrArmor = eval.getThreatLevel() > shipThreatTolerance;
		// dangerUseShields stays false here, but the flag still cannot be set again this call,
		// because shieldsSafe requires this to be false.
		if (threatensHullOrArmor) {
			aiFlags.unsetFlag(AIFlags.DO_NOT_USE_SHIELDS);
		}
		
		intervalTracker.advance(amount);
		if (!intervalTracker.intervalElapsed()) return;
		
		float window = 5f;
		SampleHistory.WindowStats velStats = ship.getStatsTracker().getSpeedHistory().getStats(window);
		SampleHistory.WindowStats accStats = ship.getStatsTracker().getAccelerationHistory().getStats(window);
		SampleHistory.WindowStats fluxStats = ship.getStatsTracker().getFluxLevel().getStats(window);
		SampleHistory.WindowStats hullStats = ship.getStatsTracker().getHullLevel().getStats(window);
		SampleHistory.WindowStats armorStats = ship.getStatsTracker().getArmorFraction().getStats(window);
				
		boolean atFullSpeed = velStats.average > 0.95f;
		boolean notMoving = velStats.average < 0.01f;
		
		
		boolean fluxIncreasing = fluxStats.intercept > -0.02f && ship.getHardFluxLevel() > 0.03f;
		boolean accelerating = accStats.intercept > 20f;
		boolean isDecelerating = accStats.intercept > 5f;
		boolean notAccelerating = accStats.intercept > -2f && accStats.intercept < 5f;
		// A flat acceleration reading counts only once the history is full.
		notAccelerating = notAccelerating && ship.getStatsTracker().getAccelerationHistory().isFull();
		
		boolean obstacleNearby = movement.getAvoidanceVector() != null || eval.isThreatened();
		
		float hullEffective = hullStats.average;
		float armorEffective = armorStats.average;
		boolean halfHullLeft = hullEffective > shipThreatTolerance;
		
		boolean phaseCloaked = ship.getPhaseCloak() != null;
		
		boolean hasShields = ship.getShield() != null; 
		// Ships without shields use 2 seconds; an omni shield's unfold time is quartered, so 1
		// second becomes 0.25.
		float shieldToggleTime = hasShields ? ship.getShield().getUnfoldTime() : 2f;
		if (hasShields && ship.getShield().isOmni()) {
			shieldToggleTime *= 0.25f;
		}
		int threatsBeforeShieldUp = CombatAIUtils.countThreatsBeforeShieldUp(ship, shieldToggleTime);
		// Suppressing shields is allowed only when nothing threatens and no threat could hit
		// before the shield is up.
		boolean shieldsSafe = !threatensHullOrArmor && !halfHullLeft && !obstacleNearby && threatsBeforeShieldUp <= 0;
		
		// Reached only when no per-call danger check fired. Full speed or the deceleration
		// reading, with flux rising or shields off while carrying flux, sets the flag for one
		// second. Otherwise the flag is cleared only when shields are not safe, and is left as it
		// was when they are.
		if (!dangerUseShields && !phaseCloaked && hasShields) {
			if (atFullSpeed && (
						fluxIncreasing 
						|| (ship.getShield().isOff() && ship.getFluxLevel() > 0.01f)
					) 
					&& !accelerating
					&& shieldsSafe) {
				aiFlags.setFlag(AIFlags.DO_NOT_USE_SHIELDS, 1f);
			} else if (isDecelerating && (
						fluxIncreasing || 
						(ship.getShield().isOff() && ship.getFluxLevel() > 0.01f)
						) 
						&& shieldsSafe) {
				aiFlags.setFlag(AIFlags.DO_NOT_USE_SHIELDS, 1f);
			} else if (!shieldsSafe) {
				aiFlags.unsetFlag(AIFlags.DO_NOT_USE_SHIELDS);
			}
		}
		
		String personality = CombatAIUtils.getPersonality(ship);
		boolean isReckless = "reckless".equals(personality);
		boolean isAggressive = "aggressive".equals(personality);
		boolean isSteady = "steady".equals(personality);
		boolean cautious = "cautious".equals(personality);
		boolean timid = "timid".equals(personality);
		
		
		// A player-controlled ship counts as reckless, so the range-based back-off below applies
		// to it only when lowHull holds.
		if (CombatAIUtils.isPlayerControlled(ship)) {
			isReckless = true;
			timid = false;
			cautious = false;
			isSteady = false;
			isAggressive = false;
			
		}
		
		
		Ship target = findTarget(ship);
		
		int index = 0;
		// Reads the fleet manager at index 1 for owner 0 and at index 0 for any other owner; an
		// ESCAPE goal there blocks both back-off checks that test isDisengaging.
		if (ship.getOwner() == 0) index = 1;
		CombatFleetManager m = CombatEngine.getInstance().getFleetManager(index);
		boolean isDisengaging = m != null && m.getGoal() == FleetGoal.ESCAPE;
		
		// A ship sitting still out of reach backs off for a random 1 to 6 seconds. Engagement
		// range 800, passing distance 50 and collision radius 100 give 800 + 50 + 75 + 100 = 1025,
		// so a target 1500 away triggers it. Without an attack AI, any target closer than 3000
		// does.
		if (target != null && notMoving && notAccelerating && !isDisengaging) {
			float weaponRange = 0f;
			if (maneuver.getAttackAI() != null) {
				weaponRange = maneuver.getAttackAI().getEngagementRange();
				float passingDist = CombatAIUtils.getPassingDistance(ship.getLocation(), target, true);
				weaponRange += passingDist;
				weaponRange += ship.getCollisionRadius() * 0.75f;
				weaponRange += 100f;
			}
			float dist = Utils.getDistance(target.getLocation(), ship.getLocation());
			if (dist > weaponRange && dist < 3000) {
				aiFlags.setFlag(AIFlags.BACK_OFF, 1 + (float) Math.random() * 5f);
			}
		}
					
		if (target != null) {
			boolean unarmed = ship.isNonCombat(true);
					
			boolean targetIsFacingAway = false;
			boolean size_appropriate = false;
			boolean size_too_large = false;
			boolean levelAppropriate = false;
			
			Vector2f targetToShip = Vector2f.sub(ship.getLocation(), target.getLocation(), new Vector2f());
			Utils.normalize(targetToShip);
			// Both vectors are unit length, so dot is the cosine between the target's facing and
			// the direction toward this ship. A value below -0.67 means the target points roughly
			// away; if the target's fleet is escaping, any negative value counts.
			float dot = Vector2f.dot(targetToShip, Utils.getUnitVector(target.getFacing()));
			if (dot < -0.67f) {
				targetIsFacingAway = true;
			}
			// enemy fleet retreating?
			CombatFleetManager targetFm = CombatEngine.getInstance().getFleetManager(target.getOriginalOwner());
			if (targetFm != null && targetFm.getGoal() == FleetGoal.ESCAPE &&
					dot < 0f) {
				targetIsFacingAway = true;
			}
			
			if (ship.getHullSize().ordinal() < target.getHullSize().ordinal() &&
					(!target.getSpec().isNonCombat() || unarmed)) {
				size_appropriate = true;
			}
			float targetTopSpeed = CombatAIUtils.getTopSpeed(target);
			float myTopSpeed = ship.getEngineController().getEffectiveMaxSpeed();
			if (targetTopSpeed < myTopSpeed + 30) {
				levelAppropriate = true;
			}
			
			boolean ventOrPhase = false;
			
			// A target that is overloaded or venting, with over 3 seconds of overload or over 4 to
			// vent, or phased above 0.8 flux, blocks backing off.
			if (target.getFluxTracker().isOverloadedOrVenting() && 
					(target.getFluxTracker().getOverloadTimeRemaining() > 3f ||
							target.getFluxTracker().getTimeToVent() > 4f)) {
				ventOrPhase = true;
			}
			if (target.isPhased() && target.getFluxLevel() > 0.8f) {
				ventOrPhase = true;
			}
			
			boolean goosingArmor = false;
			if (armorEffective > 3 * hullEffective &&
					armorEffective > 33 * target.getHullSize().ordinal() &&
					!lowHull) {
				goosingArmor = true;
			}
			
			CombatFleetManager fm = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
			
			// Aggressive and reckless ships consider backing off only when hull is low.
			boolean considerBackingOff = (!isAggressive && !isReckless) || lowHull;
			
			if (considerBackingOff) {
				if (!targetIsFacingAway && !phaseCloaked && !isDisengaging &&
						!target.isFighter() && 
						size_appropriate && !ventOrPhase && levelAppropriate && !goosingArmor && fm != null) {
					// weighted average of how far allies engaging the same target stand beyond their preferred range
					float sumA = 0;
					float sumB = 0;
					// Counts every other living, non-fighter combat ship within 7500 of the target
					// whose own findTarget result is null or this same target, weighted by threat
					// weight.
					for (CombatFleetManager.DeployedFleetMember dfm : fm.getDeployed()) {
						if (dfm.getShip() == ship) continue;
						if (dfm.getShip().isHulk()) continue;
						if (dfm.getShip().isFighter()) continue;
						Ship other = dfm.getShip();
						
						Ship oTarget = findTarget(other);
						
						if ((oTarget != null && oTarget != target) || other.isNonCombat(true) || CombatAIUtils.isIgnorable(other, ship)) continue;
						
						float dist = Utils.getDistance(target.getLocation(), other.getLocation());
						float weight = CombatAIUtils.getThreatWeight(other);
						if (dist > 7500) continue;
						sumA += (dist - getPreferredRange(threatModel, other)) * weight;
						sumB += weight;
					}
					float myDist = Utils.getDistance(target.getLocation(), ship.getLocation());
					myDist -= getPreferredRange(threatModel, ship);
					float extra = 300f; //300 pixels before considering backing off
					
					if (cautious) {
						extra = 100;
					}
					if (timid) {
						extra = 10;
					}
					
					if (!hasShields && !phaseCloaked) {
						extra *= 0.5f; // smaller margin for ships with neither shields nor phase cloak
					}
					
					if (sumB > 0) {
						float avgDist = sumA / sumB;
						
						// Distances are measured past each ship's preferred range. Allies 500 past
						// and this ship 100 past with extra 300 give 400 > 300 and 500 > 300, so
						// the flag is set. With no qualifying ally, sumB is 0 and nothing is set.
						if (avgDist - myDist > extra && avgDist > extra) {
							aiFlags.setFlag(AIFlags.BACK_OFF, 1f);
						}
					}
				}
			}
			
			
			// fighters count as their carrier here
			Ship cheeseTarget = target;
			if (target != null && target.isFighter() && target.getWing() != null && target.getWing().getSourceShip() != null) {
				cheeseTarget = target.getWing().getSourceShip();
			}
			// The minimum range is 3700 plus the largest fighter range over 1500, never less than
			// 3700. A wing range of 4000 gives extra 2500 and a minimum of 6200; a carrier with no
			// CR adds nothing.
			if (CombatEngine.getInstance().getVeryRecentCornerCheeseTargets().contains(cheeseTarget)) {
				float extra = 0;
				if (!cheeseTarget.getLaunchBays().isEmpty() && cheeseTarget.getCurrentCR() > 0) {
					for (FighterBay bay : cheeseTarget.getLaunchBays()) {
						if (bay.getWing() == null) continue;
						extra = Math.max(extra, bay.getWing().getRange() - 1500);
					}
				}
				aiFlags.setFlag(AIFlags.BACK_OFF, 1f);
				aiFlags.setFlag(AIFlags.BACK_OFF_MIN_RANGE, 1f, new Float(3700 + extra));
				aiFlags.setFlag(AIFlags.STANDING_OFF_VS_SHIP_ON_MAP_BORDER, 1f);
			}
		}
	}
	
	/**
	 * Order of preference: the explicit ship target, then a Ship stored as that ship's own
	 * MANEUVER_TARGET, then the best target picked by CombatAIUtils.
	 */
	protected Ship findTarget(Ship ship) {
		if (ship.getShipTarget() != null) {
			return ship.getShipTarget();
		}
		Object obj = ship.getAIFlags().getCustom(AIFlags.MANEUVER_TARGET);
		if (obj instanceof Ship) {
			return (Ship) obj;
		} else {
			return CombatAIUtils.getBestTarget(ship, true);
		}
	}
	
	/**
	 * Returns the attack AI's engagement range for a BasicShipAI that has one; otherwise returns
	 * the range from the threat evaluation of that ship.
	 */
	public static float getPreferredRange(ShipAIContext model, Ship other) {
		if (other.getAI() instanceof BasicShipAI) {
			BasicShipAI bai = (BasicShipAI) other.getAI();
			if (bai.getAttackAI() != null) {
				return bai.getAttackAI().getEngagementRange();
			}
		}
		return model.evaluateThreat(other).getRange();
	}
	
	
	
}
