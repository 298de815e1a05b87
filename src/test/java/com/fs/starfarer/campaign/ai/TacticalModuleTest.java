/*
 * Tests of fleet AI decisions. Fleets of kestrels are built with fleet() in the first star system,
 * then the tests either ask a fleet's TacticalModule for an encounter option or advance the engine
 * and read the flee and pursuit entries that the AI writes into fleet memory.
 */
package com.fs.starfarer.campaign.ai;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI.EncounterOption;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.StarSystem;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.loading.GameData;

import org.junit.Before;
import org.junit.Test;

public class TacticalModuleTest {
	private CampaignEngine engine;
	private StarSystem system;

	@Before
	public void newGame() {
		GameData.load();
		engine = CampaignEngine.newGame();
		system = (StarSystem) engine.getStarSystems().get(0);
	}

	/** A fleet of kestrels at the place, with its AI; a kestrel's strength is 6. */
	private CampaignFleet fleet(String faction, int kestrels, float x, float y) {
		CampaignFleet fleet = engine.createFleet(faction, faction, true);
		for (int i = 0; i < kestrels; i++) {
			// Members are added after the fleet is created, so its strength is six per kestrel.
			fleet.addMember(new FleetMember(FleetMemberType.SHIP, "kestrel_Standard"));
		}
		system.addEntity(fleet);
		fleet.getLocation().set(x, y);
		return fleet;
	}

	private static EncounterOption choice(CampaignFleet fleet, CampaignFleet other) {
		// Nothing is passed as the first argument; only the other fleet is given.
		return ((TacticalModule) ((CampaignFleetAI) fleet.getAI()).getTacticalModule()).pickEncounterOption(null, other);
	}

	@Test
	public void aFleetEngagesHoldsOrFleesByStrength() {
		CampaignFleet pirates = fleet("pirates", 4, -3000, -3000);
		// Against 24 pirate strength: 36 engages, 18 holds and 12 disengages. Only the two fleets
		// passed in are compared, so the extra fleets sharing a spot do not matter.
		assertEquals(EncounterOption.ENGAGE, choice(fleet("independent", 6, -3000, -2000), pirates));
		assertEquals(EncounterOption.HOLD, choice(fleet("independent", 3, -3000, -2000), pirates));
		assertEquals(EncounterOption.DISENGAGE, choice(fleet("independent", 2, -3000, -2000), pirates));
		// pirates engage at even strength
		assertEquals(EncounterOption.ENGAGE, choice(fleet("pirates", 4, -2000, -3000), fleet("independent", 4, -2000, -2500)));
	}

	@Test
	public void aWeakFleetFleesAndAStrongOnePursues() {
		CampaignFleet pirates = fleet("pirates", 6, -3000, -3000);
		CampaignFleet patrol = fleet("independent", 1, -3000, -2700);
		// Twenty frames of 0.1 s, or two seconds, with the lone kestrel 300 units from the six
		// pirates.
		for (int i = 0; i < 20; i++) {
			engine.advance(0.1f);
		}
		assertSame(pirates, patrol.getMemoryWithoutUpdate().get("$ai_fleeingFrom"));
		assertSame(patrol, pirates.getMemoryWithoutUpdate().get("$ai_pursuitTarget"));
	}
}
