/*
 * Runs the title screen as a game-loop state. init() builds a root panel holding the tip line and
 * starts the title music. showMenu then rebuilds the menu panel each time the player moves between
 * the main menu, the mission list and a briefing. Each button carries a String constant, a
 * MissionSpec or a Scenario as its data, and actionPerformed acts on that data. advance() changes
 * the tip every TIP_SECONDS and passes time and input to the panels; goToState() pauses the music
 * when the screen is left.
 */
package com.fs.starfarer.title;

import com.fs.starfarer.GameLoopState;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.audio.MusicPlayer;
import com.fs.starfarer.audio.TransientMusicPlayer;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignState;
import com.fs.starfarer.combat.CombatState;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.StarfarerStrings;
import com.fs.starfarer.scenarios.Scenario;
import com.fs.starfarer.scenarios.ScenarioList;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.Object.HorizontalLineRenderer;
import com.fs.starfarer.title.Object.MissionBuilder;
import com.fs.starfarer.title.Object.MissionSpec;
import com.fs.starfarer.ui.ActionListener;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.state.AppDriver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The title screen: the entries Missions, New Game and Exit, a list of the missions and
 * scenarios, a mission's briefing, a tip that changes every few seconds, and the title's music.
 */
public class TitleScreenState extends GameLoopState implements ActionListener {
	public static final String STATE_ID = TitleScreenState.class.getCanonicalName();

	/**
	 * Seconds between tip changes, counted in advance().
	 */
	private static final float TIP_SECONDS = 8f;
	private static final float ENTRY_WIDTH = 320f;
	private static final float ENTRY_HEIGHT = 36f;
	/**
	 * The vertical step from one entry to the next; the 48 - 36 = 12 units above the button height
	 * hold the separator line.
	 */
	private static final float ENTRY_SPACING = 48f;

	/**
	 * actionPerformed compares entries by reference. This works because each button carries this
	 * very constant object; another String with the same text would not match.
	 */
	private static final String MISSIONS = "missions";
	private static final String NEW_GAME = "newGame";
	private static final String EXIT = "exit";
	private static final String BACK = "back";
	private static final String START = "start";
	/**
	 * The briefing text is wider than the entries, so showMenu moves it by (320 - 600) / 2 = -140
	 * to centre it over them.
	 */
	private static final float BRIEFING_WIDTH = 600f;

	private UIPanel root;
	private UIPanel menu;
	private TextLabel tip;
	private float tipElapsed;
	private MusicPlayer music;
	/**
	 * The mission whose briefing is on show, or null. Back uses it to choose between the mission
	 * list and the main menu, and Start loads it.
	 */
	private MissionBuilder briefing;

	public void init(Map params) {
		// The music player is made once and kept, so coming back to the title reuses it and play()
		// resumes it.
		if (music == null) music = new TransientMusicPlayer(MusicPlayerPluginImpl.TITLE, MusicPlayerPluginImpl.TITLE);
		music.play();
		float w = StarfarerSettings.getScreenWidth(), h = StarfarerSettings.getScreenHeight();
		root = new UIPanel();
		root.setSize(w, h);

		tip = new TextLabel(null, "graphics/fonts/orbitron12condensed.fnt");
		showTip();
		tip.setSize(w, 30);
		// Placed from the bottom-left corner, 40 units up, with the separator line above it at 80.
		root.add(tip).inBL(0, 40);
		HorizontalLineRenderer line = new HorizontalLineRenderer();
		line.setSize(w * 0.6f, 10);
		root.add(line).inBL(w * 0.2f, 80);
		// A tip has just been shown, so the timer starts again from 0.
		tipElapsed = 0;

		showMainMenu();
	}

	UIPanel getMenu() {
		return menu;
	}

	private void showMainMenu() {
		List<Object> entries = new ArrayList<Object>();
		entries.add(MISSIONS);
		entries.add(NEW_GAME);
		// Load Game is offered only if a save file exists at the moment the menu is built.
		if (CampaignEngine.SAVE_FILE.exists()) entries.add(LOAD_GAME);
		entries.add(EXIT);
		showMenu(null, entries);
	}

	/** The missions of the data, by title, then the scenarios, then a way back. */
	private void showMissions() {
		// Clearing the briefing here makes the next Back from the list go to the main menu.
		briefing = null;
		List<Object> entries = new ArrayList<Object>();
		entries.addAll(SpecStore.getAll(MissionSpec.class));
		entries.addAll(ScenarioList.getScenarios());
		entries.add(BACK);
		showMenu(null, entries);
	}

	/** The mission's title, subtitle and description, the fleets' taglines and the briefing, over Start and Back. */
	private void showBriefing(MissionBuilder builder) {
		briefing = builder;
		MissionSpec spec = builder.getSpec();
		// Title and subtitle on lines of their own, then the description, then the two taglines
		// joined by a dash, with a blank line between sections.
		String text = spec.getTitle() + "\n" + spec.getSubtitle() + "\n\n" + spec.getDescription() + "\n\n"
				+ builder.getTagline(FleetSide.PLAYER) + " - " + builder.getTagline(FleetSide.ENEMY) + "\n";
		for (String item : builder.getBriefingItems()) {
			// Each briefing item goes on a line of its own after the taglines.
			text += "\n" + item;
		}
		TextLabel label = new TextLabel(text, "graphics/fonts/orbitron12condensed.fnt");
		label.setWrapWidth(BRIEFING_WIDTH);
		label.setHighlights(spec.getTitle());
		List<Object> entries = new ArrayList<Object>();
		entries.add(START);
		entries.add(BACK);
		showMenu(label, entries);
	}

