/*
 * Runs a fresh new game for each test and checks campaign behaviour that rests on SectorGen's
 * setup. The tests cover intel messages relayed to the player and opened from the map, the
 * asteroid and gravity-well orbits, cargo sorting with and without a submarket's legality rules,
 * and how a commodity's flow divides its amounts. Time passes through CampaignTest.advanceDays.
 * takeReceivedMessages drains what it returns, so each count covers only what arrived since the
 * previous call.
 */
package com.fs.starfarer.campaign;

import static org.junit.Assert.*;

import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.campaign.comms.CommMessage;
import com.fs.starfarer.campaign.comms.CommMessageWidget;
import com.fs.starfarer.campaign.comms.v2.TestInfoPlugin;
import com.fs.starfarer.campaign.econ.CommodityOnMarket;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.econ.Submarket;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.ui.marketinfo.supply.CommodityFlow;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;
import com.fs.starfarer.coreui.Screens;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Each test starts from Screens.newGame, the sector that SectorGen builds.
 */
public class CampaignMapTest {
	private CampaignEngine engine;

	@Before
	public void newGame() {
		// A new engine before every test, so cargo changes or removed asteroids never carry over.
		engine = Screens.newGame();
	}

	@Test
	public void aRelayedIntelMessageShowsOnTheMapAndOpensItsItem() {
		// the new game's own intel arrives within days, by how far each item is
		CampaignTest.advanceDays(engine, 5);
		// The four intel items SectorGen adds.
		assertEquals(4, engine.takeReceivedMessages().size());
		TestInfoPlugin log = new TestInfoPlugin(TestInfoPlugin.TestInfoType.LOG_ENTRY);
		engine.addIntel(log);
		// from the farthest market (Corvus IV) the message may take over a day
		CampaignTest.advanceDays(engine, 2);
		List<CommMessage> received = engine.takeReceivedMessages();
		assertEquals(1, received.size());
		// The message carries the intel object itself as its custom data.
		assertSame(log, received.get(0).getCustomData());

		CampaignState state = new CampaignState();
		// Built fresh with null and given the message directly, so the widget can be pressed
		// without a running campaign screen.
		state.init(null);
		CommMessageWidget widget = state.getMessageList().addMessage(received.get(0));
		assertTrue(Screens.texts(widget).contains("Derelict Survey Ship Discovered"));
		// Pressing the icon must switch the core UI to the intel tab and select that message's
		// intel.
		widget.getIconButton().press();
		assertEquals(CoreUITabId.INTEL, state.getCoreUI().getCurrentTab());
		assertSame(log, engine.getIntel().getSelectedIntel());

		// a message whose delivery hook declines reaches nobody
		CommMessage declined = new CommMessage("general", "declined");
		declined.setOnDelivery(new CommMessage.OnDelivery() {
			public void beforeDelivery(CommMessage message) {
			}

			public boolean shouldDeliver() {
				return false;
			}
		});
		// Sent straight to the player fleet with immediate priority, so only the hook can stop it
		// arriving within the day.
		engine.getCommSystem().addMessage(engine.getPlayerFleet(), com.fs.starfarer.api.campaign.comm.MessagePriority.DELIVER_IMMEDIATELY, declined);
		CampaignTest.advanceDays(engine, 1);
		assertTrue(engine.takeReceivedMessages().isEmpty());
		// A receive time is still set, so the message was processed even though it was not handed
		// over.
		assertNotEquals(0, declined.getTimeReceived());
	}

	@Test
	public void asteroidsCircleTheStarAndTheWellStaysOnItsPlanet() {
		// Tessera, the first of the star systems.
		StarSystem system = (StarSystem) engine.getStarSystems().get(0);
		// The star, as the first CampaignPlanet that SectorGen adds.
		CampaignPlanet star = system.getEntities(CampaignPlanet.class).get(0);
		List<CampaignAsteroid> asteroids = system.getEntities(CampaignAsteroid.class);
		assertEquals(40, asteroids.size());
		CampaignAsteroid asteroid = asteroids.get(0);
		assertTrue(asteroid.getActiveLayers().contains(CampaignEngineLayers.ASTEROIDS));
		assertSame(star, asteroid.getLightSource());
		float distance = Utils.getDistance(asteroid.getLocation(), star.getLocation());
		float facing = asteroid.getFacing();
		NascentGravityWell well = system.getEntities(NascentGravityWell.class).get(0);
		CampaignTest.advanceDays(engine, 3);
		// The same distance to within 0.1 after three days, but a changed facing: the asteroid has
		// moved along its orbit and turned.
		assertEquals(distance, Utils.getDistance(asteroid.getLocation(), star.getLocation()), 0.1f);
		assertNotEquals(facing, asteroid.getFacing(), 0.01f);
		// The well sits exactly on its planet and draws no circle indicator.
		assertEquals(well.getPlanet().getLocation(), well.getLocation());
		assertFalse(well.isRenderCircleIndicator());

		system.removeEntity(asteroid);
		// Removing an entity from its system marks it expired.
		assertTrue(asteroid.isExpired());
	}

