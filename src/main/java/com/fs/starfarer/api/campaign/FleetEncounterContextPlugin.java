/*
 * One encounter: its battle, whether fighting has begun, and for a pair of fleets, whether the
 * first may still pursue the second, or disengage and harry it.
 */
package com.fs.starfarer.api.campaign;

/** An encounter between fleets, and what each side may still do in it. */
public interface FleetEncounterContextPlugin {
	enum PursueAvailability {
		AVAILABLE, NOT_AVAILABLE
	}

	enum DisengageHarryAvailability {
		AVAILABLE, NOT_AVAILABLE
	}

	BattleAPI getBattle();

	boolean isEngagedInHostilities();

	/**
	 * Answers for the first fleet acting against the second.
	 */
	PursueAvailability getPursuitAvailability(CampaignFleetAPI fleet, CampaignFleetAPI other);

	DisengageHarryAvailability getDisengageHarryAvailability(CampaignFleetAPI fleet, CampaignFleetAPI other);
}
