/*
 * Names the two sides that a mission script adds fleets and ships to.
 */
package com.fs.starfarer.api.mission;

/** The sides of a mission. */
public enum FleetSide {
	PLAYER, ENEMY
}
