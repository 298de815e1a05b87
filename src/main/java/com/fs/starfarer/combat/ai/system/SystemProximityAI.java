/*
 * Triggers the ship's system when a threat sits inside a distance band around it. The checks run
 * only when an interval tracker elapses, not on every frame. Each check returns early while the
 * system is active, cooling down or out of ammo. It then finds a threat, measures from that
 * threat's shield centre (or hull centre), and issues USE_SYSTEM when the distance falls inside
 * the band.
 */
package com.fs.starfarer.combat.ai.system;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.ai.CircumstanceEvaluation;
import com.fs.starfarer.combat.ai.CombatAIUtils;
import com.fs.starfarer.combat.ai.ShipAIContext;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandData;
import com.fs.starfarer.combat.systems.BaseShipSystem;
import com.fs.starfarer.combat.systems.BaseShipSystem;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import org.lwjgl.util.vector.Vector2f;

public class SystemProximityAI implements SystemAI {
	private ShipwideAIFlags flags;
	private Ship ship;
	
	private final ShipAIContext threatEvalAI;
	
	/**
	 * Built with 0.15 and 0.3; advanceSystem only runs its checks when intervalElapsed reports
	 * true.
	 */
	private IntervalTracker checkInterval = new IntervalTracker(0.15f, 0.3f);
	
	
	private BaseShipSystem system;
	private CircumstanceEvaluation evaluation;
	
	public SystemProximityAI(Ship ship, ShipwideAIFlags flags, 
						  ShipAIContext threatEvalAI) {
		this.flags = flags;
		this.ship = ship;
		this.threatEvalAI = threatEvalAI;
		
		this.system = ship.getSystem();
		
		evaluation = new CircumstanceEvaluation(ship);
	}
	
	
	public void advanceSystem(float amount, Vector2f threatCenter, Vector2f allyCenter, Ship target) {
		checkInterval.advance(amount);
		if (checkInterval.intervalElapsed()) {
			if (system.isActive()) return;
			if (system.getCooldownRemaining() > 0) return;
			if (system.isOutOfAmmo()) return;
			
			float guessAtMissileSpeed = 1000f;
			
			Ship threat = CombatAIUtils.findThreat(ship, false, guessAtMissileSpeed);
			if (threat == null) {
				// The leader of a wing with more than one member does not fall back to
				// findAnyThreat; every other ship does when findThreat returns null.
				boolean omniscient = true;
				if (ship.getWing() != null && ship.getWing().getMembers().size() > 1 &&
						ship.getWing().isLeader(ship)) {
					omniscient = false;
				}
				if (omniscient) {
					threat = CombatAIUtils.findAnyThreat(ship, guessAtMissileSpeed);
				}
			}
			
			if (threat == null) return;

			Vector2f xProcessLoc = threat.getLocation();
			// Both band edges are offset from the shield or collision radius plus 75. For example,
			// a collision radius of 100 gives 175, so the system fires between 125 and 575 units
			// away.
			float radius = threat.getCollisionRadius() + 75;
			if (threat.getShield() != null) {
				xProcessLoc = threat.getShield().getLocation();
				radius = threat.getShield().getRadius() + 75;
			}
			
			float distToShipPos = Utils.getDistance(xProcessLoc, ship.getLocation());
			if (distToShipPos < radius + 400 && distToShipPos > radius - 50) {
				ship.giveCommand(new ShipCommandData(ShipCommand.USE_SYSTEM, null));
			}
		}
	}

	public BaseShipSystem getSystem() {
		return system;
	}
	
}
