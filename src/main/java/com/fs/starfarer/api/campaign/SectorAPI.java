/*
 * The sector as scripts reach it: the clock, the player fleet, hyperspace, the economy, factions
 * by id, the rules, and pings shown on entities.
 */
package com.fs.starfarer.api.campaign;

/** The sector of a campaign, as scripts see it. */
public interface SectorAPI {
	CampaignClockAPI getClock();

	CampaignFleetAPI getPlayerFleet();

	LocationAPI getHyperspace();

	/** Rings of the named ping spread around the entity. */
	void addPing(SectorEntityToken entity, String pingType);

	EconomyAPI getEconomy();

	/**
	 * Looks the faction up by id.
	 */
	FactionAPI getFaction(String id);

	FactionAPI getPlayerFaction();

	RulesAPI getRules();
}
