/*
 * Short-term targeting of a fleet. It is advanced in days and holds the current target, or a
 * priority target kept ahead for a set time.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.campaign.SectorEntityToken;

/** What a fleet chases, holds against or runs from, moment by moment. */
public interface TacticalModulePlugin {
	void advance(float days);

	void setTarget(SectorEntityToken target);

	/** A target kept ahead of any other for so many days. */
	void setPriorityTarget(SectorEntityToken target, float days, boolean followMode);

	boolean isStandingDown();
}
