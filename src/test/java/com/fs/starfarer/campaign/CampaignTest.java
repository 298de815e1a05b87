package com.fs.starfarer.campaign;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.loading.GameData;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class CampaignTest {
	private CampaignEngine engine;

	@Before
	public void newGame() {
		GameData.load();
		engine = CampaignEngine.newGame();
	}

	/** Advances the sector by the days, a frame of a tenth of a second at a time. */
	static void advanceDays(CampaignEngine engine, float days) {
		for (int i = 0; i < days * 100; i++) {
			engine.advance(0.1f);
		}
	}

	@Test
	public void newGameBuildsTheSectorAndTimePasses() {
		StarSystem system = (StarSystem) engine.getStarSystems().get(0);
		assertTrue(system.getStar().isStar());
		assertEquals(2, system.getEntities(CampaignPlanet.class).size() - 1);
		assertEquals(1, system.getEntitiesWithTag("comm_relay").size());
		JumpPoint jumpPoint = system.getEntities(JumpPoint.class).get(0);
		assertSame(engine.getHyperspace(), jumpPoint.getDestinations().get(0).getDestination().getContainingLocation());

		CampaignFleet player = engine.getPlayerFleet();
		assertSame(system, engine.getCurrentLocation());
		Set<String> factions = new HashSet<String>();
		for (CampaignFleet fleet : system.getEntities(CampaignFleet.class)) {
			if (fleet != player) factions.add(fleet.getFaction().getId());
		}
		assertEquals(2, factions.size());

		assertEquals("Jan 1, c.206", engine.getClock().getDateString());
		player.setMoveDestination(player.getLocation().x + 2000, player.getLocation().y);
		float x = player.getLocation().x;
		advanceDays(engine, 1);
		assertEquals("Jan 2, c.206", engine.getClock().getDateString());
		assertTrue(player.getLocation().x > x + 100);
		advanceDays(engine, 31);
		assertEquals("Feb 2, c.206", engine.getClock().getDateString());
	}

	@Test
	public void aSavedSectorLoadsWithItsDateAndFleets() throws Exception {
		advanceDays(engine, 3);
		String date = engine.getClock().getDateString();
		Vector2f where = new Vector2f(engine.getPlayerFleet().getLocation());
		File file = File.createTempFile("campaign", ".sav");
		engine.save(file);
		advanceDays(engine, 5);

		CampaignEngine loaded = CampaignEngine.load(file);
		assertSame(loaded, CampaignEngine.getInstance());
		assertEquals(date, loaded.getClock().getDateString());
		assertEquals(where, loaded.getPlayerFleet().getLocation());
		assertEquals(3, loaded.getPlayerFleet().getMembers().size());
		assertEquals(3, loaded.getCurrentLocation().getEntities(CampaignFleet.class).size());
		advanceDays(loaded, 1);
	}
}
