/*
 * Steers a fleet: a destination set by scripts, areas to stay away from for some days, and the
 * point to move toward each frame.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;

import org.lwjgl.util.vector.Vector2f;

/** Where a fleet steers: its destination, around what it avoids. */
public interface NavigationModulePlugin {
	/** The destination, or null to keep the fleet's own. */
	void setDestination(Vector2f destination);

	/**
	 * Keeps the fleet out of the inner radius around the entity, and away from it within the outer
	 * one, for so many days.
	 */
	void avoidEntity(SectorEntityToken entity, float minRange, float maxRange, float days);

	/**
	 * Like avoidEntity, but around a fixed point in the given location.
	 */
	void avoidLocation(LocationAPI location, Vector2f point, float minRange, float maxRange, float days);

	/** The point the fleet should move toward this frame. */
	Vector2f getClickToMoveLocation();
}
