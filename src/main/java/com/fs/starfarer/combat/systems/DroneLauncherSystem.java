/*
 * A ship system that keeps a list of the drones it launched: useSystem builds Ship objects from
 * the spec's drone variant until the list reaches the spec's maximum, and advanceImpl drops hulks
 * and drones no longer in play so the next use can refill them. Each drone's DroneAI is handed
 * this system along with the mother ship.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.system.drones.DroneAI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.ShipSystemSpec;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * On use, launches drones of the spec's variant until the ship has its spec's number out; each
 * flies under a DroneAI that keeps it around the ship and dies with it.
 */
public class DroneLauncherSystem extends BaseShipSystem {
	private List<Ship> drones = new ArrayList<Ship>();

	public DroneLauncherSystem(Ship ship, ShipSystemSpec spec) {
		super(ship, spec);
	}

	/** The drones out now. */
	public List<Ship> getDrones() {
		return drones;
	}

	/** Forgets drones that were destroyed. */
	public void advanceImpl(float amount) {
		// Iterates over a copy because removing from the list being walked would throw a
		// ConcurrentModificationException.
		for (Ship drone : new ArrayList<Ship>(drones)) {
			if (drone.isHulk() || !CombatEngine.getInstance().isInPlay(drone)) drones.remove(drone);
		}
		if (isActive()) maintainStatus(STATUSKEY1, drones.size() + " of " + spec.getMaxDrones() + " drones out", false);
	}

	public void useSystem() {
		while (drones.size() < spec.getMaxDrones()) {
			FleetMember member = new FleetMember(FleetMemberType.SHIP, spec.getDroneVariant());
			member.setOwner(ship.getOwner());
			Ship drone = new Ship(member);
			drone.setDrone(true);
			drone.setOwner(ship.getOwner());
			// All drones launched in one use start at the same point, one collision radius behind
			// the ship, with its velocity and facing.
			Vector2f out = Utils.getUnitVector(ship.getFacing() + 180f);
			out.scale(ship.getCollisionRadius());
			drone.getLocation().set(Vector2f.add(ship.getLocation(), out, null));
			drone.getVelocity().set(ship.getVelocity());
			drone.setFacing(ship.getFacing());
			drone.setAI(new DroneAI(drone, ship, this));
			drones.add(drone);
			CombatEngine.getInstance().addObject(drone);
		}
	}
}
