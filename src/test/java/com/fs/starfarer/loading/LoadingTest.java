/*
 * Tests the game-data loading layer against the shipped data: hull, skin and D-hull specs,
 * weapons, variant OP costs and weapon groups, strings and tooltips, ship names, reports, skills,
 * mod merging, compiled hullmod scripts and error cases. All data is loaded once into static
 * registries and stores that every test reads. GameData.useMods installs in-memory mod files over
 * the core data, and each test drops them again afterwards.
 */
package com.fs.starfarer.loading;

import static org.junit.Assert.*;

import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.loading.WeaponGroupSpec;
import com.fs.starfarer.api.loading.WeaponGroupType;
import com.fs.starfarer.loading.specs.BurstWeaponSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShipWeaponSpec;
import com.fs.starfarer.title.TipManager;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class LoadingTest {

	/**
	 * Runs once for the whole class, so every test shares the same loaded registries and must not
	 * leave them changed.
	 */
	@BeforeClass
	public static void load() {
		GameData.load();
	}

	/**
	 * JUnit fixes no test order, so any mod a test installs is cleared here before the next test
	 * can see its merged files.
	 */
	@After
	public void noMods() {
		GameData.useMods(null);
	}

	@Test
	public void hullsGetTheirStatsADHullAndAnEmptyVariant() {
		HullSpec kestrel = ShipHullSpecRegistry.getHull("kestrel");
		assertEquals("Kestrel", kestrel.getHullName());
		assertEquals(3, kestrel.getAllWeaponSlots().size());
		assertEquals(2000f, kestrel.getFluxCapacity(), 0);
		assertEquals("MIDLINE", kestrel.getHullStyle().getId());

		// The D version of a hull is its own spec, not a view of the base one: its slot objects
		// are distinct, so changing one hull's slots leaves the other's alone.
		HullSpec dHull = ShipHullSpecRegistry.getHull("kestrel_default_D");
		assertEquals("Kestrel (D)", dHull.getHullName());
		assertEquals(9000f, dHull.getBaseValue(), 0.01f);
		assertNotSame(kestrel.getAllWeaponSlots().get(0), dHull.getAllWeaponSlots().get(0));

		// A hull's empty variant is stored under the id "<hullId>_Hull".
		HullVariantSpec empty = SpecStore.getSpec(HullVariantSpec.class, "kestrel_Hull");
		assertEquals("Custom", empty.getDisplayName());
		assertTrue(empty.isEmptyHullVariant());
		// built-in weapons come with the hull's empty variant
		assertEquals("pd_laser", SpecStore.getSpec(HullVariantSpec.class, "bastion_Hull").getWeaponId("WS2"));
	}

	@Test
	public void aSkinCopiesItsBaseHullWithItsChanges() {
		// The skin drops WS3 while the base kestrel still has it, which shows the skin works on a
		// copy of the base hull's slots.
		HullSpec skin = ShipHullSpecRegistry.getHull("kestrel_raider");
		assertEquals("Kestrel (R)", skin.getHullName());
		assertEquals("kestrel", skin.getBaseHullId());
		assertNull(skin.getWeaponSlot("WS3"));
		assertNotNull(ShipHullSpecRegistry.getHull("kestrel").getWeaponSlot("WS3"));
		assertEquals(4, skin.getFleetPoints());
		assertEquals(9600f, skin.getBaseValue(), 0.01f);
		assertTrue(skin.isBuiltInMod("efficient_mounts"));
		assertTrue(skin.getTags().contains("raider"));
		// Skins also get a D version registered, under the skin's own id.
		assertTrue(ShipHullSpecRegistry.contains("kestrel_raider_default_D"));
	}

	@Test
	public void weaponsAreLookedUpByIdAndKind() {
		assertTrue(WeaponSpecRegistry.getWeaponSpec("lance") instanceof BurstWeaponSpec);
		assertTrue(((BurstWeaponSpec) WeaponSpecRegistry.getWeaponSpec("lance")).isBurst());
		// Asking the store by the base weapon class still returns the ShipWeaponSpec subclass that
		// was loaded.
		ShipWeaponSpec gun = (ShipWeaponSpec) SpecStore.getSpec(com.fs.starfarer.loading.specs.BaseWeaponSpec.class, "autocannon");
		assertEquals(2, gun.getBurstSize());
		assertEquals(WeaponType.BALLISTIC, gun.getType());
	}

	@Test
	public void aVariantCostsItsFittingsAndGroupsItsWeapons() throws Exception {
		// 5 + 6 + 4 for the weapons, 3 for the mod, 5 vents and 5 capacitors
		HullVariantSpec kestrel = SpecStore.getSpec(HullVariantSpec.class, "kestrel_Standard");
		// 5 + 6 + 4 = 15 for weapons, + 3 = 18 with the mod, + 5 + 5 = 28; 28 used plus 17 unused
		// means this hull has 45 OP.
		assertEquals(28, kestrel.computeOPCost(null));
		assertEquals(17, kestrel.getUnusedOP(null));
		assertEquals(VariantSource.STOCK, kestrel.getSource());
		// the built-in PD laser is free; the lance's 14 less a fifth for efficient mounts, two wings
		// at 8, the mod at the cruiser cost of 6
		assertEquals(11 + 16 + 6 + 25, SpecStore.getSpec(HullVariantSpec.class, "bastion_Carrier").computeOPCost(null));

		// Cloned so that regenerating the groups does not change the shared stock variant other
		// tests read.
		HullVariantSpec harrier = SpecStore.getSpec(HullVariantSpec.class, "harrier_Assault").clone();
		harrier.autoGenerateWeaponGroups();
		List<WeaponGroupSpec> groups = harrier.getWeaponGroups();
		assertEquals(3, groups.size());
		// the heavy gun hardpoint leads, the torpedo (a strike missile, never on autofire) comes
		// second, and the two autocannon turrets share the last group, on autofire
		assertEquals("[WS1]", groups.get(0).getSlots().toString());
		assertEquals("[WS4]", groups.get(1).getSlots().toString());
		assertFalse(groups.get(1).isAutofireOnByDefault());
		assertTrue(groups.get(2).getSlots().containsAll(java.util.Arrays.asList("WS2", "WS3")));
		assertTrue(groups.get(2).isAutofireOnByDefault());

		// The JSON is written to a string and parsed again, so the copy is built from text and
		// shares no objects with the original; the cost and group type must survive that trip.
		JSONObject json = harrier.toJSONObject();
		HullVariantSpec copy = new HullVariantSpec(new JSONObject(json.toString()));
		assertEquals(harrier.computeOPCost(null), copy.computeOPCost(null));
		// The autocannon group comes back LINKED after the round trip.
		assertEquals(WeaponGroupType.LINKED, copy.getWeaponGroups().get(2).getType());
	}

	@Test
	public void stringsTooltipsAndTips() {
		assertEquals("Missions", StarfarerStrings.getString2("missions"));
		StarfarerStrings.TooltipEntry op = StarfarerStrings.getTooltip("refit", "ordnancePoints");
		assertEquals("Ordnance points", op.title);
		StarfarerStrings.TooltipEntry vents = StarfarerStrings.getTooltip("refit", "vents");
		// An entry with body text but no title has a null title.
		assertNull(vents.title);
		assertTrue(vents.body.startsWith("Each vent"));
		// When no entry exists, the fallback names the category and key as "category->key".
		assertEquals("Missing tooltip for refit->nothing", StarfarerStrings.getTooltipOrDefault("refit", "nothing"));
		assertTrue(TipManager.getRandomTip().length() > 10);
	}

	@Test
	public void shipNamesComeFromThePool() {
		String name = ShipNameStore.getMemberName(null, "ISS");
		assertTrue(name, name.startsWith("ISS "));
		// With the same seed the choice is the same, so each of the two calls gets its own
		// Random(7) rather than sharing one.
		String a = ShipNameStore.getMemberNameWithRandom(null, new Random(7), "ISS", "pirate");
		String b = ShipNameStore.getMemberNameWithRandom(null, new Random(7), "ISS", "pirate");
		assertEquals(a, b);
		// With seed 7 the name must come from the "pirate" pool, one of the three listed.
		assertTrue(a.equals("ISS Knife Edge") || a.equals("ISS Bad Debt") || a.equals("ISS Last Laugh"));
	}

	@Test
	public void reportsAreSplitByChannel() {
		// The "start" stage holds two reports, the first on the "news" channel with no
		// relationship set.
		List<Report> start = ReportStore.getReportsByStage("pirate_raid", "start");
		assertEquals(2, start.size());
		assertEquals("news", start.get(0).getChannel());
		assertEquals(Report.ReportRelationship.UNSET, start.get(0).getRelationship());
		Report end = ReportStore.getReportsByStage("pirate_raid", "end").get(0);
		assertEquals(Report.ReportRelationship.HOSTILE, end.getRelationship());
		assertNull(end.getImage());
	}

	@Test
	public void aSkillsSecondHullModUnlockFoldsIntoTheFirst() {
		// Gunnery's two hullmod unlocks end up in one effect that lists both mods.
		SkillSpec gunnery = SpecStore.getSpec(SkillSpec.class, "gunnery");
		assertEquals(1, gunnery.getEffects().size());
		assertEquals(2, gunnery.getEffects().get(0).getHullmods().size());
	}

	@Test
	public void aModsJsonAndCsvMergeOverTheCoreData() throws Exception {
		// useMods takes a mod id and then pairs of path and file content.
		GameData.useMods("testmod",
				"data/config/settings.json", "{\"crMalfunctionThreshold\":0.5, \"modOnly\":1}",
				"data/hulls/ship_data.csv", "id,name\nkestrel,Modded Kestrel\n");
		// In the merge the mod's key overrides the core value, core keys the mod omits stay, and
		// keys only the mod has are added.
		JSONObject settings = LoadingUtils.loadJsonMerged("data/config/settings.json");
		assertEquals(0.5, settings.getDouble("crMalfunctionThreshold"), 0);
		assertEquals(0.2, settings.getDouble("crCriticalMalfunctionThreshold"), 0);
		assertEquals(1, settings.getInt("modOnly"));

		// Rows are keyed by the "id" column. The mod's kestrel row replaces the core row in place,
		// so the count stays 6 and the first row carries the modded name and the mod as its
		// source.
		JSONArray rows = LoadingUtils.loadCsvRows("id", "data/hulls/ship_data.csv");
		assertEquals(6, rows.length());
		JSONObject first = rows.getJSONObject(0);
		assertEquals("Modded Kestrel", first.getString("name"));
		assertTrue(first.getString(LoadingUtils.rowSourceKey).contains("testmod"));
	}

	@Test
	public void scriptsAreCompiledFromTheData() {
		// The hullmod's effect is a class compiled from the data scripts, so its runtime class
		// name is the data path.
		HullModSpec mounts = SpecStore.getSpec(HullModSpec.class, "efficient_mounts");
		assertTrue(mounts.getEffect().affectsOPCosts());
		assertEquals("data.hullmods.EfficientMounts", mounts.getEffect().getClass().getName());
		assertFalse(SpecStore.getSpec(HullModSpec.class, "reinforced_plating").getEffect().affectsOPCosts());
	}

	@Test
	public void unknownAndDuplicateIdsAndMissingRows() throws Exception {
		// An unknown id gives null from SpecStore, but ShipHullSpecRegistry.getHull throws.
		assertNull(SpecStore.getSpec(HullSpec.class, "nothing"));
		try {
			ShipHullSpecRegistry.getHull("nothing");
			fail();
		} catch (RuntimeException expected) {
		}
		try {
			// Registering an id that is already present throws, even when it is the same spec.
			ShipHullSpecRegistry.register("kestrel", ShipHullSpecRegistry.getHull("kestrel"));
			fail();
		} catch (RuntimeException expected) {
		}
		try {
			// Adding to the store under an id it already holds throws as well.
			SpecStore.addSpec(HullModSpec.class, "efficient_mounts", null);
			fail();
		} catch (RuntimeException expected) {
		}

		// a key twice in one file throws
		GameData.useMods("dupes", "data/campaign/commodities.csv", "id,name\nore,Ore\nore,More Ore\n");
		try {
			LoadingUtils.loadCsvRows("id", "data/campaign/commodities.csv");
			fail();
		} catch (RuntimeException expected) {
		}

		// a hull with no row in ship_data.csv is dropped; a row with no hull is passed over
		GameData.useMods("extra", "data/hulls/orphan.ship",
				"{\"hullId\":\"orphan\", \"style\":\"MIDLINE\", \"spriteName\":\"x.png\", \"width\":10, \"height\":10, "
				+ "\"center\":[5,5], \"collisionRadius\":5, \"hullSize\":\"FRIGATE\", \"shieldRadius\":5, \"shieldCenter\":[0,0]}",
				"data/hulls/ship_data.csv", "id,name\nghost,Ghost\n");
		// The orphan hull is registered from its .ship file first. Loading ship_data.csv then
		// removes it because it has no row, skips the "ghost" row because no hull has that id, and
		// keeps kestrel.
		try {
			ShipHullSpecLoader.loadShipHulls();
			assertTrue(ShipHullSpecRegistry.contains("orphan"));
			ShipHullSpreadsheetLoader.loadShipDataCsv();
			assertFalse(ShipHullSpecRegistry.contains("orphan"));
			assertTrue(ShipHullSpecRegistry.contains("kestrel"));
		} finally {
			GameData.useMods(null);
			// Runs after the mods are cleared, so whatever it rebuilds comes from core data alone.
			new ResourceLoaderState(null).init(null);
		}
	}
}
