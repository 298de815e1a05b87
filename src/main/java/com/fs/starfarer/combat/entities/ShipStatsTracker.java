/*
 * Keeps rolling histories of one ship's combat state for other code to read through the getters.
 * advance must be called every frame; it returns early until the interval tracker reports an
 * elapsed interval, then adds one sample, weighted by that interval's duration, to each history.
 * onDamageDealt and onDamageTaken only queue results between samples. advance totals them into the
 * threat and damage histories and then clears both lists, so each sample covers only damage since
 * the previous one.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.CombatAIUtils;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import java.util.ArrayList;
import java.util.List;

public class ShipStatsTracker {
	
	private Ship ship;
	private SampleHistory hullLevel = new SampleHistory();
	private SampleHistory armorFraction = new SampleHistory();
	private SampleHistory fluxLevel = new SampleHistory();
	private SampleHistory hardFluxLevel = new SampleHistory();
	private SampleHistory distanceToEnemy = new SampleHistory();
	private SampleHistory backingOff = new SampleHistory();
	private SampleHistory threat = new SampleHistory();
	private SampleHistory takenDamage = new SampleHistory();
	private SampleHistory takenDamageTrend = new SampleHistory(60);
	private SampleHistory speedHistory = new SampleHistory();
	private SampleHistory accelerationHistory = new SampleHistory();
	/**
	 * Speed at the previous sample; it starts at 0, so the first acceleration sample is the full
	 * current speed divided by the interval.
	 */
	private float lastSpeed;
	
	private IntervalTracker intervalTracker = new IntervalTracker(0.75f, 1.25f);
	private List<DamageResult> dealtDamageList = new ArrayList<DamageResult>();
	private List<DamageResult> takenDamageList = new ArrayList<DamageResult>();
	
	public ShipStatsTracker(Ship ship) {
		this.ship = ship;
	}

	public void advance(float amount) {
		intervalTracker.advance(amount);
		if (!intervalTracker.intervalElapsed()) return;
		
		float intervalDuration = intervalTracker.getIntervalDuration();
		
		hullLevel.addSample(ship.getHullLevel(), intervalDuration);
		armorFraction.addSample(ship.getArmorGrid().getAverageArmorFraction(), intervalDuration);
		fluxLevel.addSample(ship.getFluxLevel(), intervalDuration);
		hardFluxLevel.addSample(ship.getHardFluxLevel(), intervalDuration);
		// Speed as a fraction of the top speed; acceleration as the change in speed per second.
		float speed = ship.getVelocity().length();
		// Dividing by at least 1 avoids division by zero: speed 150 with top speed 300 gives 0.5,
		// and a top speed of 0 gives 150.
		speedHistory.addSample(speed / Math.max(1f, ship.getMaxSpeed()), intervalDuration);
		// Example: speed going from 100 to 130 over a 1.25-second interval gives 30 / 1.25 = 24.
		accelerationHistory.addSample((speed - lastSpeed) / intervalDuration, intervalDuration);
		lastSpeed = speed;
		
		Ship nearestEnemy = CombatAIUtils.getNearestEnemy(ship, ShipAPI.HullSize.FRIGATE, 3000);
		// If no enemy is returned, 3000 is recorded as the distance.
		float distance = 3000;
		if (nearestEnemy != null) {
			// Gap between hulls, taken by subtracting 75% of both radii: centres 1000 apart with
			// radii 100 and 60 give 1000 - 120 = 880, and overlaps clamp to 0.
			distance = Utils.getDistance(ship.getLocation(), nearestEnemy.getLocation()) - (ship.getCollisionRadius() + nearestEnemy.getCollisionRadius()) * 0.75f;
			if (distance < 0) distance = 0;
		}
		distanceToEnemy.addSample(distance, intervalDuration);

		AI ai = ship.getAI();
		// 1 when the ship's AI is a ShipAIPlugin with the BACKING_OFF flag set, else 0, so each
		// sample of this history is 0 or 1.
		float backingOffValue = 0;
		if (ai instanceof ShipAIPlugin) {
			ShipwideAIFlags flags = ((ShipAIPlugin)ai).getAIFlags();
			if (flags != null && flags.hasFlag(ShipwideAIFlags.AIFlags.BACKING_OFF)) {
				backingOffValue = 1;
			}
		}
		backingOff.addSample(backingOffValue, intervalDuration);
		

		// Threat counts shield, armor and hull damage dealt since the last sample.
		float dealtThreat = 0;
		float dealtInHull = 0;
		for (DamageResult dr : dealtDamageList) {
			dealtThreat += dr.getDamageToHull() + dr.getDamageToShields() + dr.getDamageToArmor();
			dealtInHull += dr.getDamageToHull() + dr.getDamageToArmor();
		}
		threat.addSample(dealtThreat, intervalDuration);

		// takenDamage gets all three kinds, while takenDamageTrend, built with its own constructor
		// argument, gets only hull and armor damage, leaving out damage taken on shields.
		float takenDamageTotal = 0;
		float takenHullArmorDamage = 0;
		for (DamageResult dr : takenDamageList) {
			takenDamageTotal += dr.getDamageToHull() + dr.getDamageToShields() + dr.getDamageToArmor();
			takenHullArmorDamage += dr.getDamageToHull() + dr.getDamageToArmor();
		}
		takenDamage.addSample(takenDamageTotal, intervalDuration);
		takenDamageTrend.addSample(takenHullArmorDamage, intervalDuration);
		
		// Clearing here is what keeps a damage result from being counted in more than one sample.
		dealtDamageList.clear();
		takenDamageList.clear();
	}
	
	/**
	 * Queues a result until the next sampling advance; any number of calls between samples are
	 * summed into that one sample.
	 */
	public void onDamageDealt(DamageResult dr) {
		dealtDamageList.add(dr);
	}
	public void onDamageTaken(DamageResult dr) {
		takenDamageList.add(dr);
	}
	
	public Ship getShip() {
		return ship;
	}

	public SampleHistory getTakenDamageTrend() {
		return takenDamageTrend;
	}

	public SampleHistory getHullLevel() {
		return hullLevel;
	}

	public SampleHistory getArmorFraction() {
		return armorFraction;
	}

	public SampleHistory getFluxLevel() {
		return fluxLevel;
	}

	public SampleHistory getHardFluxLevel() {
		return hardFluxLevel;
	}

	public SampleHistory getDistanceToEnemy() {
		return distanceToEnemy;
	}

	public SampleHistory getBackingOff() {
		return backingOff;
	}

	public SampleHistory getThreat() {
		return threat;
	}

	/** The ship's speed over time, as a fraction of its top speed. */
	public SampleHistory getSpeedHistory() {
		return speedHistory;
	}

	/** How fast the ship's speed changed over time, per second. */
	public SampleHistory getAccelerationHistory() {
		return accelerationHistory;
	}

	public SampleHistory getTakenDamage() {
		return takenDamage;
	}
}
