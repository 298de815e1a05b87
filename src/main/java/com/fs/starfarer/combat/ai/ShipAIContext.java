/*
 * Keeps a periodically rebuilt list of enemy ships within threat range. From it, it derives the
 * summaries other AI code asks for: the primary, closest and most dangerous threats, the total
 * damage, and whether venting is clear. Update scans every ship in the engine and scores each with
 * evaluateThreat by its weapon reach, its summed shot damage and the time until it can fire; the
 * getters only read what the last update left. Advance and evaluate both advance the same
 * interval, so calling both in one frame makes it elapse twice as fast.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.MoveToManeuver;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * The threat model of a ship's AI: which enemies threaten it, how soon and how hard, which one
 * matters most, and whether the ship must get out of the way. Looked at a few times a second.
 */
public class ShipAIContext {
	/** How far off enemy warships count as threats. */
	public static final float THREAT_RANGE = 3000f;
	/** How far off enemy fighters count as threats. */
	public static final float FIGHTER_THREAT_RANGE = 1000f;
	/** Enemies nearer than this are near. */
	public static final float NEARBY_RANGE = 2000f;
	/** Seconds after a hit that the ship counts as under fire. */
	public static final float UNDER_FIRE_TIME = 1f;

	/** An enemy as a threat: its reach, the damage of a volley of its weapons, and how soon it can fire on the ship. */
	public static class TargetInfo {
		private Ship ship;
		private float range;
		private float damage;
		private float threatTime;

		public TargetInfo(Ship ship, float range, float damage, float threatTime) {
			this.ship = ship;
			this.range = range;
			this.damage = damage;
			this.threatTime = threatTime;
		}

		public Ship getShip() {
			return ship;
		}

		public float getRange() {
			return range;
		}

		public float getDamage() {
			return damage;
		}

		public float getThreatTime() {
			return threatTime;
		}
	}

	/** A maneuver the threats call for, and for how long; the maneuver is null when none is needed. */
	public static class Evaluation {
		public Maneuver maneuver;
		public float duration;
	}

	private Ship ship;
	private Maneuver.ManeuverContext context;
	private MovementController movement;
	/**
	 * Shared by advance and evaluate. The constructor forces it elapsed, so the first call to
	 * either rebuilds the model at once.
	 */
	private IntervalTracker interval = new IntervalTracker(0.25f, 0.5f);
	private List<TargetInfo> threats = new ArrayList<TargetInfo>();
	private TargetInfo primaryThreat;
	private TargetInfo closestThreat;
	/**
	 * Only threats whose threat time is zero, meaning they can already fire, are candidates.
	 */
	private TargetInfo dangerSource;
	/**
	 * Sum of shot damage from the threats that can fire now; zero makes isSafe true.
	 */
	private float dangerLevel;
	private boolean nearbyEnemies;

	public ShipAIContext(Ship ship, Maneuver.ManeuverContext context, MovementController movement) {
		this.ship = ship;
		this.context = context;
		this.movement = movement;
		interval.forceIntervalElapsed();
	}

	/** Looks at the threats again when it is time to. */
	public void advance(float amount) {
		interval.advance(amount);
		if (interval.intervalElapsed()) update();
	}

	/**
	 * Advances the threat model; when it looked again, says what to do: get clear of the danger
	 * (toward the movement's safe place, else away from the worst threat) when the damage that can
	 * reach the ship would take more than its hull and armor; else nothing. Null when it did not look.
	 */
	public Evaluation evaluate(float amount) {
		interval.advance(amount);
		if (!interval.intervalElapsed()) return null;
		update();
		Evaluation eval = new Evaluation();
		// The ship escapes when one volley from everything in range exceeds its hitpoints plus its
		// armor rating. For example, 600 damage against 400 hull and 150 armor gives 600 > 550, so
		// the ship moves.
		if (dangerSource != null && dangerLevel > ship.getHitpoints() + ship.getArmorGrid().getArmorRating()) {
			Vector2f safe = movement.getSafeLocation();
			if (safe == null) {
				// Fallback point: in the direction from the danger source to the ship, scaled by
				// the source's weapon range plus twice the ship's collision radius, and added to
				// the ship's location.
				safe = Utils.getDirection(dangerSource.getShip().getLocation(), ship.getLocation());
				safe.scale(dangerSource.getRange() + ship.getCollisionRadius() * 2f);
				Vector2f.add(safe, ship.getLocation(), safe);
			}
			eval.maneuver = new MoveToManeuver(ship, safe, context);
			// A fixed one-second maneuver; each later evaluation builds a fresh result.
			eval.duration = 1f;
		}
		// When it looked but found no need, the Evaluation is returned with a null maneuver, which
		// differs from the null returned when it did not look.
		return eval;
	}

