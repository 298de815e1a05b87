/*
 * Predicts collisions for one ship against a set of registered obstacles, treating both as moving
 * in straight lines at their current velocities. Advance must run before the queries. It drops
 * obstacles that left play or lie beyond FORGET_RANGE, then finds the obstacle that reaches its
 * closest approach soonest within the combined radii plus CLEARANCE. The look-ahead is capped both
 * by MAX_LOOK_AHEAD_TIME and by the look-ahead distance at the ship's current speed.
 * ComputeAvoidance then turns that result into a unit direction. Obstacles are held as plain
 * Objects, with planets given their own branch in the locationOf, velocityOf and radiusOf helpers.
 */
package com.fs.starfarer.combat.ai.collisions;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver.ManeuverContext;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

/**
 * What a ship might run into: the ships, rocks, missiles and planets registered with it. Each
 * advance it finds the one the ship would hit soonest on the courses both are on, if any, and
 * which way to slide clear of it; it also keeps where the ship wants to go, and a safe place away
 * from the enemies near it.
 */
public class CollisionAnalysisModule {
	/** How far ahead in time a collision counts, at most. */
	public static final float MAX_LOOK_AHEAD_TIME = 2f;
	/** Room kept between the ship and what it passes. */
	public static final float CLEARANCE = 25f;
	/** Obstacles farther than this are dropped. */
	public static final float FORGET_RANGE = 3000f;
	/** Enemies within this range push the safe location away. */
	public static final float SAFE_LOCATION_RANGE = 2000f;

	private Ship ship;
	/**
	 * Insertion-ordered set, so registering the same object twice has no effect, and ties in
	 * collision time go to the object registered first.
	 */
	private Set<Object> obstacles = new LinkedHashSet<Object>();
	private Vector2f targetOffset;
	/**
	 * Unlimited by default, which leaves MAX_LOOK_AHEAD_TIME as the only bound.
	 */
	private float lookAheadDistance = Float.MAX_VALUE;
	private Object blocking;
	private float timeToCollision;
	private Vector2f avoidanceVector;

	/** context: the AI the module serves. */
	public CollisionAnalysisModule(Ship ship, ManeuverContext context) {
		this.ship = ship;
	}

	public void registerShip(Ship other) {
		if (other != ship) obstacles.add(other);
	}

	public void registerAsteroid(Asteroid asteroid) {
		obstacles.add(asteroid);
	}

	public void registerMissile(Missile missile) {
		obstacles.add(missile);
	}

	public void registerPlanet(Planet planet) {
		obstacles.add(planet);
	}

	public void removeObstacle(CombatEntity obstacle) {
		obstacles.remove(obstacle);
	}

	public void removeThreat(CombatEntity threat) {
		obstacles.remove(threat);
	}

	/** Where the ship stands relative to where it wants to go; the target heading points back along it. */
	public void setTargetOffset(Vector2f targetOffset) {
		this.targetOffset = targetOffset;
	}

	public void setLookAheadDistance(float lookAheadDistance) {
		this.lookAheadDistance = lookAheadDistance;
	}

	public boolean hasTargetHeading() {
		// An offset of length 1 or less counts as no heading, so a ship already at its goal gets
		// none.
		return targetOffset != null && targetOffset.lengthSquared() > 1f;
	}

	public float getTargetHeading() {
		// Negated because the offset points from the goal to the ship.
		return Utils.getAngle(new Vector2f(-targetOffset.x, -targetOffset.y));
	}

	private Vector2f locationOf(Object o) {
		// Anything that is not a Planet is cast to CombatEntity; the register methods add only
		// ships, asteroids, missiles and planets.
		return o instanceof Planet ? ((Planet) o).getLocation() : ((CombatEntity) o).getLocation();
	}

	private Vector2f velocityOf(Object o) {
		// Planets are treated as stationary.
		return o instanceof Planet ? new Vector2f() : ((CombatEntity) o).getVelocity();
	}

	private float radiusOf(Object o) {
		return o instanceof Planet ? ((Planet) o).getRadius() : ((CombatEntity) o).getCollisionRadius();
	}

