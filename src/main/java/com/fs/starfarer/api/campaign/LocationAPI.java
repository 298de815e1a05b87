/*
 * A location holding entities that can be found by tag, with a hyperspace flag and a map position;
 * createToken makes a plain point entity in it.
 */
package com.fs.starfarer.api.campaign;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/** A place that holds entities: a star system, or hyperspace. */
public interface LocationAPI {
	boolean isHyperspace();

	/** The place of the location on the hyperspace map. */
	Vector2f getLocation();

	/**
	 * Every entity here that carries the tag.
	 */
	List<SectorEntityToken> getEntitiesWithTag(String tag);

	/** A bare point in this location. */
	SectorEntityToken createToken(float x, float y);
}
