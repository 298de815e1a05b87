/*
 * Bundles the two fleets of a battle with each side's FleetGoal, all fixed in the constructor.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.fleet.FleetGoal;

/** How a battle came about: the two fleets and what each wants; all null for a mission. */
public class BattleCreationContext {
	private CampaignFleetAPI playerFleet;
	private FleetGoal playerGoal;
	private CampaignFleetAPI otherFleet;
	private FleetGoal otherGoal;

	/**
	 * Takes the player's side first, then the other side; swapping the pairs swaps which fleet is
	 * stored as the player's.
	 */
	public BattleCreationContext(CampaignFleetAPI playerFleet, FleetGoal playerGoal, CampaignFleetAPI otherFleet, FleetGoal otherGoal) {
		this.playerFleet = playerFleet;
		this.playerGoal = playerGoal;
		this.otherFleet = otherFleet;
		this.otherGoal = otherGoal;
	}
}
