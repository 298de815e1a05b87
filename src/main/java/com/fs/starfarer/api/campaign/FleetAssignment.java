/*
 * The orders a fleet's assignment queue can hold.
 */
package com.fs.starfarer.api.campaign;

/** What a fleet has been told to do. */
public enum FleetAssignment {
	HOLD, STANDING_DOWN, INTERCEPT
}