	/** Drops obstacles gone or far, and finds the soonest collision within the look-ahead. */
	public void advance(float amount) {
		CombatEngine engine = CombatEngine.getInstance();
		blocking = null;
		timeToCollision = Float.MAX_VALUE;
		// Speed is clamped to at least 1, so a stopped ship divides safely and gets the full time
		// cap. At speed 200 with a look-ahead distance of 300 the window is 1.5 seconds; at speed
		// 100 it is capped at 2.
		float speed = Math.max(1f, ship.getVelocity().length());
		float lookAhead = Math.min(MAX_LOOK_AHEAD_TIME, lookAheadDistance / speed);
		// Iterates a copy because out-of-range obstacles are removed inside the loop.
		for (Object o : new ArrayList<Object>(obstacles)) {
			if (!engine.isInPlay(o) || Utils.getDistance(ship.getLocation(), locationOf(o)) > FORGET_RANGE) {
				obstacles.remove(o);
				continue;
			}
			Vector2f rel = Vector2f.sub(ship.getVelocity(), velocityOf(o), new Vector2f());
			Vector2f to = Vector2f.sub(locationOf(o), ship.getLocation(), new Vector2f());
			float reach = ship.getCollisionRadius() + radiusOf(o) + CLEARANCE;
			float time;
			// Already closer than the combined radii plus clearance counts as a collision now.
			if (to.length() < reach) {
				time = 0f;
			} else {
				float speed2 = rel.lengthSquared();
				// Near-zero relative speed means the spacing stays the same, so no collision is
				// predicted.
				if (speed2 < 1f) continue;
				// Time of closest approach: the offset projected onto the relative velocity,
				// divided by the squared relative speed. A negative value means the two are moving
				// apart.
				time = Vector2f.dot(to, rel) / speed2;
				if (time < 0 || time > lookAhead) continue;
				// The offset left at closest approach; if it exceeds the reach, the ship passes
				// clear.
				Vector2f miss = new Vector2f(to.x - rel.x * time, to.y - rel.y * time);
				if (miss.length() > reach) continue;
			}
			// The strict comparison keeps the first obstacle found when times tie.
			if (time < timeToCollision) {
				timeToCollision = time;
				blocking = o;
			}
		}
		// The vector is cleared only here, so while something still blocks, the old vector stays
		// until computeAvoidance runs again.
		if (blocking == null) avoidanceVector = null;
	}

	public boolean isCollisionImminent() {
		return blocking != null;
	}

	/**
	 * The way to slide clear of what the ship would hit: away from where it will be, across the
	 * course the ship runs on it.
	 */
	public void computeAvoidance() {
		if (blocking == null) return;
		Vector2f rel = Vector2f.sub(ship.getVelocity(), velocityOf(blocking), new Vector2f());
		Vector2f at = new Vector2f(locationOf(blocking).x - rel.x * timeToCollision, locationOf(blocking).y - rel.y * timeToCollision);
		// This is the closest-approach offset reversed. It points across the relative course
		// toward the side the ship already passes on, or straight away from the obstacle when they
		// already overlap.
		Vector2f away = Vector2f.sub(ship.getLocation(), at, new Vector2f());
		// A head-on course leaves no sideways offset, so the relative velocity turned by 90 is
		// used instead.
		if (away.lengthSquared() < 1f) away = Utils.rotate(rel, 90f);
		avoidanceVector = Utils.normalize(away);
	}

	public boolean hasAvoidanceHeading() {
		return blocking != null && avoidanceVector != null;
	}

	public float getAvoidanceHeading() {
		return Utils.getAngle(avoidanceVector);
	}

	/** The way out of a collision about to happen, or null when none is. */
	public Vector2f getAvoidanceVector() {
		// Null whenever nothing blocks, even if computeAvoidance has not run since.
		return blocking == null ? null : avoidanceVector;
	}

	public CombatEntity getBlockingObject() {
		// Null when nothing blocks or the blocker is not a CombatEntity.
		return blocking instanceof CombatEntity ? (CombatEntity) blocking : null;
	}

	/** A place a screen's width away from the enemies near the ship, or null when none is near. */
	public Vector2f getSafeLocation() {
		Vector2f away = new Vector2f();
		List<Ship> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		for (Ship other : ships) {
			if (other.isHulk() || !other.isEnemyOf(ship) || other.isFighter()) continue;
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			if (dist > SAFE_LOCATION_RANGE) continue;
			// Each enemy adds one direction regardless of its distance, so several enemies on one
			// side outweigh a single nearer one.
			Vector2f.add(away, Utils.getDirection(other.getLocation(), ship.getLocation()), away);
		}
		// Also null when enemies on opposite sides cancel each other out.
		if (away.lengthSquared() < 0.01f) return null;
		Utils.normalize(away).scale(SAFE_LOCATION_RANGE * 0.5f);
		return Vector2f.add(away, ship.getLocation(), away);
	}
}
