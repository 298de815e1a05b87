/*
 * Decides each frame whether to toggle a ship's phase cloak, or its ship system when it has no
 * cloak, using threat, flux, hull and position checks. applyManeuver updates its timers every
 * frame, but it makes most decisions only when the interval timer elapses. It then runs ordered
 * checks that either return early or end in a single toggle. Every toggle goes through
 * activateSystem, which ignores requests within half a second of the last accepted one. The shared
 * ship AI flags carry the attack-run, no-vent and danger state to the other maneuvers.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver.ManeuverContext;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.combat.systems.BaseShipSystem;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.combat.tasks.CombatOrders;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import org.lwjgl.util.vector.Vector2f;

/**
 * Decides when to toggle a ship's phase cloak or, failing that, its ship system.
 */
public class PhaseSystemAI implements ManeuverPlugin {
    
    /**
     * The controlled ship; each distance, flux and hull reading below is taken from it.
     */
    private Ship ship;
    private final ShipwideAIFlags aiFlags;
    private DangerTracker dangerTracker;
    private ManeuverContext maneuver;
    /**
     * Spaces the full decision pass about 0.1 to 0.2 seconds apart, so the flux and danger checks
     * do not run every frame.
     */
    private IntervalTracker decisionTimer = new IntervalTracker(0.1f, 0.2f);
    
    /**
     * Chooses which command activateSystem sends: the phase cloak toggle when true, the
     * ship-system use command when false.
     */
    private boolean phaseCloakMode = false;
    
    /**
     * The phase cloak if the ship has one, otherwise the ship system; its charge state and flux
     * costs drive every decision.
     */
    private BaseShipSystem activeSystem;
    private float timeSinceAttack = 2f;
    /**
     * Seconds spent continuously active; reset to zero on any frame the system is not active.
     */
    private float timeInPhase = 0f;
    
	/**
	 * Minimum time active before any decision may turn the system off; restored to 0.01 whenever
	 * the system is inactive.
	 */
	private float phaseRunThreshold = 0.01f;
	
	/**
	 * Starts at 1 so the first toggle request clears the 0.5 second lockout in activateSystem.
	 */
	private float timeSinceActivation = 1f;
	
	/**
	 * Starts high so the "idle under 2 seconds" hold does not block the first activation; it is
	 * reset only by the random-disengage branch.
	 */
	private float idleTime = 100f;
	/**
	 * Random 10 to 20 second wait before the first voluntary drop while aiming at a target; later
	 * waits are 2 to 8 seconds.
	 */
	private float randomDelay = 10f + (float) Math.random() * 10f;
	
	/**
	 * Flux hysteresis latch: set when flux runs short, cleared only once a larger margin is
	 * available.
	 */
	private boolean waitingForFlux = false;
    
    public PhaseSystemAI(Ship ship, ShipwideAIFlags aiFlags, ManeuverContext maneuver, boolean phaseCloakMode) {
        this.ship = ship;
        this.aiFlags = aiFlags;
        this.phaseCloakMode = phaseCloakMode;
        dangerTracker = new DangerTracker(ship, aiFlags, 5000f);
        this.maneuver = maneuver;
        // Prefers the phase cloak. phaseCloakMode is passed separately and is not derived from
        // this choice.
        if (ship.getPhaseCloak() != null) {
        	activeSystem = ship.getPhaseCloak();
        } else {
        	activeSystem = ship.getSystem();
        }
    }
    
    @Override
	public boolean isAbortable() {
		return false;
	}
    
