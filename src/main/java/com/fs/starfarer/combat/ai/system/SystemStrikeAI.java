/*
 * Decides when a ship fires a strike-type system at its current target, with checks gated by an
 * interval tracker. Each check runs a chain of early returns: cooldown, ammo, own overload or
 * vent, a fog-hidden or unsuitable target, a phase attack-run flag, range and flux budget. It
 * fires when the ship is in a good spot and the target is not its critical DPS danger, or when
 * another combat threat is near the target. Against a raised shield it first sets a strike-fire
 * delay flag.
 */
package com.fs.starfarer.combat.ai.system;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.CircumstanceEvaluation;
import com.fs.starfarer.combat.ai.CombatAIUtils;
import com.fs.starfarer.combat.ai.ShipAIContext;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandData;
import com.fs.starfarer.combat.systems.BaseShipSystem;
import com.fs.starfarer.combat.systems.BaseShipSystem;
import com.fs.starfarer.combat.tactical.FogOfWar;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import org.lwjgl.util.vector.Vector2f;

public class SystemStrikeAI implements SystemAI {
	private ShipwideAIFlags flags;
	private Ship ship;
	
	private final ShipAIContext threatEvalAI;
	
	private IntervalTracker checkInterval = new IntervalTracker(0.25f, 0.5f);
	
	
	private BaseShipSystem system;
	private final AttackAIModule attackAI;
	private final MovementController movementAI;
	
	private CircumstanceEvaluation evaluation;
	
	public SystemStrikeAI(Ship ship, ShipwideAIFlags flags, 
						  ShipAIContext threatEvalAI, 
						  AttackAIModule attackAI,
						  MovementController movementAI) {
		this.flags = flags;
		this.ship = ship;
		this.threatEvalAI = threatEvalAI;
		this.attackAI = attackAI;
		this.movementAI = movementAI;
		
		evaluation = new CircumstanceEvaluation(ship, flags);
		evaluation.setTrackThreats(true);
		evaluation.setTrackAllies(true);
		evaluation.setTrackMissiles(true);

		this.system = ship.getSystem();
	}
	
	
	public void advanceSystem(float amount, Vector2f threatCenter, Vector2f allyCenter, Ship target) {
		checkInterval.advance(amount);
		if (checkInterval.intervalElapsed()) {
			if (system.getCooldownRemaining() > 0) return;
			if (system.isOutOfAmmo()) return;
			
			if (ship.getFluxTracker().isOverloadedOrVenting()) return;
			
			// A target the ship's side cannot see under fog of war is treated as no target, so the
			// system is not used on it.
			FogOfWar fog = CombatEngine.getInstance().getFogOfWar(ship.getOriginalOwner());
			if (target != null && fog != null && !fog.isVisible(target)) {
				target = null;
			}
			
			if (target == null || target.isHulk() || 
					target.isPhased() ||
					target.isFighter()) return;
			
			if (flags.hasFlag(AIFlags.PHASE_ATTACK_RUN_FROM_BEHIND_DIST_CRITICAL)) return;
			
			boolean giveVentingGracePeriod = target.getFluxTracker().isOverloadedOrVenting() &&
													(target.getFluxTracker().getOverloadTimeRemaining() > 3 ||
													 target.getFluxTracker().getTimeToVent() > 4);
			
			float dist = Utils.getDistance(ship.getLocation(), target.getLocation());
			float addToDist = (ship.getCollisionRadius() + target.getCollisionRadius()) * 0.75f;
			// The range test pads the centre distance by three quarters of both collision radii.
			// For example, a distance of 1200 with radii 100 and 200 adds 225, giving 1425, which
			// is within the 1500 limit.
			if (dist + addToDist > 1500) return;
			
			float fluxLevel = ship.getFluxLevel();
			float fluxNeed = system.getFluxPerUse() / ship.getMaxFlux();
			float requiredUtility = 0.75f;
			boolean utilityCheckOkay = fluxLevel + fluxNeed <= requiredUtility;
			
			// Returns when using the system would push flux past 75%, unless the system's own cost
			// is already 75% of max flux or more, in which case this check never blocks. For
			// example, a level of 0.5 plus a need of 0.3 is 0.8, so it returns.
			if (!utilityCheckOkay && fluxNeed < requiredUtility) return;
			
			float nearbyCombatRange = 5f;
			boolean spacingCheckOkay = CombatAIUtils.getEngagementScore(ship, target) > nearbyCombatRange;
			
			
			boolean combatSupport = true;
			
			boolean criticalDPSCheckOkay = true;
			// Holds back when the threat evaluator names this target as the source of critical DPS
			// danger.
			if (flags.hasFlag(AIFlags.IN_CRITICAL_DPS_DANGER) && threatEvalAI.getDangerSource() != null &&
					threatEvalAI.getDangerSource().getShip() == target) {
				criticalDPSCheckOkay = false;
			}
			
			// A good spot means the padded distance is within the attack module's engagement
			// range, or the phase attack-run flag marks a good spot.
			boolean inGoodSpotCheckOkay = attackAI.getEngagementRange() >= dist + addToDist | 
										  flags.hasFlag(AIFlags.PHASE_ATTACK_RUN_IN_GOOD_SPOT);
			
			boolean hasGoodStuff = inGoodSpotCheckOkay && combatSupport && criticalDPSCheckOkay;
			
			// Looks for another threat near the target, within 1500 plus the target's collision
			// radius, passing this ship as the final argument; a non-combat find does not count.
			Ship otherThreat = CombatAIUtils.findNearbyThreat(target, target.getLocation(),
								       1500f + target.getCollisionRadius(),
								       ship);
			
			boolean otherThreatPresent = otherThreat != null && !otherThreat.isNonCombat(true);
			if (hasGoodStuff || otherThreatPresent) {
				if (target.isShieldOn() || target.isPhased()) {
					// Against a raised shield, DELAY_STRIKE_FIRE is held for half the system's
					// charge-up duration.
					float delay = system.getChargeUpDur() * 0.5f;
					flags.setFlag(AIFlags.DELAY_STRIKE_FIRE, delay);
				}
				ship.giveCommand(new ShipCommandData(ShipCommand.USE_SYSTEM, null));
			}
		}
	}

	public BaseShipSystem getSystem() {
		return system;
	}
	
}
