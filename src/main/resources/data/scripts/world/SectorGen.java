/*
 * Builds the new-game sector in one pass. It makes a star system with its star, planets, relay,
 * jump point, asteroids and gravity well, then markets on both planets, added to the economy. It
 * adds a second system with one market, the player fleet with its cargo and the character's known
 * hull mods, two more fleets in the first system, and four intel items. Entities are added to
 * their system before they get an orbit or position. CampaignMapTest reads this setup directly, so
 * its assertions pin the counts, order and cargo here.
 */
package data.scripts.world;

import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorGeneratorPlugin;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.ArrivalBuffScript;
import com.fs.starfarer.campaign.BaseCampaignEntity;
import com.fs.starfarer.campaign.CampaignAsteroid;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignPlanet;
import com.fs.starfarer.campaign.CircularOrbit;
import com.fs.starfarer.campaign.JumpPoint;
import com.fs.starfarer.campaign.NascentGravityWell;
import com.fs.starfarer.campaign.StarSystem;
import com.fs.starfarer.campaign.comms.v2.TestInfoPlugin;
import com.fs.starfarer.campaign.econ.BaseIndustry;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;

import java.awt.Color;

/**
 * The sector of a new game: the Tessera system (a star, two planets with their colonies, an
 * asteroid belt, a gravity well, a comm relay and a jump point to hyperspace), the Corvus system
 * with a Hegemony colony, the player's character, the player's fleet with what it carries and
 * knows, an independent patrol, a pirate band, and the intel the player starts with.
 */
