/*
 * Sets up a two-against-two mission: the fleets and briefing, each side's ships, a loss condition
 * tied to the carrier's name, then a square map with one planet.
 */
package data.missions.carrier_strike;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;
import com.fs.starfarer.api.mission.MissionDefinitionPlugin;

/** A carrier and its escort against a destroyer group, by a barren planet. */
public class MissionDefinition implements MissionDefinitionPlugin {
	public void defineMission(MissionDefinitionAPI api) {
		api.initFleet(FleetSide.PLAYER, "HSS", FleetGoal.ATTACK, false);
		api.initFleet(FleetSide.ENEMY, "", FleetGoal.ATTACK, true);
		api.setFleetTagline(FleetSide.PLAYER, "Carrier group");
		api.setFleetTagline(FleetSide.ENEMY, "Destroyer screen");
		api.addBriefingItem("Destroy the enemy fleet");
		api.addBriefingItem("Keep the carrier alive");

		api.addToFleet(FleetSide.PLAYER, "kestrel_Standard", FleetMemberType.SHIP, null, false);
		// Named so that defeatOnShipLoss below can find it; the two strings must match exactly.
		api.addToFleet(FleetSide.PLAYER, "bastion_Carrier", FleetMemberType.SHIP, "HSS Steadfast", false);
		api.addToFleet(FleetSide.ENEMY, "harrier_Assault", FleetMemberType.SHIP, null, false);
		api.addToFleet(FleetSide.ENEMY, "harrier_warden_Support", FleetMemberType.SHIP, null, false);
		api.defeatOnShipLoss("HSS Steadfast");

		// Bounds run from -3000 to 3000 on both axes, and the planet lies off-centre inside them.
		api.initMap(-3000f, 3000f, 3000f, -3000f);
		api.addPlanet(-1500f, 1000f, 300f, "barren", 600f);
	}
}
