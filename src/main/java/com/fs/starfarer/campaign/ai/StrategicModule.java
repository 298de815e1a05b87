/*
 * Keeps a timed list of entities a fleet must not engage, and offers a static helper that steers a
 * fleet around a centre point. advance passes the elapsed days to the tracker, which ages its
 * entries. Evasion is never barred. doCircularPatrol reads the patrol angle and distance from the
 * fleet's memory and writes them back, so a later call resumes the same circle until those memory
 * entries expire.
 */
package com.fs.starfarer.campaign.ai;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.ai.ModularFleetAIAPI;
import com.fs.starfarer.api.campaign.ai.StrategicModulePlugin;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.util.TimeoutTracker;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.prototype.Utils;

import java.io.Serializable;

import org.lwjgl.util.vector.Vector2f;

/** What a fleet may attack: anything but what it was barred from for a while. */
public class StrategicModule implements StrategicModulePlugin, Serializable {
	/** Degrees around the centre from one point of a circular patrol to the next. */
	private static final float PATROL_STEP = 45f;

	private TimeoutTracker<SectorEntityToken> doNotAttack = new TimeoutTracker<SectorEntityToken>();

	public TimeoutTracker<SectorEntityToken> getDoNotAttack() {
		return doNotAttack;
	}

	public boolean isAllowedToEngage(SectorEntityToken other) {
		return !doNotAttack.contains(other);
	}

	public boolean isAllowedToEvade(SectorEntityToken other) {
		return true;
	}

	public void advance(float days) {
		doNotAttack.advance(days);
	}

	/**
	 * Sends the fleet round the centre, minDist to maxDist out, from point to point PATROL_STEP
	 * degrees apart. The angle and distance are kept in the memory under the keys, for dirDays and
	 * distDays.
	 */
	public static void doCircularPatrol(CampaignFleet fleet, ModularFleetAIAPI ai, Vector2f center, String dirKey, String distKey,
			float dirDays, float distDays, int minDist, int maxDist) {
		MemoryAPI memory = fleet.getMemoryWithoutUpdate();
		// With no angle stored, the patrol starts from the fleet's own bearing from the centre, so
		// the fleet's first leg doesn't cross the circle.
		float angle = memory.contains(dirKey) ? memory.getFloat(dirKey) : Utils.getAngle(center, fleet.getLocation());
		// A fresh distance is random between minDist and maxDist; for example, 1000 and 2000 with
		// a random 0.25 give 1250.
		float dist = memory.contains(distKey) ? memory.getFloat(distKey) : minDist + (maxDist - minDist) * (float) Math.random();
		Vector2f point = Vector2f.add(center, scaled(Utils.getUnitVector(angle), dist), null);
		// A fleet within its own radius of the point counts as arrived, so the angle moves on one
		// step; a fleet of 5 ships has radius 40.
		if (Utils.getDistance(fleet.getLocation(), point) < fleet.getRadius()) {
			angle += PATROL_STEP;
			point = Vector2f.add(center, scaled(Utils.getUnitVector(angle), dist), null);
		}
		// Both values are written back on every call, with the stepped angle, so their expiry is
		// set again and the next call aims for the next point.
		memory.set(dirKey, angle, dirDays);
		memory.set(distKey, dist, distDays);
		ai.getNavModule().setDestination(point);
	}

	/**
	 * Scales v in place and returns that same object rather than a copy.
	 */
	private static Vector2f scaled(Vector2f v, float length) {
		v.scale(length);
		return v;
	}
}