public class SectorGen implements SectorGeneratorPlugin {
	public void generate(SectorAPI sector) {
		// The cast requires the sector passed in to be a CampaignEngine; any other implementation
		// fails with a ClassCastException.
		CampaignEngine engine = (CampaignEngine) sector;
		// CampaignMapTest takes getStarSystems().get(0) as this system, so keep it created before
		// Corvus.
		StarSystem system = engine.createStarSystem("Tessera", 4000, 2000);
		// The test finds the star as the system's first CampaignPlanet, so it must stay ahead of
		// the planets.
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

		// A two-way link: one jump point orbits in the system, its anchor sits in hyperspace at
		// the system's location, and each lists the other as its destination.
		JumpPoint jumpPoint = new JumpPoint("Tessera Jump-point", 50);
		system.addEntity(jumpPoint);
		jumpPoint.setOrbit(new CircularOrbit(star, 300, 3200, 250));
		JumpPoint anchor = new JumpPoint("Tessera", 50);
		engine.getHyperspace().addEntity(anchor);
		anchor.getLocation().set(system.getLocation());
		jumpPoint.addDestination(new JumpPointAPI.JumpDestination(anchor));
		anchor.addDestination(new JumpPointAPI.JumpDestination(jumpPoint));

		// Exactly 40, the count CampaignMapTest asserts.
		for (int i = 0; i < 40; i++) {
			// (i*7)%14 is 0 for even i and 7 for odd i, so the asteroids come in only two sizes, 4
			// and 11.
			CampaignAsteroid asteroid = new CampaignAsteroid(4 + (i * 7) % 14, 0, 0, star);
			system.addEntity(asteroid);
			// The second argument steps 0, 9, …, 351. The third is 1200 + (i*37)%160, between 1200
			// and 1359. The fourth is 90 + 5 × (i%7), from 90 to 120. For i = 5, the third and
			// fourth arguments are 1225 and 115.
			asteroid.setOrbit(new CircularOrbit(star, i * 9f, 1200 + (i * 37) % 160, 90 + i % 7 * 5));
		}
		NascentGravityWell well = new NascentGravityWell(outer, 60);
		system.addEntity(well);
		// With 0 for both the second and third arguments, the well stays on the planet's location,
		// as the test checks.
		well.setOrbit(new CircularOrbit(outer, 0, 0, 200));

		// The third argument is the market size, as in CampaignMapTest's size-2 helper.
		Market colony = new Market("tessera_ii", "Tessera II", 3);
		colony.setFactionId("player");
		colony.setPrimaryEntity(outer);
		// Population is set per faction id: 3 for the owner, 1 independent.
		colony.getPopulation().set("player", 3);
		colony.getPopulation().set("independent", 1);
		colony.addCondition("mild_climate");
		// Flat accessibility modifiers add up: 0.5 + 0.1 gives 0.6.
		colony.getAccessibilityMod().modifyFlat("base", 0.5f, "Base accessibility");
		colony.getAccessibilityMod().modifyFlat("relay", 0.1f, "Comm relay in system");
		colony.addIndustry(new BaseIndustry("Population & Infrastructure", 1200, 400));
		colony.addIndustry(new BaseIndustry("Fuel Production", 2500, 1100));
		// setAmounts takes available, supply and demand in that order (see
		// CampaignMapTest.commodity), so fuel here is 8 available, 8 supplied and 2 wanted.
		colony.getCommodityData("fuel").setAmounts(8, 8, 2);
		colony.getCommodityData("supplies").setAmounts(2, 0, 4);
		colony.getCommodityData("crew").setAmounts(3, 3, 1);
		engine.getEconomy().addMarket(colony);

		Market port = new Market("tessera_i", "Tessera I", 5);
		port.setFactionId("independent");
		port.setPrimaryEntity(inner);
		port.getPopulation().set("independent", 5);
		port.getAccessibilityMod().modifyFlat("base", 0.7f, "Base accessibility");
		// A multiplier of 1.1 on income, separate from the flat accessibility.
		port.getIncomeMult().modifyMult("free_port", 1.1f, "Free port");
		port.addIndustry(new BaseIndustry("Population & Infrastructure", 4000, 1500));
		port.addIndustry(new BaseIndustry("Heavy Industry", 6000, 3000));
		port.getCommodityData("supplies").setAmounts(10, 10, 6);
		port.getCommodityData("fuel").setAmounts(3, 0, 5);
		engine.getEconomy().addMarket(port);

		// CampaignMapTest's two-day wait for a new intel message allows for delivery from Corvus
		// IV, the farthest market.
		StarSystem corvus = engine.createStarSystem("Corvus", -3000, 5000);
		CampaignPlanet corvusStar = corvus.initStar("Corvus", "graphics/planets/star.png", new Color(255, 180, 120), 200);
		CampaignPlanet corvusIV = new CampaignPlanet("Corvus IV", "graphics/planets/planet.png", new Color(170, 160, 120), 90, false);
		corvus.addEntity(corvusIV);
		corvusIV.setOrbit(new CircularOrbit(corvusStar, 100, 1500, 150));
		Market corvusMarket = new Market("corvus_iv", "Corvus IV", 6);
		corvusMarket.setFactionId("hegemony");
		corvusMarket.setPrimaryEntity(corvusIV);
		corvusMarket.getPopulation().set("hegemony", 6);
		corvusMarket.getAccessibilityMod().modifyFlat("base", 0.8f, "Base accessibility");
		corvusMarket.addIndustry(new BaseIndustry("Population & Infrastructure", 7000, 2500));
		corvusMarket.getCommodityData("supplies").setAmounts(12, 12, 8);
		corvusMarket.getCommodityData("crew").setAmounts(6, 6, 2);
		engine.getEconomy().addMarket(corvusMarket);

		CampaignFleet player = engine.createFleet("player", "Your fleet", false);
		player.addMember(new FleetMember(FleetMemberType.SHIP, "harrier_Assault"));
		player.addMember(new FleetMember(FleetMemberType.SHIP, "kestrel_Standard"));
		player.addMember(new FleetMember(FleetMemberType.SHIP, "kestrel_Standard"));
		player.addMember(new FleetMember(FleetMemberType.SHIP, "bastion_Heavy"));
		// CampaignMapTest asserts the sorted list of exactly these stacks, so any change to this
		// cargo breaks it.
		player.getCargo().addCommodity("supplies", 60);
		player.getCargo().addCommodity("fuel", 60);
		player.getCargo().addCommodity("crew", 90);
		player.getCargo().addItems(CargoItemType.WEAPONS, "autocannon", null, 2);
		player.getCargo().addItems(CargoItemType.WEAPONS, "heavy_gun", null, 1);
		player.getCargo().addItems(CargoItemType.WEAPONS, "pd_laser", null, 1);
		player.getCargo().addItems(CargoItemType.WEAPONS, "rocket_pod", null, 2);
		player.getCargo().addItems(CargoItemType.FIGHTER_CHIP, "wasp_wing", null, 1);
		// A special item whose data, harrier, is the hull id that ShipBlueprintItem reads.
		player.getCargo().addItems(CargoItemType.SPECIAL, "ship_bp", "harrier", 1);
		engine.getCharacterData().addHullMod("reinforced_plating");
		engine.getCharacterData().addHullMod("efficient_mounts");
		engine.getCharacterData().setName("Mara Voss");
		engine.getCharacterData().setPortraitName("graphics/portraits/portrait_pirate03.png");
		// Added to the system and positioned before setPlayerFleet makes it the player's.
		system.addEntity(player);
		player.getLocation().set(600, -500);
		engine.setPlayerFleet(player);

		CampaignFleet patrol = engine.createFleet("independent", "Independent Patrol", true);
		patrol.addMember(new FleetMember(FleetMemberType.SHIP, "kestrel_Standard"));
		patrol.addMember(new FleetMember(FleetMemberType.SHIP, "kestrel_Standard"));
		patrol.addMember(new FleetMember(FleetMemberType.SHIP, "kestrel_Standard"));
		system.addEntity(patrol);
		// Follows the inner planet rather than holding a fixed position like the pirates.
		patrol.setOrbit(new CircularOrbit(inner, 0, 250, 8));
		patrol.getMemoryWithoutUpdate().set("$isPatrol", true);

		CampaignFleet pirates = engine.createFleet("pirates", "Pirate Raiders", true);
		pirates.addMember(new FleetMember(FleetMemberType.SHIP, "harrier_Assault"));
		pirates.addMember(new FleetMember(FleetMemberType.SHIP, "shade_Strike"));
		pirates.addMember(new FleetMember(FleetMemberType.SHIP, "harrier_Assault"));
		system.addEntity(pirates);
		pirates.getLocation().set(1400, -1600);
		pirates.getMemoryWithoutUpdate().set("$isPirate", true);
		// The script is handed the system and the relay entity built above.
		pirates.addScript(new ArrivalBuffScript(pirates, system, relay));

		// Four intel items; CampaignMapTest expects four messages within five days of a new game.
		engine.addIntel(new TestInfoPlugin(TestInfoPlugin.TestInfoType.ANALYZE_MISSON));
		engine.addIntel(new TestInfoPlugin(TestInfoPlugin.TestInfoType.PERSON_BOUNTY));
		engine.addIntel(new TestInfoPlugin(TestInfoPlugin.TestInfoType.LOG_ENTRY));
		engine.addIntel(new TestInfoPlugin(TestInfoPlugin.TestInfoType.SECTOR_DECAY));
	}
}
