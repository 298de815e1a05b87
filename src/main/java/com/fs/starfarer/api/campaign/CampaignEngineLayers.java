/*
 * Enum whose order decides what is drawn on top: fleets last, over asteroids and planets.
 */
package com.fs.starfarer.api.campaign;

/** The campaign map's drawing layers, drawn in this order. */
public enum CampaignEngineLayers {
	PLANETS, ASTEROIDS, FLEETS
}
