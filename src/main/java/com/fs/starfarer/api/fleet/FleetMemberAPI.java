/*
 * Exposes one fleet member's modifiable stats, buff manager and repair tracker, checks of what
 * kind of member it is, and its fleet point cost and strength.
 */
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.campaign.BuffManagerAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;

/** A ship or fighter wing of a fleet, as scripts see it. */
public interface FleetMemberAPI {
	MutableShipStatsAPI getStats();

	BuffManagerAPI getBuffManager();

	RepairTrackerAPI getRepairTracker();

	boolean isFighterWing();

	boolean isCivilian();

	boolean canBeDeployedForCombat();

	float getFleetPointCost();

	/** How much the member adds to its fleet's strength. */
	float getMemberStrength();

	boolean isStation();

	boolean isCarrier();
}
