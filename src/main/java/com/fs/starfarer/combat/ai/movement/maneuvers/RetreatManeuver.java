/*
 * Retreats a ship straight off its own map edge. execute aims 1000 units past the edge at the
 * ship's current x, beyond the line that advance tests. advance removes the ship from the engine
 * once its y is past the edge itself.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.CombatAIUtils;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.nebula.NebulaParams;

import org.lwjgl.util.vector.Vector2f;

/**
 * Flies the ship off the map by its side's edge (side 0's is the bottom, the other's the top);
 * past the edge it leaves the battle.
 */
public class RetreatManeuver implements Maneuver {
	private Ship ship;

	/** The movement controller and context of the AI are not needed to fly straight off the map. */
	public RetreatManeuver(Ship ship, MovementController movement, Maneuver.ManeuverContext context) {
		this.ship = ship;
	}

	public void advance(float amount) {
		NebulaParams map = CombatEngine.getInstance().getCombatMap();
		float y = ship.getOriginalOwner() == 0 ? map.getMinY() : map.getMaxY();
		boolean past = ship.getOriginalOwner() == 0 ? ship.getLocation().y < y : ship.getLocation().y > y;
		// The isInPlay check keeps removeObject to one call for a ship already taken out.
		if (past && CombatEngine.getInstance().isInPlay(ship)) CombatEngine.getInstance().removeObject(ship);
	}

	public boolean isInterruptible() {
		return true;
	}

	/** Heads for the edge, a little past it, straight out from where the ship is. */
	public void execute() {
		NebulaParams map = CombatEngine.getInstance().getCombatMap();
		float y = ship.getOriginalOwner() == 0 ? map.getMinY() - 1000f : map.getMaxY() + 1000f;
		CombatAIUtils.flyTowards(ship, new Vector2f(ship.getLocation().x, y), 0f);
	}

	public float getDesiredHeading() {
		// Fixed toward lower y (270) for owner 0 and higher y (90) otherwise, matching the edge
		// choice above wherever the ship is.
		return ship.getOriginalOwner() == 0 ? 270f : 90f;
	}

	public float getDesiredFacing() {
		return getDesiredHeading();
	}

	public CombatEntity getTarget() {
		return null;
	}
}
