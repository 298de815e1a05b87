/*
 * Keeps a ship's CR and hull fraction, both clamped into 0 to 1 by their setters, and its mothball
 * flag.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.fleet.RepairTrackerAPI;

import java.io.Serializable;

/** A ship's combat readiness, 0 to 1, how much of its hull is whole, and whether it is mothballed. */
public class RepairTracker implements RepairTrackerAPI, Serializable {
	/**
	 * Starts at 0.7, the value getBaseCRForCrewXPLevel gives, so a new ship is not short of CR.
	 */
	private float cr = 0.7f;
	private float hullFraction = 1f;
	private boolean crashMothballed;

	public float getCR() {
		return cr;
	}

	public void setCR(float cr) {
		// E.g. 1.3 becomes 1 and -0.2 becomes 0.
		this.cr = Math.max(0f, Math.min(1f, cr));
	}

	public float getHullFraction() {
		return hullFraction;
	}

	public void setHullFraction(float hullFraction) {
		this.hullFraction = Math.max(0f, Math.min(1f, hullFraction));
	}

	public boolean isCrashMothballed() {
		return crashMothballed;
	}

	public void setCrashMothballed(boolean crashMothballed) {
		this.crashMothballed = crashMothballed;
	}
}
