/*
 * Sits between a maneuver and an EngineAI. Objects passed to registerObject are fed into a
 * CollisionAnalysisModule, and updateCollisions refreshes the speed cap and advances that
 * analysis. steer then takes an avoidance heading if one exists, else the target heading, and
 * passes it to the engine AI with a clamped speed fraction and the stored facing. currentMaxSpeed
 * is reset to the engine's effective max in both updateCollisions and steer, so a value from
 * setCurrentMaxSpeed lasts for one steer call.
 */
package com.fs.starfarer.combat.ai.movement;

import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.ai.collisions.CollisionAnalysisModule;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver.ManeuverContext;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class MovementController {
	
	private Ship ship;
	private EngineAI engineAI;
	private float maxSpeedFraction = 1f;
	private CollisionAnalysisModule collisionAnalysis;
	/**
	 * Kept here only so getLookAheadDistance can return what was last passed on to the collision
	 * analysis.
	 */
	private float lookAheadDistance = Float.MAX_VALUE;
	
	/**
	 * Passed to the engine AI unchanged, so Float.MAX_VALUE means no facing, as in BasicEngineAI.
	 */
	private float desiredFacing = Float.MAX_VALUE;
	private float currentMaxSpeed;

	private Vector2f targetOffset = null;

	public void removeObstacle(CombatEntity obstacle) {
		if (obstacle == null) return;
		collisionAnalysis.removeObstacle(obstacle);
	}
	public void removeThreat(CombatEntity threat) {
		if (threat == null) return;
		collisionAnalysis.removeThreat(threat);
	}
	
	public void setMaxSpeedFraction(float maxSpeedFraction) {
		this.maxSpeedFraction = maxSpeedFraction;
	}

	public MovementController(Ship ship, EngineAI engineAI, ManeuverContext context) {
		this.ship = ship;
		this.engineAI = engineAI;
		this.collisionAnalysis = new CollisionAnalysisModule(ship, context);
	}

	/**
	 * Each type goes to its own register method. Planets count only when they are a star and not a
	 * background planet, and any other object is ignored.
	 */
	public void registerObject(Object object) {
		if (object instanceof Ship) {
			collisionAnalysis.registerShip((Ship) object);
		} else if (object instanceof Asteroid) {
			collisionAnalysis.registerAsteroid((Asteroid) object);
		} else if (object instanceof Missile) {
			collisionAnalysis.registerMissile((Missile) object);
		} else if (object instanceof Planet) {
			Planet planet = (Planet) object;
			if (planet.isStar() && !planet.isBackgroundPlanet()) {
				collisionAnalysis.registerPlanet(planet);
			}
		}
	}
	
	public void registerObstacle(Object obstacle) {
		registerObject(obstacle);
	}	
	
	/**
	 * Stores the difference between the ship's current location and the destination, not the
	 * destination point itself.
	 */
	public void setTargetOffset(Vector2f destination) {
		collisionAnalysis.setTargetOffset(Utils.difference(ship.getLocation(), destination));
	}
	
	/** Heads for the ship being pursued, which is then no obstacle to steer around. */
	public void setPursuitTarget(Ship target) {
		collisionAnalysis.removeObstacle(target);
		collisionAnalysis.setTargetOffset(Utils.difference(ship.getLocation(), target.getLocation()));
	}
	
	public void setLookAheadDistance(float lookAheadDistance) {
		this.lookAheadDistance = lookAheadDistance;
		collisionAnalysis.setLookAheadDistance(lookAheadDistance);
	}
	
	public float getLookAheadDistance() {
		return lookAheadDistance;
	}
	
	public void setDesiredFacing(float facing) {
		desiredFacing = facing;
	}
	
	/**
	 * steer reads the collision state that this advances, so within a frame this call belongs
	 * before steer.
	 */
	public void updateCollisions(float dt) {
		this.currentMaxSpeed = ship.getEngineController().getEffectiveMaxSpeed();
		collisionAnalysis.advance(dt);
	}
	
	public boolean isCollisionImminent() {
		return collisionAnalysis.isCollisionImminent();
	}
	
	public float getCurrentMaxSpeed() {
		return currentMaxSpeed;
	}
	
	public void setCurrentMaxSpeed(float currentMaxSpeed) {
		this.currentMaxSpeed = currentMaxSpeed;
	}
	
	
	/**
	 * The speed fraction is the current cap over the effective max, limited by maxSpeedFraction
	 * and clamped to 0..1. Example: a cap of 150 with effective max 200 gives 0.75, and
	 * maxSpeedFraction 0.5 lowers it to 0.5.
	 */
	public void steer(float amount) {
		float max = currentMaxSpeed / ship.getEngineController().getEffectiveMaxSpeed();
		if (max > maxSpeedFraction) max = maxSpeedFraction;
		if (max > 1) max = 1;
		if (max < 0) max = 0;
		
		boolean hasHeadingToGoTo = false;
		float heading = 0f;
		
		if (collisionAnalysis.isCollisionImminent()) {
			collisionAnalysis.computeAvoidance();
		}
		
		// An avoidance heading overrides the target heading whenever the analysis has one.
		if (collisionAnalysis.hasAvoidanceHeading()) {
			heading = collisionAnalysis.getAvoidanceHeading();
			hasHeadingToGoTo = true;
		} else if (collisionAnalysis.hasTargetHeading()) {
			heading = collisionAnalysis.getTargetHeading();
			hasHeadingToGoTo = true;
		}
		
		if (hasHeadingToGoTo) {
			engineAI.setDesiredHeading(heading, max);
		} else {
			// With nowhere to go, the ship holds its current facing as heading at speed 0, so the
			// engine AI brakes to a stop.
			engineAI.setDesiredHeading(ship.getFacing(), 0f);
		}
		
		engineAI.setDesiredFacing(desiredFacing);
		
		
		// Drops any setCurrentMaxSpeed override after one use.
		currentMaxSpeed = ship.getEngineController().getEffectiveMaxSpeed();
	}

	public EngineAI getEngineAI() {
		return engineAI;
	}
	public Vector2f getAvoidanceVector() {
		return collisionAnalysis.getAvoidanceVector();
	}
	public Vector2f getSafeLocation() {
		return collisionAnalysis.getSafeLocation();
	}
	public CombatEntity getBlockingObject() {
		return collisionAnalysis.getBlockingObject();
	}
	
	public CollisionAnalysisModule getCollisionAnalysis() {
		return collisionAnalysis;
	}
	public float getDesiredFacing() {
		return desiredFacing;
	}
}
