package data.scripts.world;

import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorGeneratorPlugin;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.ArrivalBuffScript;
import com.fs.starfarer.campaign.BaseCampaignEntity;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignPlanet;
import com.fs.starfarer.campaign.CircularOrbit;
import com.fs.starfarer.campaign.JumpPoint;
import com.fs.starfarer.campaign.StarSystem;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;

import java.awt.Color;

/**
 * The sector of a new game: the Tessera system (a star, two planets, a comm relay and a jump point
 * to hyperspace), the player's fleet, an independent patrol and a pirate band.
 */
public class SectorGen implements SectorGeneratorPlugin {
	public void generate(SectorAPI sector) {
		CampaignEngine engine = (CampaignEngine) sector;
		StarSystem system = engine.createStarSystem("Tessera", 4000, 2000);
		CampaignPlanet star = system.initStar("Tessera", "graphics/planets/star.png", new Color(255, 210, 140), 250);

		CampaignPlanet inner = new CampaignPlanet("Tessera I", "graphics/planets/planet.png", new Color(190, 120, 80), 60, false);
		system.addEntity(inner);
		inner.setOrbit(new CircularOrbit(star, 40, 900, 80));
		CampaignPlanet outer = new CampaignPlanet("Tessera II", "graphics/planets/planet.png", new Color(90, 150, 220), 110, false);
		system.addEntity(outer);
		outer.setOrbit(new CircularOrbit(star, 200, 2600, 200));

		BaseCampaignEntity relay = new BaseCampaignEntity("tessera_relay");
		relay.setName("Tessera Relay");
		relay.setRadius(20);
		relay.addTag("comm_relay");
		relay.getIndicator().setColors(new Color(220, 220, 255, 255), null, 0);
		system.addEntity(relay);
		relay.setOrbit(new CircularOrbit(star, 300, 1600, 120));

		JumpPoint jumpPoint = new JumpPoint("Tessera Jump-point", 50);
		system.addEntity(jumpPoint);
		jumpPoint.setOrbit(new CircularOrbit(star, 300, 3200, 250));
		JumpPoint anchor = new JumpPoint("Tessera", 50);
		engine.getHyperspace().addEntity(anchor);
		anchor.getLocation().set(system.getLocation());
		jumpPoint.addDestination(new JumpPointAPI.JumpDestination(anchor));
		anchor.addDestination(new JumpPointAPI.JumpDestination(jumpPoint));

		CampaignFleet player = engine.createFleet("player", "Your fleet", false);
		player.addMember(new FleetMember(FleetMemberType.SHIP, "harrier_Assault"));
		player.addMember(new FleetMember(FleetMemberType.SHIP, "kestrel_Standard"));
		player.addMember(new FleetMember(FleetMemberType.SHIP, "kestrel_Standard"));
		player.getCargo().addCommodity("supplies", 60);
		player.getCargo().addCommodity("fuel", 60);
		player.getCargo().addCommodity("crew", 90);
		system.addEntity(player);
		player.getLocation().set(600, -500);
		engine.setPlayerFleet(player);

		CampaignFleet patrol = engine.createFleet("independent", "Independent Patrol", true);
		patrol.addMember(new FleetMember(FleetMemberType.SHIP, "kestrel_Standard"));
		patrol.addMember(new FleetMember(FleetMemberType.SHIP, "kestrel_Standard"));
		system.addEntity(patrol);
		patrol.setOrbit(new CircularOrbit(inner, 0, 250, 8));

		CampaignFleet pirates = engine.createFleet("pirates", "Pirate Raiders", true);
		pirates.addMember(new FleetMember(FleetMemberType.SHIP, "harrier_Assault"));
		pirates.addMember(new FleetMember(FleetMemberType.SHIP, "shade_Strike"));
		system.addEntity(pirates);
		pirates.getLocation().set(1400, -1600);
		pirates.addScript(new ArrivalBuffScript(pirates, system, relay));
	}
}
