/*
 * Recomputes a threat figure for one ship whenever its interval tracker fires. Each evaluation
 * scans every ship, and missiles if enabled, and sums the DPS of each usable enemy weapon close
 * enough to reach the ship. It also counts nearby same-side non-fighters and divides the sum by
 * one plus that count. Results persist between evaluations and are read through getThreatLevel and
 * isThreatened; the setters only change what the next evaluation looks at.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import java.util.List;

/**
 * How things stand around a ship, looked at a few times a second: the damage per second that
 * enemies in reach (and missiles closing in) could pour on it, shared with the allied warships near it.
 */
public class CircumstanceEvaluation {
	/** How far beyond their weapons' reach enemies still count, for the time they take to close in. */
	public static final float REACH_MARGIN = 500f;
	/** How near allies must be to count. */
	public static final float ALLY_RANGE = 1500f;

	private Ship ship;
	private IntervalTracker interval = new IntervalTracker(0.25f, 0.5f);
	private boolean trackThreats = true;
	private boolean trackAllies;
	private boolean trackMissiles;
	private float threatLevel;
	private int allies;

	public CircumstanceEvaluation(Ship ship) {
		this(ship, null);
	}

	/** flags: the AI's flags, which the evaluation leaves alone. */
	public CircumstanceEvaluation(Ship ship, ShipwideAIFlags flags) {
		this.ship = ship;
		// Marking the interval as elapsed lets the first advance call evaluate at once, rather
		// than reporting 0 until the tracker first fires.
		interval.forceIntervalElapsed();
	}

	public void setTrackThreats(boolean trackThreats) {
		this.trackThreats = trackThreats;
	}

	public void setTrackAllies(boolean trackAllies) {
		this.trackAllies = trackAllies;
	}

	public void setTrackMissiles(boolean trackMissiles) {
		this.trackMissiles = trackMissiles;
	}

	public void advance(float amount) {
		interval.advance(amount);
		if (!interval.intervalElapsed()) return;
		// Both totals are rebuilt from zero on every evaluation, so a ship that has left reach
		// stops counting at once.
		threatLevel = 0f;
		allies = 0;
		CombatEngine engine = CombatEngine.getInstance();
		List<Ship> ships = engine.getObjects().getList(Ship.class);
		for (Ship other : ships) {
			// The ship itself and wrecks are skipped. Same-side ships can only count as allies,
			// and owner 100 is never counted as a threat.
			if (other == ship || other.isHulk()) continue;
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			if (other.getOwner() == ship.getOwner()) {
				if (trackAllies && !other.isFighter() && dist < ALLY_RANGE) allies++;
			} else if (trackThreats && other.getOwner() != 100) {
				for (Weapon w : other.getUsableWeapons()) {
					// Reach is measured from the ship's edge. With weapon range 700, margin 500
					// and collision radius 100, a gun counts while the centres are within 1300.
					if (dist - ship.getCollisionRadius() <= w.getRange() + REACH_MARGIN) {
						threatLevel += w.getSpec().getDerivedStats().getDps();
					}
				}
			}
		}
		if (trackMissiles) {
			List<Missile> missiles = engine.getObjects().getList(Missile.class);
			for (Missile m : missiles) {
				if (m.getOwner() == ship.getOwner() || m.getWeapon() == null) continue;
				// A missile counts only inside 1000 units and while its closing speed toward the
				// ship is positive. It adds its weapon's damage per shot, not a DPS, and the total
				// is then split by allies: 600 with two allies becomes 200.
				if (Utils.getDistance(ship.getLocation(), m.getLocation()) < REACH_MARGIN * 2f
						&& CombatAIUtils.getClosingSpeed(m, ship) > 0) {
					threatLevel += m.getWeapon().getSpec().getDerivedStats().getDamagePerShot();
				}
			}
		}
		// Allies near the ship draw the enemies' fire too.
		threatLevel /= 1 + allies;
	}

	/** The damage per second the enemies in reach could deal the ship. */
	public float getThreatLevel() {
		return threatLevel;
	}

	public boolean isThreatened() {
		return threatLevel > 0;
	}

}
