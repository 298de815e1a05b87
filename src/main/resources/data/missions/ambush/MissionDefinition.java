/*
 * Sets up the mission in order: both fleets with their taglines and briefing, the ships on each
 * side, the loss condition, then the map with its terrain and one objective.
 */
package data.missions.ambush;

import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.api.mission.MissionDefinitionAPI;
import com.fs.starfarer.api.mission.MissionDefinitionPlugin;

/** Two frigates against raiders in a nebula, among drifting rocks, around a navigation buoy. */
public class MissionDefinition implements MissionDefinitionPlugin {
	public void defineMission(MissionDefinitionAPI api) {
		api.initFleet(FleetSide.PLAYER, "HSS", FleetGoal.ATTACK, false);
		api.initFleet(FleetSide.ENEMY, "", FleetGoal.ATTACK, true);
		api.setFleetTagline(FleetSide.PLAYER, "Patrol group");
		api.setFleetTagline(FleetSide.ENEMY, "Raiders");
		api.addBriefingItem("Destroy the raiders");
		api.addBriefingItem("The HSS Resolute must survive");

		// defeatOnShipLoss looks up the name given here, so the two strings must match; the second
		// Kestrel has no set name.
		api.addToFleet(FleetSide.PLAYER, "kestrel_Standard", FleetMemberType.SHIP, "HSS Resolute", false);
		api.addToFleet(FleetSide.PLAYER, "kestrel_Standard", FleetMemberType.SHIP, null, false);
		api.addToFleet(FleetSide.ENEMY, "shade_Strike", FleetMemberType.SHIP, null, false);
		api.addToFleet(FleetSide.ENEMY, "kestrel_Standard", FleetMemberType.SHIP, null, false);
		// Losing the named ship loses the mission.
		api.defeatOnShipLoss("HSS Resolute");

		// A square map from -3000 to 3000 on both axes; the first nebula, the asteroid field and
		// the buoy all sit at its centre.
		api.initMap(-3000f, 3000f, 3000f, -3000f);
		api.addNebula(0f, 0f, 1200f);
		api.addNebula(-1800f, 900f, 600f);
		api.addAsteroidField(0f, 0f, 4000f, 1200f, 10f, 30f, 40);
		api.addObjective(0f, 0f, "nav_buoy", BattleObjectiveAPI.Importance.NORMAL);
	}
}
