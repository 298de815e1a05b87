package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.util.List;

/** What the AI asks about the battle around a ship. */
public class CombatAIUtils {

	/**
	 * The nearest enemy ship, not a wreck, of at least the size given, within the range (centre to
	 * centre); null if there is none.
	 */
	public static Ship getNearestEnemy(Ship ship, HullSize minSize, int range) {
		Ship best = null;
		float bestDist = range;
		List<Ship> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		for (Ship other : ships) {
			if (other.getOwner() == ship.getOwner() || other.isHulk()) continue;
			if (other.getHullSize().ordinal() < minSize.ordinal()) continue;
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			if (dist <= bestDist) {
				bestDist = dist;
				best = other;
			}
		}
		return best;
	}

	/** How far the ship's centre is from the edge of the other's collision circle, at least 0. */
	public static float getDistanceToCollision(Ship ship, CombatEntity with) {
		return Math.max(0f, Utils.getDistance(ship.getLocation(), with.getLocation()) - with.getCollisionRadius());
	}
}
