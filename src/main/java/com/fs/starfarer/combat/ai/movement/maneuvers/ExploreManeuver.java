/*
 * Picks one random destination at construction and hands it to MoveToManeuver, which flies there;
 * the point is not picked again later.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.nebula.NebulaParams;

import org.lwjgl.util.vector.Vector2f;

/** Sends the ship to look for the enemy: to a random place in the half of the map toward the enemy's edge. */
public class ExploreManeuver extends MoveToManeuver {

	public ExploreManeuver(Ship ship, MovementController movement, Maneuver.ManeuverContext context) {
		super(ship, pickPlace(ship), context);
	}

	private static Vector2f pickPlace(Ship ship) {
		NebulaParams map = CombatEngine.getInstance().getCombatMap();
		float x = map.getMinX() + (float) Math.random() * (map.getMaxX() - map.getMinX());
		float midY = (map.getMinY() + map.getMaxY()) / 2f;
		float half = (map.getMaxY() - map.getMinY()) / 2f;
		// Owner 0 takes a point in the upper half of the map, from midY up to maxY, and any other
		// owner the lower half; x spans the whole width.
		float y = ship.getOriginalOwner() == 0 ? midY + (float) Math.random() * half : midY - (float) Math.random() * half;
		return new Vector2f(x, y);
	}
}
