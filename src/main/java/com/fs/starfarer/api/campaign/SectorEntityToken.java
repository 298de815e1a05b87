/*
 * Base interface for every entity placed in a sector location. It gives identity and names,
 * position, velocity, radius and facing, the owning faction and containing location, status flags,
 * tags and rules memory. Fleets, planets, jump points, terrain and asteroids all extend it.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;

import org.lwjgl.util.vector.Vector2f;

/** Anything placed in a location of the sector: a star, a planet, a relay, a fleet. */
public interface SectorEntityToken {
	/** How much one entity's sensors make out of another. */
	enum VisibilityLevel {
		/**
		 * The levels rise in order: NONE, then the composition, then the composition together with
		 * the faction.
		 */
		NONE, COMPOSITION_DETAILS, COMPOSITION_AND_FACTION_DETAILS
	}

	String getId();

	String getName();

	String getFullName();

	/**
	 * Position within the containing location, not on the hyperspace map.
	 */
	Vector2f getLocation();

	Vector2f getVelocity();

	float getRadius();

	float getFacing();

	FactionAPI getFaction();

	LocationAPI getContainingLocation();

	/** Where the entity is on the hyperspace map: its own place there, or its system's. */
	Vector2f getLocationInHyperspace();

	boolean isInHyperspace();

	/** Whether the entity is where the player's fleet is. */
	boolean isInCurrentLocation();

	boolean isPlayerFleet();

	boolean isAlive();

	boolean isTransponderOn();

	VisibilityLevel getVisibilityLevelTo(SectorEntityToken other);

	boolean hasTag(String tag);

	MemoryAPI getMemoryWithoutUpdate();
}
