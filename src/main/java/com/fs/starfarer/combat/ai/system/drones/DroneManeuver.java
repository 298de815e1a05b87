/*
 * Computes a drone's station around its mothership in advance and writes it into the DroneAI's
 * desired location. It also caps the movement controller's speed by distance to the station.
 * execute does nothing, and the maneuver reports itself not interruptible.
 */
package com.fs.starfarer.combat.ai.system.drones;

import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.BaseShipSystem;
import com.fs.starfarer.combat.systems.DroneLauncherSystem;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * Keeps a drone on its station around its mothership: the drones of a launcher spread evenly
 * around it, just outside its hull, turning with it. The drone steers there through its movement
 * controller, slowing as it arrives, and faces the way the mothership does.
 */
public class DroneManeuver implements Maneuver {
	/** How far outside the mothership's hull the drones fly. */
	public static final float STATION_GAP = 60f;

	private Ship drone;
	private Ship mothership;
	private MovementController movement;
	private BaseShipSystem system;
	private DroneAI ai;

	public DroneManeuver(Ship drone, Ship mothership, MovementController movement, BaseShipSystem system, DroneAI ai) {
		this.drone = drone;
		this.mothership = mothership;
		this.movement = movement;
		this.system = system;
		this.ai = ai;
	}

	/** Moves the drone's station to where it is now around the mothership. */
	public void advance(float amount) {
		int index = 0, count = 1;
		if (system instanceof DroneLauncherSystem) {
			DroneLauncherSystem launcher = (DroneLauncherSystem) system;
			// A drone missing from the launcher's list (indexOf -1) takes slot 0. count is at
			// least 1, so the division below is defined. A system that is not a
			// DroneLauncherSystem leaves the drone at slot 0 of 1.
			index = Math.max(0, launcher.getDrones().indexOf(drone));
			count = Math.max(1, launcher.getDrones().size());
		}
		// Slots are spread evenly from the mothership's facing: with 3 drones, slot 1 sits at
		// facing + 120 degrees.
		Vector2f station = Utils.getUnitVector(mothership.getFacing() + 360f * index / count);
		station.scale(mothership.getCollisionRadius() + drone.getCollisionRadius() + STATION_GAP);
		Vector2f.add(station, mothership.getLocation(), station);
		ai.getDesiredLocation().set(station);
		float dist = Utils.getDistance(drone.getLocation(), station);
		// The speed fraction falls linearly inside STATION_GAP: 30 units away gives 0.5, and 60 or
		// more gives full speed.
		movement.setMaxSpeedFraction(Math.min(1f, dist / STATION_GAP));
	}

	/** The drone never steers itself: its movement controller flies it to its station. */
	public boolean isInterruptible() {
		return false;
	}

	public void execute() {
	}

	public float getDesiredHeading() {
		return mothership.getFacing();
	}

	public float getDesiredFacing() {
		return mothership.getFacing();
	}

	public CombatEntity getTarget() {
		return mothership;
	}
}