	/**
	 * Display names in list order, so a whole sorted result can be compared as one string.
	 */
	private static List<String> names(List<CargoItemStack> stacks) {
		List<String> result = new ArrayList<String>();
		for (CargoItemStack stack : stacks) {
			result.add(stack.getDisplayName());
		}
		return result;
	}

	@Test
	public void cargoSortsByKindThenSizeThenNameAndPutsTheIllegalLast() {
		CargoData cargo = engine.getPlayerFleet().getCargo();
		// Commodities come first, then weapons, the fighter wing, and the blueprint last.
		assertEquals("[Supplies, Fuel, Crew, Heavy Gun, Autocannon, Rocket Pod, Point Defense Laser, Wasp Wing, Ship Blueprint]",
				names(cargo.getSortedStacks(null, null)).toString());
		// the same weapon in a bigger stack first; of two blueprints, the bigger
		cargo.addItems(CargoItemType.WEAPONS, "pd_laser", null, 2);
		cargo.addItems(CargoItemType.SPECIAL, "ship_bp", "kestrel", 3);
		List<CargoItemStack> sorted = cargo.getSortedStacks(null, null);
		// The list below holds one laser entry, so the two added lasers join the existing stack,
		// which now comes right after Heavy Gun at index 4.
		assertEquals("Point Defense Laser", sorted.get(4).getDisplayName());
		// Kestrel's 3 blueprints come before harrier's one, so harrier's is last.
		assertEquals("kestrel", sorted.get(sorted.size() - 2).getData());

		Submarket blackMarket = new Submarket("Black market", new SubmarketPlugin() {
			public boolean isIllegalOnSubmarket(CargoItemStack stack, TransferAction action) {
				// Only weapons, and only when the player sells, count as illegal here.
				return stack.getType() == CargoItemType.WEAPONS && action == TransferAction.PLAYER_SELL;
			}
		});
		sorted = cargo.getSortedStacks(blackMarket, SubmarketPlugin.TransferAction.PLAYER_SELL);
		// Illegal stacks move after everything else and keep their relative order: Heavy Gun,
		// Point Defense Laser, Autocannon, Rocket Pod.
		assertEquals("[Supplies, Fuel, Crew, Wasp Wing, Ship Blueprint, Ship Blueprint, Heavy Gun, Point Defense Laser, Autocannon, Rocket Pod]",
				names(sorted).toString());
		// Nothing is illegal when buying, so the order matches having no submarket.
		assertEquals(names(cargo.getSortedStacks(null, null)), names(cargo.getSortedStacks(blackMarket, SubmarketPlugin.TransferAction.PLAYER_BUY)));
	}

	/** A commodity of a size 2 market with the accessibility, as the colony panels see it. */
	private static CommodityOnMarket commodity(float accessibility, int available, int supply, int demand) {
		Market market = new Market("test", "Test", 2);
		market.getAccessibilityMod().modifyFlat("base", accessibility, "Base accessibility");
		CommodityOnMarket commodity = market.getCommodityData("supplies");
		// The order is available, supply, demand.
		commodity.setAmounts(available, supply, demand);
		return commodity;
	}

	@Test
	public void aCommoditysFlowSplitsWhatIsAvailable() {
		// ships 3 to other factions, 5 to its own: 3 exported, 2 more overflowing, 3 unshippable
		CommodityFlow flow = new CommodityFlow(commodity(0.3f, 10, 8, 5));
		// Here localSales + overflow + unsold is 3 + 0 + 5 = 8, and exportable + overflowShip +
		// unshippable is 3 + 2 + 3 = 8, each equal to the supply.
		assertEquals(5, flow.unsold);
		assertEquals(3, flow.localSales);
		assertEquals(0, flow.overflow);
		assertEquals(3, flow.exportable);
		assertEquals(2, flow.overflowShip);
		assertEquals(3, flow.unshippable);
		assertEquals(2, flow.surplus);
		assertEquals(0, flow.shortfall);

		// wanted more than there is: all of it sold locally and shipped, the rest short
		flow = new CommodityFlow(commodity(1f, 4, 4, 9));
		assertEquals(0, flow.unsold);
		assertEquals(4, flow.localSales);
		assertEquals(4, flow.exportable);
		// Shortfall is demand minus what is there: 9 − 4 = 5.
		assertEquals(5, flow.shortfall);

		// local sales beyond the demand overflow
		flow = new CommodityFlow(commodity(1f, 12, 12, 3));
		// Local sales stop at the demand of 3, and 3 + 7 + 2 = 12, the supply.
		assertEquals(3, flow.localSales);
		assertEquals(7, flow.overflow);
		assertEquals(2, flow.unsold);
	}
}
