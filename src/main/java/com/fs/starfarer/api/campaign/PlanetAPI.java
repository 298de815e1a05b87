/*
 * A planet entity; isStar tells stars from planets.
 */
package com.fs.starfarer.api.campaign;

/** A planet or a star. */
public interface PlanetAPI extends SectorEntityToken {
	boolean isStar();
}