	private void update() {
		// Everything is reset first, so a ship that left range or died drops out of every summary.
		threats.clear();
		primaryThreat = null;
		closestThreat = null;
		dangerSource = null;
		dangerLevel = 0f;
		nearbyEnemies = false;
		float closest = Float.MAX_VALUE;
		List<Ship> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		for (Ship other : ships) {
			if (other.isHulk() || other.getOwner() == ship.getOwner() || other.getOwner() == 100) continue;
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			// Nearness is tested before the range cut, so an enemy fighter between 1000 and 2000
			// units away sets nearbyEnemies without becoming a threat.
			if (dist < NEARBY_RANGE) nearbyEnemies = true;
			if (dist > (other.isFighter() ? FIGHTER_THREAT_RANGE : THREAT_RANGE)) continue;
			TargetInfo info = evaluateThreat(other);
			threats.add(info);
			// Only threats that can fire now add to the danger level and compete to be the danger
			// source.
			if (info.getThreatTime() <= 0) {
				dangerLevel += info.getDamage();
				if (dangerSource == null || info.getDamage() > dangerSource.getDamage()) dangerSource = info;
			}
			if (dist < closest) {
				closest = dist;
				closestThreat = info;
			}
			// Ranks threats by damage divided by one plus threat time, so sooner threats weigh
			// more. For example, 100 damage ready now scores 100, while 300 damage 4 seconds out
			// scores 60, so the first wins.
			if (primaryThreat == null || info.getDamage() / (1f + info.getThreatTime())
					> primaryThreat.getDamage() / (1f + primaryThreat.getThreatTime())) {
				primaryThreat = info;
			}
		}
	}

	/** The other ship as a threat to this one. */
	public TargetInfo evaluateThreat(Ship other) {
		float range = 0f, damage = 0f;
		for (Weapon w : other.getUsableWeapons()) {
			range = Math.max(range, w.getRange());
			damage += w.getSpec().getDerivedStats().getDamagePerShot();
		}
		// The gap is the distance the other ship must still cover before its longest weapon
		// reaches this ship's edge; zero or less means it can fire now.
		float gap = Utils.getDistance(ship.getLocation(), other.getLocation()) - ship.getCollisionRadius() - range;
		// Takes the larger of the actual closing speed and the top-speed difference, so a faster
		// ship that is not yet approaching still counts as able to close.
		float closing = Math.max(CombatAIUtils.getClosingSpeed(other, ship), other.getMaxSpeed() - ship.getMaxSpeed());
		// For example, a gap of 500 closed at 100 gives 5 seconds. With no positive closing speed,
		// the threat time falls back to DangerTracker.SAFE_TIME.
		float threatTime = gap <= 0 ? 0f : (closing > 0 ? gap / closing : DangerTracker.SAFE_TIME);
		return new TargetInfo(other, range, damage, threatTime);
	}

	/** The entry for the ship among the threats, or null. */
	public TargetInfo findThreat(Ship other) {
		for (TargetInfo info : threats) {
			if (info.getShip() == other) return info;
		}
		return null;
	}

	public List<TargetInfo> getThreats() {
		return threats;
	}

	/** The threat that matters most: the most damage, the soonest. */
	public TargetInfo getPrimaryThreat() {
		return primaryThreat;
	}

	public TargetInfo getClosestThreat() {
		return closestThreat;
	}

	/** Of the threats that can fire on the ship now, the hardest-hitting. */
	public TargetInfo getDangerSource() {
		return dangerSource;
	}

	/** The ship's target as a threat, or null without a target. */
	public TargetInfo getTargetInfo() {
		// Computed fresh rather than looked up in threats, so it works for targets beyond threat
		// range and uses current positions.
		return ship.getShipTarget() == null ? null : evaluateThreat(ship.getShipTarget());
	}

	/** The volley damage of the threats that can fire on the ship now. */
	public float getDangerLevel() {
		return dangerLevel;
	}

	/** The volley damage of every threat. */
	public float getThreatLevel() {
		// Summed anew on each call from the list left by the last update.
		float level = 0f;
		for (TargetInfo info : threats) {
			level += info.getDamage();
		}
		return level;
	}

	public boolean isThreatened() {
		return !threats.isEmpty();
	}

	/** No threat can fire on the ship now. */
	public boolean isSafe() {
		return dangerLevel <= 0;
	}

	public boolean isUnderFire() {
		// Read live from the ship, not from the last update.
		return ship.getSinceLastDamageTaken() < UNDER_FIRE_TIME;
	}

	public boolean hasNearbyEnemies() {
		return nearbyEnemies;
	}

	/** No threat can fire on the ship before a vent would end. */
	public boolean isClearToVent() {
		// Any threat, even one not yet in range, blocks venting if it could arrive before the vent
		// ends; with no threats, venting is always clear.
		float ventTime = ship.getFluxTracker().getTimeToVent();
		for (TargetInfo info : threats) {
			if (info.getThreatTime() < ventTime) return false;
		}
		return true;
	}

	public boolean isRetreating() {
		return ship.isRetreating();
	}
}