    @Override
	public void applyManeuver(float deltaTime, ShipAIContext context, Vector2f point, Vector2f vel, Ship target) {
        // Frame timers do not advance while defenses are disabled, so no time is counted during
        // that period.
        if (ship.isDefenseDisabled()) return;
        
    	timeSinceActivation += deltaTime;
    	idleTime += deltaTime;
        
    	SystemState state = activeSystem.getChargeTracker().getState();
		boolean active = state == SystemState.IN || state == SystemState.ACTIVE;
		
		// While the system is spinning down, nothing is decided and the phase timers are left as
		// they are.
		if (state == SystemState.OUT) return;
		
		if (active) {
			maneuver.getAIFlags().setFlag(AIFlags.DO_NOT_VENT);
		}
		
    	timeSinceAttack += deltaTime;
    	
    	if (active) {
    		timeInPhase += deltaTime;
    	} else {
    		phaseRunThreshold = 0.01f;
    		timeInPhase = 0f;
    	}
    	
    	// Keeps the system on for at least phaseRunThreshold seconds after it becomes active,
    	// before any off decision is made.
    	if (active && timeInPhase < phaseRunThreshold) return;
    	
		// When the flux-use ban is set, this turns an active system off without waiting for the
		// decision timer.
		if (aiFlags.hasFlag(AIFlags.DO_NOT_USE_FLUX) && active) {
			useSystem();
		}
		
		decisionTimer.advance(deltaTime);
		if (!decisionTimer.intervalElapsed()) return;
		
    	Vector2f taskLoc = null;
    	// Looks up this ship's standing order; a task target location is used only under a
    	// carry-out-combat-task order.
    	CombatFleetManager fm = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
    	if (fm != null) {
    		CombatOrders orders = fm.getTaskManager(ship.isAlly()).getOrdersForFleetMember(fm.getDeployedFleetMember(ship));
    		if (orders.getOrder() == CombatOrders.Order.CARRY_OUT_COMBAT_TASK && orders.getTask() != null && orders.getTask().getTarget() != null) {
    			taskLoc = orders.getTask().getTarget().getLocation();
    		}
    	}
    	float dist = 0;
    	if (taskLoc != null) {
    		dist = Utils.getDistance(ship.getLocation(), taskLoc);
    	}
    	
    	boolean engaged = false;
    	if (ship.getAI() instanceof BasicShipAI) {
    		BasicShipAI ai = (BasicShipAI) ship.getAI();
    		engaged = ai.isEngaged();
    	}
		 
    	// Phase is wanted for travel when the ship is unengaged, more than 1000 units from its
    	// task target and not in danger. The second clause covers an unengaged ship with no target
    	// that is already phased or moving faster than half its max speed.
    	boolean shouldUsePhase = !engaged && dist > 1000f && (context.getDangerLevel() <= 0 || context.isSafe()); 
    	shouldUsePhase |= target == null && !engaged && (ship.isPhased() || ship.getVelocity().length() > ship.getMaxSpeed() * 0.5f) &&
    						 (context.getDangerLevel() <= 0 || context.isSafe());
    	
		// Travel or retreat branch. It turns on only at zero hard flux. It turns off while
		// travelling if hard flux exceeds 25% and there is no maneuver point. Otherwise it stays
		// on without running the combat checks.
		if (shouldUsePhase || ship.isRetreating()) {
			
			boolean hardFluxEmpty = ship.getHardFluxLevel() <= 0f;
			boolean hardFluxLow = ship.getHardFluxLevel() <= .25f;
			if (!active && hardFluxEmpty) {
				useSystem();
				return;
			} else if (active && !hardFluxLow && shouldUsePhase && point == null) {
				useSystem();
				return;
			} else if (active && shouldUsePhase) {
				return;
			}
		}
		
		dangerTracker.setSystemOn(activeSystem.isOn());
		dangerTracker.setActive(true);
		// Passes the system cooldown plus one second to the danger tracker.
		dangerTracker.setCooldown(activeSystem.getCooldown() + 1f);
		
		boolean removeShields = ship.isNonCombat(true);
		
		boolean onlyRemoveFacingShield = target != null && target.getSpec().isNonCombat();
		
		boolean shouldDropShield = target != null && (target.getHullSize().ordinal() < ship.getHullSize().ordinal() ||
							onlyRemoveFacingShield) && !removeShields;
		boolean shouldDropShieldVenting = target != null && target.getFluxTracker().isOverloadedOrVenting() &&
											 (target.getFluxTracker().getOverloadTimeRemaining() > 3f ||
											 target.getFluxTracker().getTimeToVent() > 4f);
		
		boolean shouldDropShieldImmediately = target != null && target.getFluxTracker().isOverloadedOrVenting();
		
		boolean incomingMissile = dangerTracker.isInDanger();
		boolean incomingProjectile = dangerTracker.isInDanger();
		
		boolean usedLittleFlux = false;
		
		float fluxLevel = ship.getFluxLevel();
		float incomingDps = dangerTracker.getIncomingDps();
		float incomingDamage = dangerTracker.getIncomingDamage();
		
		// Uses whole-ship armor by default; when a threat is known, it uses armor within a 90
		// degree arc facing that threat.
		float armorRating = ship.getArmorGrid().getArmorRating();
		if (context.getClosestThreat() != null) {
			float angleToClosest = Utils.getAngle(ship.getLocation(), context.getClosestThreat().getShip().getLocation());
			armorRating = ship.getArmorEvaluator().getArmorInArc(angleToClosest, 90);
		}
		
		float distance = target == null ? Float.MAX_VALUE : Utils.getDistance(ship.getLocation(), 
								  target.getLocation());
		float radius = ship.getCollisionRadius() + (target == null ? 0f : target.getCollisionRadius() * 0.75f);
		// With no target, distance is Float.MAX_VALUE, so veryFar holds whenever the engagement
		// range is finite.
		boolean veryFar = distance - radius > maneuver.getAttackAI().getEngagementRange() * 1.2f;
		
		boolean behindTarget = false;
		boolean wellBehindTarget = false;
		if (target != null) {
			float frontalArc = 90f;
			float goodFrontalArc = 90f;
			if (target.getShield() != null && target.getShield().isFront()) {
				// The rear arc narrows as the target's front shield widens. goodFrontalArc adds 30
				// instead of subtracting 40, so for a 270 degree shield it clamps to 120.
				// wellBehindTarget then needs only a 120 degree difference, versus 155 for
				// behindTarget.
				frontalArc = 360f - Math.min(360f, target.getShield().getArc() + 40f);
				if (frontalArc < 25f) frontalArc = 25f;
				if (frontalArc > 120f) frontalArc = 120f;
				goodFrontalArc = Math.min(360f, 360f - target.getShield().getArc() + 30f);
				if (goodFrontalArc < 25f) goodFrontalArc = 25f;
				if (goodFrontalArc > 120f) goodFrontalArc = 120f;
			}
			float angleFromTarget = Utils.getAngle(target.getLocation(), ship.getLocation());
			// This is true when the ship sits behind the target, within frontalArc/2 of its
			// rear. With frontalArc 50, the angle difference must be at least
			// 155 degrees.
			behindTarget = Utils.getHeadingDiff(angleFromTarget,  target.getFacing()) >= 180 - frontalArc / 2f;
			wellBehindTarget = Utils.getHeadingDiff(angleFromTarget,  target.getFacing()) >= 180 - goodFrontalArc / 2f;
		}
		
		// Because && binds tighter than ||, the behind-target exemption applies only to the
		// burst-damage clause. Example: 1000 hitpoints, 250 incoming at 80% hull gives 250 > 200,
		// but the hull is not under 75% and 250 < 330, so this is not bad. Only DPS above three
		// times armor could still set it.
		boolean badDps = incomingDps > armorRating * 3f ||
						((incomingDamage > ship.getHitpoints() * 0.20f && ship.getHullLevel() < 0.75f) ||
						 incomingDamage > ship.getHitpoints() * 0.33f) && !(wellBehindTarget && ship.getHullLevel() >= 0.25f);
		
		float dpsThreshold = armorRating * 0.50f;
		
		if (badDps) {
			// Refreshed on each decision pass while badDps holds, with a 0.2 duration, so the flag
			// lapses soon after the danger passes.
			aiFlags.setFlag(AIFlags.IN_CRITICAL_DPS_DANGER, 0.2f);
		} else {
			aiFlags.unsetFlag(AIFlags.IN_CRITICAL_DPS_DANGER);
		}
		
		boolean highDps = incomingDps > dpsThreshold || incomingProjectile;
		
		boolean usedInProlongedAttackRun = maneuver.getAIFlags().hasFlag(AIFlags.PHASE_ATTACK_RUN);
						
		// An attack run continues while the system is on and the ship is not yet behind the
		// target, or is already inside 75% of the combined radius. The run is kept only under bad
		// DPS or an ongoing prolonged run.
		boolean inAttackRun = (!behindTarget || distance < radius * 0.75f) && activeSystem.isActive();
		if (!badDps && !usedInProlongedAttackRun) {
			inAttackRun = false;
		}
		if (shouldDropShieldVenting) {
			inAttackRun = false;
		}
		boolean shouldPonyUpForPursuit = false;
		float pursuitRunBenefit = 0f;
		if (target != null) {
			float fluxPerSecond = activeSystem.getFluxPerSecond();
			// The pursuit point sits radius + 50 units behind the target, opposite its facing.
			Vector2f pursuitPoint = Utils.getUnitVector(target.getFacing() + 180);
			pursuitPoint.scale(radius + 50f);
			Vector2f.add(pursuitPoint, target.getLocation(), pursuitPoint);
			float distToPP = Utils.getDistance(ship.getLocation(), pursuitPoint);
			float pursuitRelVel = CombatAIUtils.getClosingSpeed(ship, target);
			// Closing speed is divided by the ship's time multiplier before it is added to cruise
			// speed. Below 10 units per second, no pursuit is considered.
			float pursuitSpeed = ship.getEngineController().getCruiseSpeed() + pursuitRelVel / ship.getStats().getTimeMult().getModifiedValue();
			if (pursuitSpeed > 10f) {
				float timeToTarget = distToPP / pursuitSpeed;
				float extraFlux = timeToTarget * fluxPerSecond / ship.getMaxFlux();
				float fluxWhileRunning = (ship.getFluxTracker().getDissipationRate() - 
								   		  fluxPerSecond) * 
								   		  timeToTarget / ship.getMaxFlux();
				
				float softFluxLevel = ship.getFluxLevel() - ship.getHardFluxLevel();
				if (fluxWhileRunning > softFluxLevel) {
					fluxWhileRunning = softFluxLevel;
				}
				// Projected flux fraction on arrival: current level, plus cloak upkeep for the
				// trip, minus what dissipation can recover. Recovery is capped at the current soft
				// flux, since hard flux does not dissipate while phased.
				float totalExtraFlux = ship.getFluxLevel() + extraFlux - fluxWhileRunning;
				if (totalExtraFlux <= 0.75f) {
					shouldPonyUpForPursuit = true;
					// The expression reduces to 1 - totalExtraFlux. For example, a projected 0.3
					// gives a 70% chance of starting a run.
					pursuitRunBenefit = 1f - totalExtraFlux / 0.75f * 0.75f;
				}
			}
		}
		
		// The timeout flag lasts one second, so a new attack run is rolled at most about once per
		// second.
		if (!maneuver.getAIFlags().hasFlag(AIFlags.PHASE_ATTACK_RUN_TIMEOUT)) {
			if (!inAttackRun && !behindTarget && !usedInProlongedAttackRun && !badDps && !shouldDropShieldVenting) {
				inAttackRun = (float) Math.random() < pursuitRunBenefit;
			}
			maneuver.getAIFlags().setFlag(AIFlags.PHASE_ATTACK_RUN_TIMEOUT, 1f);
		}
		
		// The checks from here on can only cancel a run. None of them can start one.
		if (target != null) {
			if (target.isFighter()) inAttackRun = false;
			if (target.getHullSize().ordinal() < ship.getHullSize().ordinal()) inAttackRun = false;
		}
		
		if (!shouldPonyUpForPursuit) {
			inAttackRun = false;
		}
		
		if (ship.getHullSize().ordinal() >= ShipAPI.HullSize.CRUISER.ordinal()) {
			inAttackRun = false;
		}
		
		if (target != null) {
			// Any other threat within the target distance plus 1000 units cancels the run.
			if (CombatAIUtils.countThreatsInRange(ship, target, distance + 1000f) > 0) {
				inAttackRun = false;
			}
			
			if (distance < radius + maneuver.getAttackAI().getEngagementRange() * 0.9f) {
				if (!badDps && (target.getHullSize().ordinal() < ship.getHullSize().ordinal() ||
				   (ship.isFrigate() && target.isFrigate()))) {
					inAttackRun = false;
				}
			}
		}
		
		boolean aboutToCrashIntoEnemy = false;
		if (inAttackRun) {
			maneuver.getAIFlags().setFlag(AIFlags.PHASE_ATTACK_RUN);
		} else {
			maneuver.getAIFlags().unsetFlag(AIFlags.PHASE_ATTACK_RUN);
		}
		
		// Soft means under 150 hitpoints per hull-size ordinal step; for example, ordinal 3 gives
		// 450.
		boolean targetSoft = target != null && target.getHitpoints() < 150f * target.getHullSize().ordinal();
		
		if (target != null) {
			float maxBurst = 0f;
			// Scans weapon groups 0 to 4 and sums burst damage from weapons whose current aim is
			// within 90 degrees of the target. The best single group sets maxBurst.
			for (int i = 0; i < 5; i++) {
				WeaponGroup group = ship.getWeaponGroup(i);
				if (group == null) continue;
				
				float fireGroupBurst = 0f;
				for (Weapon weapon : group.getWeapons()) {
					
					if (!Utils.isInArc(weapon.getCurrAngle(), 90f, weapon.getLocation(), target.getLocation())) {
						continue;
					}
					
					float weaponBurst = weapon.getSpec().getDerivedStats().getBurstDamage();
					// Weapons with no burst figure fall back to the larger of their per-shot
					// damage and their DPS.
					if (weaponBurst <= 0f) {
						weaponBurst = Math.max(weapon.getSpec().getDerivedStats().getDamagePerShot(), 
										weapon.getSpec().getDerivedStats().getDps() * 1f);
					}
					
					fireGroupBurst += weaponBurst;
				}
				
				if (fireGroupBurst > maxBurst) {
					maxBurst = fireGroupBurst;
				}
			}
			// The target also counts as soft when one group's burst, scaled by the target's
			// hull-damage multiplier, exceeds its hitpoints.
			targetSoft |= target != null && target.getHitpoints() < maxBurst * target.getStats().getHullDamageTakenMult().getModifiedValue();
		}
		
		if (target != null && !target.isFighter()) {
			float distToTarget = Utils.getDistance(ship.getLocation(), target.getLocation());
			float crashDist = ship.getCollisionRadius() + target.getCollisionRadius();
			
			// Danger distance is own radius, plus the target's death-explosion radius, plus 50
			// units. It applies only when the target is soft enough to die and explode.
			float aboutToCrashDist = ship.getCollisionRadius() + DamagingExplosionSpec.getShipExplosionRadius(target) + 50f;
			boolean aboutToCrash = targetSoft && distToTarget < aboutToCrashDist;
			
			highDps |= aboutToCrash;
			
			aboutToCrashIntoEnemy = distToTarget < crashDist || aboutToCrash;
			
			if (targetSoft && behindTarget) {
				// Publishes the explosion-safe distance to the movement code for half a second
				// while the ship attacks a soft target from behind.
				aiFlags.setFlag(AIFlags.PHASE_ATTACK_RUN_FROM_BEHIND_DIST_CRITICAL, 0.5f, 
						new Float(aboutToCrashDist));
			}
		}
		
		if (wellBehindTarget && !badDps && ship.getHardFluxLevel() < 0.75f) {
			maneuver.getAIFlags().setFlag(AIFlags.PHASE_ATTACK_RUN_IN_GOOD_SPOT);
		} else {
			maneuver.getAIFlags().unsetFlag(AIFlags.PHASE_ATTACK_RUN_IN_GOOD_SPOT);
		}
		
		boolean shipSoft = ship.getHitpoints() < 150 * ship.getHullSize().ordinal();
		
		// A quarter of the armor-based DPS threshold, so armorHit trips at one eighth of arc armor
		// per second.
		boolean armorHit = incomingDps > dpsThreshold * 0.25f;
		if (armorHit && shipSoft) {
			highDps = true;
		}
		
		// Half a second of upkeep. Example: 200 flux per second needs 100 flux. A 100-per-use cost
		// then blocks activation below 200 available flux, and waiting clears only at 600
		// available.
		float fluxNeeded = activeSystem.getFluxPerSecond() * 0.5f;
		boolean notEnoughFluxForPhaseCloak = ship.getFluxAvailable() < activeSystem.getFluxPerUse() + fluxNeeded ||
									   (active && ship.getFluxAvailable() < fluxNeeded);
		
		// stop waiting once there is a comfortable flux margin again
		if (!(ship.getFluxAvailable() < activeSystem.getFluxPerUse() * 2f + fluxNeeded * 4f)) {
			waitingForFlux = false;
		}
		// While short on flux, an active system is switched off and no other action is taken. The
		// latch keeps it off until the margin recovers, unless danger or a soft hull overrides it.
		if (notEnoughFluxForPhaseCloak || waitingForFlux && !dangerTracker.isInDanger() && !shipSoft) {
			if (notEnoughFluxForPhaseCloak) {
				waitingForFlux = true;
			}
			if (active) {
				activateSystem(true);
			}
			return;
		}
		
		boolean aimingAtTarget = false;
		if (target != null) {
			Vector2f aimPoint = CombatAIUtils.getAimPoint(ship, ship.getAimAccuracy(), target, 5000f);
			// The ship counts as aiming when its lead-adjusted aim point at the target is within a
			// 30 degree arc of its facing.
			aimingAtTarget = Utils.isInArc(ship.getFacing(), 30f, ship.getLocation(), aimPoint);
		}
		
		boolean reducedSpeed = false;
		boolean fullySlowed = false;
		// When far away and barely closing, phasing to gain speed is allowed at under 30% hard
		// flux, and a full activation at under 10% hard flux.
		if (target != null && veryFar) {
			float speed = CombatAIUtils.getClosingSpeed(ship, target);
			float maxSpeedTar = target.getEngineController().getCruiseSpeed();
			if (!target.isEngineBoostActive()) {
				maxSpeedTar -= target.getStats().getZeroFluxSpeedBoost().getModifiedValue();
			}
			float maxSpeedMe = ship.getEngineController().getCruiseSpeed();
			if (!ship.isEngineBoostActive()) {
				maxSpeedMe -= ship.getStats().getZeroFluxSpeedBoost().getModifiedValue();
			}
			float optimalSpeed = Math.max(speed, maxSpeedMe - maxSpeedTar);
			if (speed < 20f && !ship.getAIFlags().hasFlag(AIFlags.BACKING_OFF) && optimalSpeed < 20f) {
				if (ship.getHardFluxLevel() < 0.1f) {
					fullySlowed = true;
				}
				if (ship.getHardFluxLevel() < 0.3f) {
					reducedSpeed = true;
				}
			}
		}
		
		if (highDps) {
			timeSinceAttack = 0;
		}
		
		// After a recent voluntary drop, the ship stays unphased for 2 seconds unless missiles
		// threaten or the target is far away.
		if (!active && !incomingMissile && !veryFar && idleTime < 2f) {
			return;
		}
		
		if (!active && highDps) {
			useSystem();
			return;
		}
		
		// Waits while another ship system is in the first half of its current state, unless damage
		// is already high.
		if (!active && !highDps && ship.getSystem() != null && ship.getSystem().isOn() && 
				ship.getSystem().getChargeTracker().getStateProgress() < 0.5f) {
			return;
		}
		
		if (!active && armorHit && veryFar) {
			useSystem();
			return;
		}
		
		if (!active && vel != null && (veryFar || shipSoft) && ship.getFluxLevel() < 0.8f) {
			useSystem();
			return;
		}
		
		if (!active && fullySlowed) {
			useSystem();
			return;
		}
		
		boolean pointingAtEnemyVeryGood = true;
		if (target != null) {
			pointingAtEnemyVeryGood = Utils.isInArc(ship.getFacing(), 60f, ship.getLocation(), target.getLocation());
		}
		
		// Leaves phase to fire when aimed at a nearby target, with no missile, bad DPS, attack run
		// or imminent crash. The next voluntary drop is delayed by 2 to 8 seconds.
		if (active && !incomingMissile && !veryFar && aimingAtTarget && idleTime > randomDelay && !badDps
				&& !inAttackRun && !aboutToCrashIntoEnemy) {
			randomDelay = 2f + (float) Math.random() * 6f; 
			idleTime = (float) Math.random() * 1f;
			useSystem();
			return;
		}
		
		// Unphases to punish a target that is overloaded for more than 3 seconds or venting for
		// more than 4, if the ship is facing it and not under fire.
		if (active && shouldDropShieldVenting && !highDps && !veryFar && pointingAtEnemyVeryGood) {
			useSystem();
			return;
		}
		
		// Drops phase during a quiet moment when facing the target, not reduced to a slow
		// approach, and with no maneuver point set.
		if (active && !highDps && !armorHit && !reducedSpeed && pointingAtEnemyVeryGood && point == null) {
			useSystem();
			return;
		}
		
		// With no target, the ship unphases after the minimum phase time once it is not under
		// fire.
		if (active && timeInPhase > phaseRunThreshold && target == null && !highDps && pointingAtEnemyVeryGood) {
			useSystem();
			return;
		}
	}
		
