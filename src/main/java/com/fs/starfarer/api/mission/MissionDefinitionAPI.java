/*
 * Gives a mission's script the calls that set up a battle: each side's fleet, tagline, goal and
 * ships, the briefing lines, a named ship whose loss decides defeat, and a map bounded by four
 * distances with nebulae, asteroid fields, objectives and planets placed by coordinates. Ships are
 * added by variant id together with a member type, a name, and whether they start mothballed.
 */
package com.fs.starfarer.api.mission;

import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;

/** What a mission's script builds the mission with. */
public interface MissionDefinitionAPI {
	/** Starts a side's fleet; every other call for that side comes after. */
	void initFleet(FleetSide side, String defaultName, FleetGoal goal, boolean attacker);

	void setFleetTagline(FleetSide side, String tagline);

	void addBriefingItem(String item);

	/** A ship of the variant (or a wing) for the side; the player's first ship is the flagship. */
	FleetMemberAPI addToFleet(FleetSide side, String variantId, FleetMemberType type, String name, boolean mothball);

	/** The side of the ship with the name loses when it is destroyed. */
	void defeatOnShipLoss(String shipName);

	/** The map's edges, each a distance from its centre. */
	void initMap(float left, float right, float top, float bottom);

	void addNebula(float x, float y, float radius);

	void addAsteroidField(float x, float y, float width, float height, float minSize, float maxSize, int count);

	void addObjective(float x, float y, String type, BattleObjectiveAPI.Importance importance);

	void addPlanet(float x, float y, float radius, String type, float spriteWidth);
}
