/*
 * A fleet entity of the sector: its members through getFleetData, its AI, the battle it is in, its
 * station mode, strength, speed and movement target.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI;
import com.fs.starfarer.api.fleet.FleetDataAPI;

import org.lwjgl.util.vector.Vector2f;

/** A fleet in the sector. */
public interface CampaignFleetAPI extends SectorEntityToken {
	FleetDataAPI getFleetData();

	/** The fleet's AI; the player's fleet has none. */
	CampaignFleetAIAPI getAI();

	BattleAPI getBattle();

	boolean isStationMode();

	float getFleetPoints();

	float getTravelSpeed();

	/** Where the fleet is heading, or null. */
	Vector2f getMoveDestination();

	/**
	 * Sets the point that getMoveDestination then returns.
	 */
	void setMoveDestination(float x, float y);

	/** Applies the members' buffs to their stats now. */
	void forceSync();
}