    private void useSystem() {
    	activateSystem(false);
    }
    
    /**
     * Every accepted call toggles the system. The off argument does not change which command is
     * sent.
     */
    private void activateSystem(boolean off) {
    	
    	// Rejects toggles within 0.5 seconds of the last accepted one, which prevents rapid on-off
    	// flicker.
    	if (timeSinceActivation < 0.5f) return;
    	
    	
    	timeSinceActivation = 0f;
    	
    	SystemState state = activeSystem.getChargeTracker().getState();
		boolean active = state == SystemState.IN || state == SystemState.ACTIVE;
		
		if (!active) {
			// Blocks venting when this toggle is expected to turn the system on.
			maneuver.getAIFlags().setFlag(AIFlags.DO_NOT_VENT);
		}
		
    	if (phaseCloakMode) {
    		// Any pending activation request is cancelled first, so only this toggle command takes
    		// effect. The cloak is toggled through the shield-toggle command.
    		ship.getPhaseCloak().getChargeTracker().cancelActivationRequest();
    		ship.giveCommand(new Ship.ShipCommandData(Ship.ShipCommand.TOGGLE_SHIELD, null));
    	} else {
    		ship.getSystem().getChargeTracker().cancelActivationRequest();
    		ship.giveCommand(new Ship.ShipCommandData(Ship.ShipCommand.USE_SYSTEM, null));
    	}
    }

    public void reset() {
    }

    /**
     * Reports completion whenever the danger tracker sees danger.
     */
    public boolean isComplete() {
        return dangerTracker.isInDanger();
    }

    /**
     * Exposes the danger tracker, not a ship target.
     */
    public DangerTracker getTarget() {
        return dangerTracker;
    }
    
    public boolean isInUse() {
        // True while the chosen system, either cloak or ship system, is on.
        return activeSystem.isOn();
    }
    
    public boolean isPhaseCloakMode() {
        return phaseCloakMode;
    }
    
    public void setPhaseCloakMode(boolean phaseCloakMode) {
        this.phaseCloakMode = phaseCloakMode;
    }
}
