/*
 * Drives the title screen's menu with simulated mouse clicks after loading the game data. A menu's
 * entries are the texts of its Button children. A click is one mouse-down event at the centre of
 * the named button, fed through a single advance call. The tests follow Missions to a briefing and
 * its Start, and New Game into a campaign map that is run for a hundred frames.
 */
package com.fs.starfarer.title;

import static org.junit.Assert.*;

import com.fs.starfarer.api.input.InputEventClass;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignState;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.loading.GameData;
import com.fs.starfarer.ui.BaseUIComponent;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TitleScreenStateTest {

	private static List<Button> buttons(TitleScreenState title) {
		List<Button> result = new ArrayList<Button>();
		// Only Button children count as entries; other children, such as the briefing's text
		// label, are skipped.
		for (BaseUIComponent c : title.getMenu().getChildren()) {
			if (c instanceof Button) result.add((Button) c);
		}
		return result;
	}

	private static List<String> entries(TitleScreenState title) {
		List<String> result = new ArrayList<String>();
		for (Button b : buttons(title)) result.add(b.getText());
		return result;
	}

	private static void click(TitleScreenState title, String entry) {
		for (Button b : buttons(title)) {
			if (b.getText().equals(entry)) {
				InputEventList events = new InputEventList();
				// A click here is one mouse-down event at the button's centre, with no release.
				events.add(new InputEvent(InputEventClass.MOUSE_EVENT, InputEventType.MOUSE_DOWN,
						(int) b.getPosition().getCenterX(), (int) b.getPosition().getCenterY(), 0, '\0'));
				title.advance(0.01f, events);
				return;
			}
		}
		// A missing entry fails the test and lists the entries that were there.
		fail("no entry " + entry + " in " + entries(title));
	}

	@Test
	public void theMissionsEntryListsTheMissionsThenTheScenarios() {
		GameData.load();
		TitleScreenState title = new TitleScreenState();
		title.init(null);
		List<String> main = entries(title);
		assertEquals("[Missions, New Game, Exit]", main.toString());

		click(title, "Missions");
		List<String> missions = entries(title);
		assertEquals("Ambush in the Nebula", missions.get(0));
		assertEquals("Carrier Strike", missions.get(1));
		assertEquals("Sunder Test", missions.get(2));
		// Back comes last, after the mission and scenario entries.
		assertEquals("Back", missions.get(missions.size() - 1));

		click(title, "Back");
		assertEquals(main, entries(title));
	}

	@Test
	public void aChosenMissionShowsItsBriefingThenStartsTheBattle() {
		GameData.load();
		TitleScreenState title = new TitleScreenState();
		title.init(null);
		click(title, "Missions");
		click(title, "Carrier Strike");
		assertEquals("[Start, Back]", entries(title).toString());
		assertEquals("Carrier Strike\nFighters against a destroyer screen\n\nA carrier and its escort take on a destroyer group.\n\n"
				+ "Carrier group - Destroyer screen\n\nDestroy the enemy fleet\nKeep the carrier alive",
				((TextLabel) title.getMenu().getChildren().get(0)).getText());

		click(title, "Back");
		// Going back from the briefing restores the mission list in the same order.
		assertEquals("Carrier Strike", entries(title).get(1));
		click(title, "Carrier Strike");
		click(title, "Start");
		// Start makes the battle available through CombatEngine's instance; fleet 0's tagline
		// matches the first side named in the briefing.
		assertEquals("Carrier group", CombatEngine.getInstance().getFleetManager(0).getFleet().getTagline());
	}

	@Test
	public void newGameStartsACampaignWhoseMapRuns() {
		GameData.load();
		TitleScreenState title = new TitleScreenState();
		title.init(null);
		click(title, "New Game");
		CampaignEngine engine = CampaignEngine.getInstance();
		assertNotNull(engine.getPlayerFleet());

		class Map extends CampaignState {
			/**
			 * Advances the map by a tenth of a second with an empty input list.
			 */
			void frame() {
				advance(0.1f, new InputEventList());
			}
		}
		Map campaign = new Map();
		campaign.init(null);
		// A hundred frames is ten seconds of map time; the test passes if none of them throws.
		for (int i = 0; i < 100; i++) {
			campaign.frame();
		}
	}
}
