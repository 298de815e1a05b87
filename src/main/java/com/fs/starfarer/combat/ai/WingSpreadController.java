/*
 * Works out, for a fighter wing's leader, a direction and strength for the wing to spread out. It
 * pushes away from nearby friendly wings and, for non-interceptors, from the line between the
 * source ship and the maneuver target. Each source within 300 adds a unit push scaled by
 * closeness; the largest scale becomes the strength, and the angle of the summed vector becomes
 * the offset read through the getters. When nothing pushes, spreading stops and FINISHED_SPREADING
 * pauses the controller.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.util.GeometryUtils;

import org.lwjgl.util.vector.Vector2f;

public class WingSpreadController {
	private Ship ship;
	private FighterWing wing;
	private IntervalTracker spreadInterval = new IntervalTracker(0.25f, 0.5f);
	private final ShipwideAIFlags aiFlags;
	private final ShipAIContext context;
	
	private boolean spreading = false;
	private float spreadOffset = 0f;
	private float spreadStrength = 0f;
	
	public WingSpreadController(Ship ship, ShipwideAIFlags aiFlags, ShipAIContext context) {
		this.ship = ship;
		this.aiFlags = aiFlags;
		this.context = context;
		wing = ship.getWing();
		// The first advance call evaluates at once instead of waiting for a full interval.
		spreadInterval.forceIntervalElapsed();
	}
	
	public void advance(float amount) {
		// While FINISHED_SPREADING is set, spreading reads false and nothing is recomputed.
		if (aiFlags.hasFlag(AIFlags.FINISHED_SPREADING)) {
			spreading = false;
			return;
		}
		if (wing == null) return;
		spreadInterval.advance(amount);
		if (!spreadInterval.intervalElapsed()) return;
		
		// Other members return without changes, so their spreading state stays as it was last set.
		if (!wing.isLeader(ship)) return; // only the wing leader computes the spread
		
		CombatFleetManager fm = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
		CombatFleetManager em = CombatEngine.getInstance().getEnemyFleetManager(ship.getOriginalOwner());
		
		float maxDist = 300f;
		Vector2f myLoc = ship.getLocation();
		float strength = 0f;
		Vector2f offset = new Vector2f();
		for (CombatFleetManager.DeployedFleetMember dfm : fm.getDeployed()) {
			if (!dfm.isFighterWing()) continue;
			if (dfm.getWingIfFighter() == wing) continue;
			if (CombatAIUtils.isIgnorable(dfm.getWingIfFighter().getLeader(), ship.getWing().getLeader())) continue;
			
			Vector2f loc = dfm.getLocation();
			float dist = Utils.getDistance(myLoc, loc);
			if (dist > maxDist) continue;
			
			// Closeness scale: a wing 150 away gives 1 - 150/300 = 0.5, and one exactly 300 away
			// gives 0 and is skipped.
			float coeff = 1 - (dist / maxDist);
			if (coeff < 0) coeff = 0;
			if (coeff > 1) coeff = 1;
			
			if (coeff <= 0) continue;
			
			if (coeff > strength) strength = coeff;
			
			Vector2f push = Utils.normalize(Utils.difference(loc, myLoc));
			push.scale(coeff);
			Vector2f.add(offset, push, offset);
		}
		
		maxDist = 300f;
		float dist;

		Ship targetShip = null;
		if (aiFlags.getCustom(AIFlags.MANEUVER_TARGET) instanceof Ship) {
			targetShip = (Ship)aiFlags.getCustom(AIFlags.MANEUVER_TARGET);
		}
		
		boolean interceptor = false;
		interceptor = wing.getSpec().isInterceptor();
		// The projected point lies on the line through the source ship and the enemy; being within
		// 300 of it adds a push scaled the same way as for wings.
		if (!interceptor && wing.getSourceShip() != null && ship.getAIFlags().getCustom(AIFlags.MANEUVER_TARGET) instanceof Ship) {
			// also spread relative to the line from the source ship to the maneuver target
			Ship source = wing.getSourceShip();
			Ship enemy = (Ship) ship.getAIFlags().getCustom(AIFlags.MANEUVER_TARGET);
			Vector2f proj = GeometryUtils.projectPoint(source.getLocation(), enemy.getLocation(), myLoc);
			maxDist = 300f;

			dist = Utils.getDistance(myLoc, proj);
			if (dist < maxDist) {
				float coeff = 1 - (dist / maxDist);
				if (coeff < 0) coeff = 0;
				if (coeff > 1) coeff = 1;
				if (coeff > 0) {
					if (coeff > strength) strength = coeff;
					Vector2f push = Utils.normalize(Utils.difference(proj, myLoc));
					push.scale(coeff);
					Vector2f.add(offset, push, offset);
				}
			}
		}
		
		// Once pushes cancel or none apply after a spread, FINISHED_SPREADING is set for a random
		// 2 to 4 seconds.
		if (offset.length() < 0.1f) {
			if (spreading) {
				aiFlags.setFlag(AIFlags.FINISHED_SPREADING, 2f + 2f * (float) Math.random());
			}
			spreading = false;
			return;
		}
		
		offset.x += ((float) Math.random() - 0.5f) * 0.01f;
		offset.y += ((float) Math.random() - 0.5f) * 0.01f;
		
		spreadStrength = strength;
		spreading = true;
		spreadOffset = Utils.getAngle(offset);
	}
	

	public float getSpreadOffset() {
		return spreadOffset;
	}


	public boolean isSpreading() {
		return spreading;
	}
	
	public float getSpreadStrength() {
		return spreadStrength;
	}

}