	/** Replaces the menu with the text, if any, over one button an entry, separated by lines, centred on the screen. */
	private void showMenu(TextLabel text, List<Object> entries) {
		// The old menu is removed first, so root only ever holds one menu panel.
		if (menu != null) root.remove(menu);
		// With text, the buttons start below it and leave the same 12-unit gap a separator takes;
		// text 100 high gives y = 100 + 48 - 36 = 112.
		float y = text == null ? 0 : text.getHeightOfLines() + ENTRY_SPACING - ENTRY_HEIGHT;
		// For example, three entries with no text give a height of 3 * 48 = 144.
		float height = y + entries.size() * ENTRY_SPACING;
		menu = new UIPanel();
		menu.setSize(ENTRY_WIDTH, height);
		root.add(menu).inTL((root.getPosition().getWidth() - ENTRY_WIDTH) / 2f,
				Math.max(20f, (root.getPosition().getHeight() - height) / 2f));
		if (text != null) {
			text.setSize(BRIEFING_WIDTH, text.getHeightOfLines());
			menu.add(text).inTL((ENTRY_WIDTH - BRIEFING_WIDTH) / 2f, 0);
		}
		for (Object entry : entries) {
			// The entry object itself becomes the button's data, which actionPerformed tests
			// later.
			Button button = new Button(getText(entry), entry, this);
			button.setSize(ENTRY_WIDTH, ENTRY_HEIGHT);
			menu.add(button).inTL(0, y);
			HorizontalLineRenderer line = new HorizontalLineRenderer();
			line.setSize(ENTRY_WIDTH, ENTRY_SPACING - ENTRY_HEIGHT);
			menu.add(line).inTL(0, y + ENTRY_HEIGHT);
			y += ENTRY_SPACING;
		}
	}

	private static String getText(Object entry) {
		if (entry instanceof MissionSpec) return ((MissionSpec) entry).getTitle();
		if (entry instanceof Scenario) return ((Scenario) entry).getName();
		// An entry that is neither a mission nor a scenario must be one of the String constants,
		// which serves as the key of the text to show.
		return StarfarerStrings.getString2((String) entry);
	}

	/** A tip picked at random, under its heading. */
	private void showTip() {
		String heading = StarfarerStrings.getString2("tipTitle");
		tip.setText(heading + ": " + TipManager.getRandomTip());
		tip.setHighlights(heading);
	}

	public void actionPerformed(Object data, Object source) {
		// The first chain handles entries that leave the title or load a game, and the chain below
		// handles moving between menus. The data equals only one constant, so a press matches one
		// branch in all.
		if (data == NEW_GAME) {
			CampaignEngine.newGame();
			goTo(CampaignState.STATE_ID);
		} else if (data == LOAD_GAME) {
			loadGame();
		}
		if (data == MISSIONS) {
			showMissions();
		} else if (data == BACK && briefing != null) {
			showMissions();
		} else if (data == BACK) {
			showMainMenu();
		} else if (data == EXIT) {
			goTo(AppDriver.EXIT_STATE);
		} else if (data instanceof MissionSpec) {
			showBriefing(new MissionBuilder((MissionSpec) data));
		} else if (data == START) {
			// briefing is always set when Start is on screen, since only showBriefing offers
			// Start.
			briefing.load();
			goTo(CombatState.STATE_ID);
		}
	}

	protected void advance(float amount, InputEventList events) {
		// Adds up frame time. Once it reaches 8 seconds a new tip is shown and the count goes back
		// to 0, dropping any excess, so 8.03 becomes 0.
		tipElapsed += amount;
		if (tipElapsed >= TIP_SECONDS) {
			tipElapsed = 0;
			showTip();
		}
		// Time and then input reach every component through root.
		root.advance(amount);
		root.processInput(events);
	}

	protected void render() {
		root.render(1f);
	}

	/** The title's music stops when the game leaves the title. */
	public void goToState(String stateID) {
		// Paused rather than stopped, so init() can resume the same player when the title comes
		// back.
		music.pause();
	}

	public String getID() {
		return STATE_ID;
	}

	/**
	 * Declaring it after the methods that use it is allowed, since methods may use static fields
	 * declared later in the class.
	 */
	private static final String LOAD_GAME = "loadGame";

	/** Loads the saved game and shows its map; a save that can't be read leaves the title as it is. */
	private void loadGame() {
		try {
			CampaignEngine.load(CampaignEngine.SAVE_FILE);
			// goTo is reached only if the load returned normally.
			goTo(CampaignState.STATE_ID);
		} catch (IOException e) {
			Logger.getLogger(TitleScreenState.class).error("Failed to load the saved game", e);
		}
	}
}
