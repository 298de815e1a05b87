/*
 * Holds an optional destination and a list of timed avoidances; advance counts their days down and
 * drops the spent ones. getClickToMoveLocation starts from the heading toward the destination. For
 * each avoided place in the fleet's current location that lies within range, it adds a push away
 * from that place, then turns the summed heading back into a point. An avoided entity is followed
 * wherever it moves; an avoided point stays fixed.
 */
package com.fs.starfarer.campaign.ai;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.ai.NavigationModulePlugin;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.prototype.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Where a fleet steers: toward its destination (or the one it already has), turned away from what
 * it avoids, the harder the nearer.
 */
public class NavigationModule implements NavigationModulePlugin, Serializable {
	/** A place avoided for a while: an entity, or a point of a location. */
	private static class Avoid implements Serializable {
		SectorEntityToken entity;
		LocationAPI location;
		Vector2f point;
		float minRange;
		float maxRange;
		float daysLeft;
	}

	private CampaignFleet fleet;
	private Vector2f destination;
	private List<Avoid> avoids = new ArrayList<Avoid>();

	public NavigationModule(CampaignFleet fleet) {
		this.fleet = fleet;
	}

	public void setDestination(Vector2f destination) {
		// The vector itself is kept, not a copy, so later changes the caller makes to it move the
		// destination.
		this.destination = destination;
	}

	public void avoidEntity(SectorEntityToken entity, float minRange, float maxRange, float days) {
		// An entity has at most one avoidance: a new call replaces the old range and days instead
		// of stacking. Looping over a copy lets the list shrink inside the loop without a
		// ConcurrentModificationException.
		for (Avoid avoid : new ArrayList<Avoid>(avoids)) {
			if (avoid.entity == entity) avoids.remove(avoid);
		}
		// The entity's location is captured now, and the avoidance counts only while the fleet is
		// in that location.
		add(entity, entity.getContainingLocation(), null, minRange, maxRange, days);
	}

	public void avoidLocation(LocationAPI location, Vector2f point, float minRange, float maxRange, float days) {
		// Points are never merged: each call adds another avoidance, and pushes from nearby ones
		// add up.
		add(null, location, point, minRange, maxRange, days);
	}

	private void add(SectorEntityToken entity, LocationAPI location, Vector2f point, float minRange, float maxRange, float days) {
		Avoid avoid = new Avoid();
		avoid.entity = entity;
		avoid.location = location;
		avoid.point = point;
		avoid.minRange = minRange;
		avoid.maxRange = maxRange;
		avoid.daysLeft = days;
		avoids.add(avoid);
	}

	public void advance(float days) {
		// An avoidance made for 2 days and advanced by 0.5 per step lasts four steps; at 0 or
		// below it is removed.
		for (Avoid avoid : new ArrayList<Avoid>(avoids)) {
			avoid.daysLeft -= days;
			if (avoid.daysLeft <= 0) avoids.remove(avoid);
		}
	}

	/**
	 * The destination, or else the fleet's own move destination, or where it is; when something
	 * avoided is within its range, a point as far off in the direction steered away from it.
	 */
	public Vector2f getClickToMoveLocation() {
		Vector2f loc = fleet.getLocation();
		// The set destination wins over the fleet's own; with neither, the fleet steers toward
		// where it already is.
		Vector2f dest = destination != null ? destination : fleet.getMoveDestination() != null ? fleet.getMoveDestination() : loc;
		Vector2f steer = Utils.getDirection(loc, dest);
		boolean avoiding = false;
		for (Avoid avoid : avoids) {
			// Avoidances in other locations give no push here but still count down in advance.
			if (avoid.location != fleet.getContainingLocation()) continue;
			Vector2f from = avoid.entity != null ? avoid.entity.getLocation() : avoid.point;
			float dist = Utils.getDistance(loc, from);
			// Beyond the larger range there is no push; taking the larger also covers a minRange
			// set above maxRange.
			if (dist >= Math.max(avoid.minRange, avoid.maxRange)) continue;
			// With minRange 100 and maxRange 300, a distance of 200 gives 0.5, 250 gives 0.25 and
			// 80 gives 2. The division runs only when the distance lies strictly between the two
			// ranges, so its divisor is never zero.
			float weight = dist <= avoid.minRange ? 2f : (avoid.maxRange - dist) / (avoid.maxRange - avoid.minRange);
			Vector2f away = Utils.getDirection(from, loc);
			away.scale(weight);
			Vector2f.add(steer, away, steer);
			avoiding = true;
		}
		// A copy is returned, so callers can't change the stored destination through it.
		if (!avoiding) return new Vector2f(dest);
		Utils.normalize(steer);
		// With the destination 50 away and a radius of 30, the point lands 120 off, so while
		// avoiding, the fleet always gets a point at least four radii away.
		steer.scale(Math.max(Utils.getDistance(loc, dest), fleet.getRadius() * 4f));
		return Vector2f.add(loc, steer, null);
	}
}
