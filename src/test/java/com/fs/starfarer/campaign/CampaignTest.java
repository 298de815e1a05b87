/*
 * Tests of the campaign layer. Each test starts from a fresh sector made by GameData.load and then
 * CampaignEngine.newGame. Time is driven in fixed frames, either with advanceDays (0.1 s frames,
 * the engine passed in) or advanceSeconds (0.05 s frames, on the field). After that, a test reads
 * back the engine's state: the sector's contents, the clock, a save and load, pings, comm
 * delivery, arrival buffs, a faction priority snapshot and a fleet member's stats line.
 * CampaignEngine.load also replaces the instance returned by CampaignEngine.getInstance, so the
 * engine a test works on is whichever one it last built or loaded.
 */
package com.fs.starfarer.campaign;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.MessagePriority;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.campaign.command.FactionPriorityState;
import com.fs.starfarer.campaign.comms.CommMessage;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.stats.FleetMemberStats;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.loading.GameData;
import com.fs.starfarer.settings.StarfarerSettings;

import java.io.File;
import java.util.ArrayList;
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
		// A day is a hundred frames, or ten seconds of engine time. The int counter is compared
		// with a float, so fractional days round up: 2.5 days gives 250 frames and 0.005 days
		// gives one.
		for (int i = 0; i < days * 100; i++) {
			engine.advance(0.1f);
		}
	}

	@Test
	public void newGameBuildsTheSectorAndTimePasses() {
		StarSystem system = (StarSystem) engine.getStarSystems().get(0);
		List<CampaignPlanet> planets = system.getEntities(CampaignPlanet.class);
		// The first planet entity listed is the star, and the star counts among the three.
		assertTrue(planets.get(0).isStar());
		assertEquals(3, planets.size());
		assertEquals(1, system.getEntitiesWithTag("comm_relay").size());
		JumpPoint jumpPoint = system.getEntities(JumpPoint.class).get(0);
		// The jump point's first destination lies in hyperspace, which ties this system to the
		// rest of the sector.
		assertSame(engine.getHyperspace(), jumpPoint.getDestinations().get(0).getDestination().getContainingLocation());

		CampaignFleet player = engine.getPlayerFleet();
		assertSame(system, engine.getCurrentLocation());
		Set<String> factions = new HashSet<String>();
		for (CampaignFleet fleet : system.getEntities(CampaignFleet.class)) {
			// The player's fleet is skipped, so two factions are counted among the other fleets.
			if (fleet != player) factions.add(fleet.getFaction().getId());
		}
		assertEquals(2, factions.size());

		assertEquals("Jan 1, c.206", engine.getClock().getDateString());
		// Heading 2000 units east makes the fleet move during the first day; after it, the fleet
		// must be more than 100 units east of where it started.
		player.setMoveDestination(player.getLocation().x + 2000, player.getLocation().y);
		float x = player.getLocation().x;
		advanceDays(engine, 1);
		assertEquals("Jan 2, c.206", engine.getClock().getDateString());
		assertTrue(player.getLocation().x > x + 100);
		// 31 more days from Jan 2 gives Feb 2, because January has 31 days.
		advanceDays(engine, 31);
		assertEquals("Feb 2, c.206", engine.getClock().getDateString());
	}

	@Test
	public void aSavedSectorLoadsWithItsDateAndFleets() throws Exception {
		advanceDays(engine, 3);
		String date = engine.getClock().getDateString();
		// A copy of the location is taken, because the fleet's own vector keeps changing as the
		// engine advances.
		Vector2f where = new Vector2f(engine.getPlayerFleet().getLocation());
		File file = File.createTempFile("campaign", ".sav");
		engine.save(file);
		// Running five more days after saving proves the loaded date and position come from the
		// file and not from the live engine.
		advanceDays(engine, 5);

		CampaignEngine loaded = CampaignEngine.load(file);
		assertSame(loaded, CampaignEngine.getInstance());
		assertEquals(date, loaded.getClock().getDateString());
		assertEquals(where, loaded.getPlayerFleet().getLocation());
		assertEquals(4, loaded.getPlayerFleet().getMembers().size());
		// Three fleets in the current location: the player's and the two of other factions.
		assertEquals(3, loaded.getCurrentLocation().getEntities(CampaignFleet.class).size());
		// This step has no assertion; it only checks that the loaded engine can go on advancing
		// without throwing.
		advanceDays(loaded, 1);
	}

	@Test
	public void aPingSpreadsItsRingsThenClearsThem() {
		CampaignFleet player = engine.getPlayerFleet();
		// Rings are added over time and then cleared: one at once, two by about 0.6 s, three by
		// about 1.1 s, none by about 3.1 s.
		engine.addPing(player, "danger");
		assertEquals(1, engine.getPings().size());
		advanceSeconds(0.6f);
		assertEquals(2, engine.getPings().size());
		advanceSeconds(0.5f);
		assertEquals(3, engine.getPings().size());
		advanceSeconds(2f);
		assertTrue(engine.getPings().isEmpty());
	}

	@Test
	public void aPatrolThatSeesPiratesAttackThePlayerPingsAndIntercepts() {
		CampaignFleet player = engine.getPlayerFleet(), patrol = null, pirates = null;
		for (CampaignFleet fleet : engine.getCurrentLocation().getEntities(CampaignFleet.class)) {
			// If either faction has no fleet here, its variable stays null and the placement below
			// throws.
			if (fleet.getFaction().getId().equals("independent")) patrol = fleet;
			if (fleet.getFaction().getId().equals("pirates")) pirates = fleet;
		}
		// The player is put 300 units east of the patrol and the pirates on top of the player.
		// Within one second the pirates pick the player as their target and the patrol witnesses
		// it, as the memory key built from the player's id records.
		player.getLocation().set(patrol.getLocation().x + 300, patrol.getLocation().y);
		pirates.getLocation().set(player.getLocation());
		advanceSeconds(1f);
		assertSame(player, pirates.getInteractionTarget());
		assertFalse(engine.getPings().isEmpty());
		assertTrue(patrol.getMemoryWithoutUpdate().is("$sawAttackOn_" + player.getId(), true));
	}

	private void advanceSeconds(float seconds) {
		// Frames are counted by summing 0.05 into a float. The number of frames is roughly seconds
		// / 0.05, and rounding in t can add one.
		for (float t = 0; t < seconds; t += 0.05f) {
			engine.advance(0.05f);
		}
	}

	/** A message whose delivery is noted in the list. */
	private static CommMessage message(String subject, final List<String> delivered) {
		// The callback records the subject just before delivery and always agrees to deliver, so
		// the list shows what arrived and in what order.
		CommMessage message = new CommMessage("general", subject);
		message.setOnDelivery(new CommMessage.OnDelivery() {
			public void beforeDelivery(CommMessage message) {
				delivered.add(message.getSubject());
			}

			public boolean shouldDeliver() {
				return true;
			}
		});
		return message;
	}

	@Test
	public void relaysDeliverMessagesAtTheSpeedOfTheSettings() {
		List<String> delivered = new ArrayList<String>();
		SectorEntityToken relay = engine.getStarSystems().get(0).getEntitiesWithTag("comm_relay").get(0);
		// Given at the relay itself with sector priority, this message arrives within the first
		// day.
		engine.getCommSystem().addMessage(relay, MessagePriority.SECTOR, message("near", delivered));
		// 20 light-years out: at 5 a day, the message reaches the relay after 4 days
		Vector2f far = new Vector2f(relay.getLocationInHyperspace());
		far.x += 20 * StarfarerSettings.getUnitsPerLightYear();
		engine.getCommSystem().addMessage(far, 50, 30, message("far", delivered), false);
		// Adding a message delivers nothing; delivery only happens as the engine advances.
		assertTrue(delivered.isEmpty());

		advanceDays(engine, 1);
		assertEquals("[near]", delivered.toString());
		advanceDays(engine, 2.5f);
		// At 3.5 days the far message has still not arrived. It has by 4.5 days, which brackets
		// its arrival between the two checks.
		assertEquals("[near]", delivered.toString());
		advanceDays(engine, 1);
		assertEquals("[near, far]", delivered.toString());
	}

	@Test
	public void thePirateArrivalBuffChangesItsMembersStats() {
		advanceDays(engine, 1);
		for (CampaignFleet fleet : engine.getCurrentLocation().getEntities(CampaignFleet.class)) {
			MutableShipStatsAPI stats = fleet.getMembers().get(0).getStats();
			if (fleet.getFaction().getId().equals("pirates")) {
				// After a day the pirates' first member has the arrival buff. Hull bonus turns
				// 1000 into 100000, kinetic damage taken is 0.8 and ballistic damage is 1.2. The
				// other fleets keep 1000 and 1.
				assertEquals(100000f, stats.getHullBonus().computeEffective(1000f), 0.1f);
				assertEquals(0.8f, stats.getKineticDamageTakenMult().getModifiedValue(), 0.001f);
				assertEquals(1.2f, stats.getBallisticWeaponDamageMult().getModifiedValue(), 0.001f);
			} else {
				assertEquals(1000f, stats.getHullBonus().computeEffective(1000f), 0.1f);
				assertEquals(1f, stats.getBallisticWeaponDamageMult().getModifiedValue(), 0.001f);
			}
		}
	}

	@Test
	public void aFactionsPrioritiesAndDoctrineAreRestored() {
		Faction pirates = engine.getFaction("pirates");
		pirates.addPriorityWeapon("autocannon");
		pirates.addPriorityShip("kestrel");
		// The snapshot is taken after autocannon and kestrel are added. Later changes to the
		// weapons, the fighters and the doctrine (overwritten by the player's) make it differ from
		// a fresh snapshot.
		FactionPriorityState saved = new FactionPriorityState(pirates);

		pirates.removePriorityWeapon("autocannon");
		pirates.addPriorityWeapon("heavy_gun");
		pirates.addPriorityFighter("wasp_wing");
		engine.getFaction("player").getDoctrine().copyTo(pirates.getDoctrine());
		assertFalse(saved.equals(new FactionPriorityState(pirates)));

		// Restoring replaces rather than merges: heavy_gun and wasp_wing are gone and only
		// autocannon remains.
		saved.restore();
		assertEquals(saved, new FactionPriorityState(pirates));
		assertEquals("[autocannon]", pirates.getPriorityWeapons().toString());
		assertTrue(pirates.getPriorityFighters().isEmpty());
	}

	@Test
	public void aMembersStatsLine() {
		FleetMember kestrel = engine.getPlayerFleet().getMembers().get(1);
		FleetMemberStats stats = FleetMemberStats.forMember(kestrel);
		// speed 140 of 200 gives move 7; (90 + 70) / 280 gives maneuver 5.7
		assertEquals(7f, stats.getMove(), 0.001f);
		assertEquals(5.71f, stats.getManeuver(), 0.01f);
		String line = stats.toString();
		// The line is exactly as wide as the header, so its columns line up under it.
		assertEquals(FleetMemberStats.getHeader().length(), line.length());
		assertTrue(line, line.trim().startsWith("Kestrel"));
		// Move 7 and maneuver 5.71 are printed in fixed-width columns, the maneuver shown as a
		// whole number, 5.
		assertTrue(line, line.contains("         7         5"));
	}
}
