/*
 * Reads a member's CR and hull fraction, and can mark it crash-mothballed through a single boolean
 * setter.
 */
package com.fs.starfarer.api.fleet;

/** A fleet member's combat readiness and state of repair. */
public interface RepairTrackerAPI {
	float getCR();

	/** How much of the hull is whole, 0 to 1. */
	float getHullFraction();

	/** Mothballs the ship in haste, as a fleet does before it flees. */
	void setCrashMothballed(boolean crashMothballed);
}
