/*
 * Drives the campaign's core UI against a new game built before each test: ship cards in the fleet
 * tab, manual fitting, autofit and saved goals in the refit panel, the accept, abandon and
 * importance controls in the intel tab, and the colony summaries and income tooltip. Tests find
 * components by class or by button label through Screens and read shown text with Screens.texts,
 * so the checks rest on exact UI strings. Fitting moves weapons between the cargo and the variant,
 * so most refit checks pair a slot's content with a cargo count. DebugFlags.COLONY_DEBUG is static
 * and outlives the per-test reset, so its test restores it in a finally block.
 */
package com.fs.starfarer.coreui;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.impl.campaign.DebugFlags;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.command.MarketTooltipFactory;
import com.fs.starfarer.campaign.comms.v2.TestInfoPlugin;
import com.fs.starfarer.campaign.econ.BaseIndustry;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.ui.fleet.FleetMemberOverlay;
import com.fs.starfarer.campaign.ui.fleet.FleetMemberView;
import com.fs.starfarer.campaign.ui.marketinfo.MarketSummaryPanel;
import com.fs.starfarer.coreui.refit.RefitPanel;
import com.fs.starfarer.coreui.refit.RefitTab;
import com.fs.starfarer.coreui.refit.WeaponPickerDialog;
import com.fs.starfarer.coreui.refit.auto.SavedVariantData;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.WeaponSlotSpec;
import com.fs.starfarer.ui.BaseUIComponent;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class CoreUITest {
	/**
	 * The campaign of a fresh game, replaced before every test so that changes do not carry over.
	 */
	private CampaignEngine engine;

	@Before
	public void newGame() {
		engine = Screens.newGame();
	}

	/**
	 * Player fleet members by position. The tests rely on 0 being the harrier, 1 the kestrel and 3
	 * the bastion.
	 */
	private FleetMember member(int index) {
		return engine.getPlayerFleet().getMembers().get(index);
	}

	/**
	 * Status text of the first overlay inside the card. get(0) throws if the card has none.
	 */
	private static String status(FleetMemberView view) {
		return Screens.all(view, FleetMemberOverlay.class).get(0).getStatusText();
	}

	@Test
	public void aShipsCardShowsItsCostAndStatus() {
		engine.advance(0.1f);
		CoreUI coreUI = Screens.open(engine, CoreUITabId.FLEET, null);
		FleetMemberView harrier = Screens.all(coreUI.getTab(), FleetMemberView.class).get(0);
		assertSame(member(0), harrier.getMember());
		assertTrue(Screens.texts(harrier).contains("10"));
		// 80 ordnance points less the 46 in use, as in the refit test, leaves 34.
		assertEquals("34 ordnance points left", status(harrier));

		// Removing 80 crew and then advancing both the engine and the view refreshes the status.
		engine.getPlayerFleet().getCargo().removeCommodity("crew", 80);
		engine.advance(0.1f);
		harrier.advance(0.1f);
		assertEquals("Crew understrength", status(harrier));

		member(0).getRepairTracker().setCrashMothballed(true);
		// Mothballed is shown even though the crew shortage still holds.
		harrier.advance(0.1f);
		assertEquals("Mothballed", status(harrier));
	}

	/** The refit panel of the member, in the refit tab open on it. */
	private RefitPanel refit(FleetMember member) {
		// Opens the refit tab aimed at the member. The cast expects that tab to be a RefitTab.
		CoreUI coreUI = Screens.open(engine, CoreUITabId.REFIT, member);
		return ((RefitTab) coreUI.getTab()).getRefitPanel();
	}

	/**
	 * Slot specs come from the hull spec, not from the variant.
	 */
	private static WeaponSlotSpec slot(FleetMember member, String id) {
		return member.getHullSpec().getWeaponSlot(id);
	}

	@Test
	public void aRefitFitsWhatTheOrdnancePointsAllowFromTheCargo() {
		FleetMember harrier = member(0);
		RefitPanel panel = refit(harrier);
		CargoData cargo = engine.getPlayerFleet().getCargo();
		// Fitting null empties the slot and returns its weapon to cargo, leaving 3 autocannons and
		// 41 of 80 points used.
		panel.fitWeapon(slot(harrier, "WS2"), null);
		assertNull(harrier.getVariant().getWeaponSpec("WS2"));
		assertEquals(3, cargo.getNumWeapons("autocannon"));
		assertTrue(Screens.texts(panel).contains("Ordnance points: 41 / 80"));

		WeaponPickerDialog picker = new WeaponPickerDialog(panel, slot(harrier, "WS2"));
		assertTrue(Screens.texts(picker).contains("Weapons for WS2"));
		// The first combined entry is the autocannon, with all 3 on hand.
		WeaponPickerDialog.WeaponEntry autocannon = WeaponPickerDialog.getCombinedAvailable(cargo, panel.getCoreUIAPI(), null).get(0);
		assertEquals("autocannon", autocannon.getId());
		assertEquals(3, autocannon.getQuantity());
		// Fitting takes one from cargo, leaving 2, and uses 41 + 5 = 46 points.
		panel.fitWeapon(slot(harrier, "WS2"), autocannon);
		assertEquals(2, cargo.getNumWeapons("autocannon"));
		assertTrue(Screens.texts(panel).contains("Ordnance points: 46 / 80"));

		// 35 more vents leave 4 points once WS2 is empty: an autocannon costs 5
		harrier.getVariant().setNumFluxVents(harrier.getVariant().getNumFluxVents() + 35);
		// With WS2 empty, usage is 41 + 35 = 76, so 80 - 76 = 4 points remain, below the 5 the
		// refit needs.
		panel.fitWeapon(slot(harrier, "WS2"), null);
		panel.fitWeapon(slot(harrier, "WS2"), autocannon);
		// The refused fit leaves the slot empty and the cargo at 3, and the panel shows the
		// refusal.
		assertNull(harrier.getVariant().getWeaponSpec("WS2"));
		assertEquals(3, cargo.getNumWeapons("autocannon"));
		assertTrue(Screens.texts(panel).contains("Not enough ordnance points for Autocannon"));
	}

	@Test
	public void autofitTakesTheGoalsWeaponsOrTheNearestOnHandAndTheRefitIsSaved() throws Exception {
		FleetMember kestrel = member(1);
		RefitPanel panel = refit(kestrel);
		CargoData cargo = engine.getPlayerFleet().getCargo();
		HullVariantSpec goal = SpecStore.getSpec(HullVariantSpec.class, "kestrel_Standard");
		// WS2 and WS3 are emptied and the goal's ion cannon and rocket pods are taken from cargo,
		// so autofit must substitute or leave slots empty.
		panel.fitWeapon(slot(kestrel, "WS2"), null);
		panel.fitWeapon(slot(kestrel, "WS3"), null);
		cargo.removeItems(CargoItemType.WEAPONS, "ion_cannon", null, 1);
		cargo.removeItems(CargoItemType.WEAPONS, "rocket_pod", null, 3);
		// The panel edits the member's own variant object, so its changes show on the member.
		assertSame(kestrel.getVariant(), panel.getShipDisplay().getCurrentVariant());

		panel.autofit(goal);
		// no ion cannon: the small energy weapon on hand; no missile: the slot stays empty
		assertEquals("pd_laser", kestrel.getVariant().getWeaponId("WS2"));
		assertNull(kestrel.getVariant().getWeaponId("WS3"));
		// The only pd_laser in cargo went into WS2, leaving none.
		assertEquals(0, cargo.getNumWeapons("pd_laser"));
		assertEquals("autocannon", kestrel.getVariant().getWeaponId("WS1"));
		assertEquals(2, cargo.getNumWeapons("autocannon"));

		// reinforced plating needs a dock; efficient mounts can be changed anywhere
		panel.actionPerformed(SpecStore.getSpec(HullModSpec.class, "reinforced_plating"), null);
		assertTrue(kestrel.getVariant().getHullMods().contains("reinforced_plating"));
		panel.actionPerformed(SpecStore.getSpec(HullModSpec.class, "efficient_mounts"), null);
		assertTrue(kestrel.getVariant().getHullMods().contains("efficient_mounts"));

		// The campaign is saved to a temp file and loaded back, to check the refit persisted.
		File file = File.createTempFile("campaign", ".sav");
		engine.save(file);
		FleetMember loaded = CampaignEngine.load(file).getPlayerFleet().getMembers().get(1);
		assertEquals("pd_laser", loaded.getVariant().getWeaponId("WS2"));
		assertTrue(loaded.getVariant().getHullMods().contains("efficient_mounts"));
		// Member 2 was not refitted, so it keeps the autocannon in WS1 and the ion cannon in WS2.
		assertEquals("autocannon", member(2).getVariant().getWeaponId("WS1"));
		assertEquals("ion_cannon", CampaignEngine.getInstance().getPlayerFleet().getMembers().get(2).getVariant().getWeaponId("WS2"));
	}

	@Test
	public void autofitTakesFromTheCargoOnlyWhatTheOrdnancePointsLetItFit() {
		FleetMember bastion = member(3);
		RefitPanel panel = refit(bastion);
		CargoData cargo = engine.getPlayerFleet().getCargo();
		HullVariantSpec goal = SpecStore.getSpec(HullVariantSpec.class, "bastion_Carrier");
		// Emptying WS1 returns its lance to cargo, where 1 is then on hand.
		panel.fitWeapon(slot(bastion, "WS1"), null);
		// 101 + 12 vents = 113 of 120: neither the lance (11.2 with efficient mounts) nor a second
		// wasp wing (8) fits
		bastion.getVariant().setNumFluxVents(bastion.getVariant().getNumFluxVents() + 12);
		panel.autofit(goal);
		assertNull(bastion.getVariant().getWeaponId("WS1"));
		assertNull(bastion.getVariant().getWingId(1));
		assertEquals(1, cargo.getNumWeapons("lance"));
		assertEquals(1, cargo.getNumFighters("wasp_wing"));

		// 107 of 120: the wing fits, the lance still doesn't
		bastion.getVariant().setNumFluxVents(bastion.getVariant().getNumFluxVents() - 6);
		panel.autofit(goal);
		assertNull(bastion.getVariant().getWeaponId("WS1"));
		assertEquals("wasp_wing", bastion.getVariant().getWingId(1));
		assertEquals(1, cargo.getNumWeapons("lance"));
		assertEquals(0, cargo.getNumFighters("wasp_wing"));
		assertTrue(Screens.texts(panel).contains("Ordnance points: 115 / 120"));
	}

	@Test
	public void savedGoalsKeepFourAndTheRecentDropTheOldest() {
		FleetMember kestrel = member(1);
		RefitPanel panel = refit(kestrel);
		SavedVariantData saved = engine.getAutofitVariants();
		// The kestrel starts with one goal, which the panel shows as Autofit: Standard.
		assertEquals(1, saved.getTargetVariants("kestrel").size());
		assertTrue(Screens.texts(panel).contains("Autofit: Standard"));
		panel.fitWeapon(slot(kestrel, "WS3"), null);
		// Nine saves with vents set to 0 through 8, and WS3 empty.
		for (int i = 0; i < 9; i++) {
			kestrel.getVariant().setNumFluxVents(i);
			panel.saveAsGoal();
		}
		List<ShipVariantAPI> goals = saved.getTargetVariants("kestrel_raider");
		assertEquals(4, goals.size());
		assertEquals("kestrel_Standard", goals.get(0).getHullVariantId());
		// Four goals are kept: kestrel_Standard first and the save with 8 vents last.
		assertEquals(8, ((HullVariantSpec) goals.get(3)).getNumFluxVents());
		// the last place took saves 3 to 8; the five before 8 went to the recent, the oldest first
		List<SavedVariantData.VariantResolver> recent = saved.getRecent("kestrel").getVariants();
		assertEquals(5, recent.size());
		// The recent list keeps arrival order: index 0 holds the save with 3 vents and index 4 the
		// one with 7.
		assertEquals(3, recent.get(0).getVariant().getNumFluxVents());
		assertEquals(7, recent.get(4).getVariant().getNumFluxVents());
		// only what the lists hold is kept
		assertEquals(3 + 5, saved.getAllSavedVariantIds().size());
		assertEquals(1 + 5, saved.getCombinedRecent("kestrel").size());
	}

	/**
	 * Returns the first TIER_2 intel item tagged Missions, cast to TestInfoPlugin. If none matches
	 * it throws an AssertionError listing every item, which fails the test.
	 */
	private static TestInfoPlugin analyzeMission(CampaignEngine engine) {
		for (IntelInfoPlugin plugin : engine.getIntelItems()) {
			if (plugin.getSortTier() == IntelInfoPlugin.IntelSortTier.TIER_2 && plugin.getIntelTags(null).contains("Missions")) return (TestInfoPlugin) plugin;
		}
		throw new AssertionError("No mission in " + engine.getIntelItems());
	}

	@Test
	public void anIntelMissionIsAcceptedAndAbandonedOnlyOnceConfirmed() {
		TestInfoPlugin mission = analyzeMission(engine);
		// Opening the intel tab on the mission selects it and clears its new flag.
		CoreUI coreUI = Screens.open(engine, CoreUITabId.INTEL, mission);
		BaseUIComponent tab = coreUI.getTab();
		assertSame(mission, engine.getIntel().getSelectedIntel());
		assertFalse(mission.isNew());

		// Accept only opens a confirm prompt. Cancel closes it without accepting, so Accept and
		// then Confirm are pressed.
		Screens.button(tab, "Accept").press();
		assertEquals(1, Screens.all(tab, ConfirmPrompt.class).size());
		assertTrue(Screens.texts(tab).contains("Are you sure?"));
		Screens.button(tab, "Cancel").press();
		assertTrue(Screens.all(tab, ConfirmPrompt.class).isEmpty());
		Screens.button(tab, "Accept").press();
		Screens.button(tab, "Confirm").press();
		assertTrue(Screens.texts(tab).contains("    - 45 days remaining"));

		Screens.button(tab, "Abandon").press();
		assertTrue(Screens.texts(tab).contains("Are you sure you want to abandon this mission?"));
		Screens.button(tab, "Confirm").press();
		// After the abandon is confirmed, the duration row goes back to its not-accepted form.
		assertTrue(Screens.texts(tab).contains("    - 45 days once accepted"));
		Screens.button(tab, "Accept");
	}

	@Test
	public void anIntelItemMarkedImportantIsFoundUnderThatTagUntilTurnedOff() {
		TestInfoPlugin mission = analyzeMission(engine);
		IntelTab tab = (IntelTab) Screens.open(engine, CoreUITabId.INTEL, mission).getTab();
		// The first button labelled Important marks the mission important.
		Screens.button(tab, "Important").press();
		assertTrue(mission.isImportant());
		// the tags come first: now the Important tag filters the list
		Screens.button(tab, "Important").press();
		// With the filter on, the shown items are the mission alone.
		assertEquals(Arrays.asList(mission), tab.getShownItems());

		List<Button> important = new ArrayList<Button>();
		// Collects every button labelled Important. Index 0 is the tag filter and index 1 the
		// mission's own toggle.
		for (Button button : Screens.all(tab, Button.class)) {
			if (button.getText().equals("Important")) important.add(button);
		}
		// Turning the mission's toggle off drops the tag, and with the filter still on the list
		// empties.
		important.get(1).press();
		assertFalse(mission.getIntelTags(null).contains("Important"));
		assertTrue(tab.getShownItems().isEmpty());
	}

	@Test
	public void theColonySummaryShowsItsIncomeOnlyToItsOwner() {
		CoreUI coreUI = Screens.open(engine, CoreUITabId.OUTPOSTS, null);
		// Summaries come in tab order: the player's colony first, then a market the player does
		// not own.
		List<MarketSummaryPanel> summaries = Screens.all(coreUI.getTab(), MarketSummaryPanel.class);
		List<String> colony = Screens.texts(summaries.get(0));
		assertTrue(colony.toString(), colony.contains("2,399"));
		assertTrue(colony.contains("75%"));
		// The first child's opacity shows whether income is visible: 1 for the owned colony and 0
		// for the other.
		assertEquals(1f, summaries.get(0).getChildren().get(0).getOpacity(), 0f);
		assertTrue(Screens.texts(summaries.get(1)).contains("100%"));
		assertEquals(0f, summaries.get(1).getChildren().get(0).getOpacity(), 0f);

		DebugFlags.COLONY_DEBUG = true;
		try {
			// With the flag on, setSize on the other summary leaves its income part at opacity 1.
			summaries.get(1).setSize(200, 90);
			assertEquals(1f, summaries.get(1).getChildren().get(0).getOpacity(), 0f);
		} finally {
			DebugFlags.COLONY_DEBUG = false;
		}
	}

	@Test
	public void theIncomeTooltipListsTotalsThenExpandsToIndustriesAndExports() {
		Market colony = engine.getEconomy().getMarkets().get(0);
		StandardTooltipV2Expandable tooltip = MarketTooltipFactory.createIncomeTooltip(colony);
		// Collapsed, the tooltip shows the totals: 3,700 + 199 - 1,500 = 2,399 net.
		tooltip.build(false);
		assertEquals("[Monthly Income & Upkeep, The net monthly income for this market is 2,399¢., Income modifiers:, 1, Base value, "
				+ "Upkeep modifiers:, 1, Base value, Income & Upkeep, Local income: 3,700¢, Exports: 199¢, "
				+ "Industry and structure upkeep: 1,500¢, F1 to expand]", Screens.texts(tooltip).toString());
		tooltip.build(true);
		List<String> rows = Screens.texts(tooltip);
		int income = rows.indexOf("Income"), upkeep = rows.indexOf("Upkeep");
		// Expanded, local income splits as 2,500 for Fuel Production plus 1,200 for Population &
		// Infrastructure, which makes 3,700.
		assertEquals(rows.subList(income, income + 6).toString(), "[Income, Local income: 3,700¢, 2,500¢, Fuel Production, 1,200¢, Population & Infrastructure]");
		// Between the Income and Upkeep rows sit the fuel and crew exports, 150 + 49 = 199, the
		// exports total.
		assertTrue(rows.subList(income, upkeep).containsAll(Arrays.asList(" Fuel", " Crew", "100%", "33%", "150¢", "49¢")));
		assertEquals("F1 to collapse", rows.get(rows.size() - 1));

		Market poor = new Market("poor", "Poor", 1);
		poor.setFactionId("player");
		poor.addIndustry(new BaseIndustry("Spaceport", 100, 600));
		tooltip = MarketTooltipFactory.createIncomeTooltip(poor);
		tooltip.build(false);
		// The industry's 100 and 600 net to 500, and a negative net is worded as upkeep rather
		// than income.
		assertTrue(Screens.texts(tooltip).contains("The net monthly upkeep for this market is 500¢."));
	}
}
