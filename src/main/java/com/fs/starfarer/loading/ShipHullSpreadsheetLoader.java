/*
 * Copies per-hull stats from the ship_data.csv rows onto hull specs already held in
 * ShipHullSpecRegistry and, while registerVariants is set, registers a hull-only variant for each
 * matched hull. Each row's id selects an existing HullSpec. Rows with no matching hull are logged
 * and skipped. Registered hulls that no row matches are logged as errors and removed from the
 * registry after the loop. Reactor values are read before the shield block because shield upkeep
 * and phase costs are scaled from them. The method clears registerVariants when it finishes, so a
 * later call only reapplies stats unless the flag is set again.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.loading.specs.ArmorSpec;
import com.fs.starfarer.loading.specs.EngineSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ReactorSpec;
import com.fs.starfarer.loading.specs.ShieldSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShipHullSpreadsheetLoader {
	
	private static Logger logger = Logger.getLogger(ShipHullSpreadsheetLoader.class);
	
	/**
	 * Gates variant registration and is reset to false at the end of loadShipDataCsv.
	 */
	public static boolean registerVariants = true;
	
	public static void loadShipDataCsv() throws IOException, JSONException {
		JSONArray rows = LoadingUtils.loadCsvRows("id", "data/hulls/ship_data.csv");
		// Starts as every registered hull id, and each matched row removes its own id, so whatever
		// remains had no row.
		List<String> missing = new ArrayList<String>(ShipHullSpecRegistry.getIds());
		
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			String id = row.getString("id");
			// Rows with a blank id are skipped entirely, including variant registration.
			if ("".equals(id)) continue;
			HullSpec hull = ShipHullSpecRegistry.getHullOrNull(id);
			if (hull == null) {
				if (!id.equals("")) {
					logger.warn(String.format("Ship hull [%s] from ship_data.csv not found in store", id));
				}
			} else {
				missing.remove(id);
				
				logger.info(String.format("Applying data from ship_data.csv to [%s]", id));
				
				EnumSet<ShipHullSpecAPI.ShipTypeHints> hints = JsonEnums.parseEnumSet(row.optString("hints"), ShipHullSpecAPI.ShipTypeHints.class);
				// Parsed hints are added to any hints the hull already has rather than replacing
				// them.
				hull.getHints().addAll(hints);
				
				hull.setHullName(row.optString("name", "<missing name>"));
				hull.setDesignation(row.optString("designation", "<no designation>"));
				String manu = row.optString("tech/manufacturer", "Common");
				// An empty manufacturer cell falls back to Common, just as a missing column does.
				if (manu.isEmpty()) manu = "Common";
				hull.setManufacturer(manu);
				hull.setShipSystemId(row.optString("system id", null));
				hull.setBaseValue(row.optInt("base value", 100));
				// Unlike the other columns, mass has no default: getDouble throws JSONException if
				// the value is absent or not numeric, which ends the whole load.
				hull.setMass((float) row.getDouble("mass"));
				hull.setFleetPoints(row.optInt("fleet pts"));				
				hull.setFighterBays(row.optInt("fighter bays", 0));
				hull.setOrdnancePoints(row.optInt("ordnance points"));
				
				{ // armor
					ArmorSpec spec = hull.getArmorSpec();
					// An existing spec is updated in place, and a new one is created only when the
					// hull has none; the same pattern is used for reactor, engine and shields.
					if (spec == null) spec = new ArmorSpec();
					
					// The rating is clamped to at least 1, so 0 or a missing column both give 1.
					spec.setArmorRating(Math.max(row.optInt("armor rating", 0), 1));
					spec.setHitpoints(row.optInt("hitpoints", 1));
					
					hull.setArmorSpec(spec);
				}
				
				// Declared outside its block because the shield section below reads flux
				// dissipation and max flux from it.
				ReactorSpec reactor = hull.getReactorSpec();
				{ // reactor
					if (reactor == null) reactor = new ReactorSpec();
					
					reactor.setFluxDissipation(row.optInt("flux dissipation", 1));
					reactor.setMaxFlux(row.optInt("max flux", 10));
					
					hull.setReactorSpec(reactor);
				}

				{ // engine
					EngineSpec spec = hull.getEngineSpec();
					if (spec == null) spec = new EngineSpec();
					
					// All three multipliers are 1, so the CSV values are used unchanged.
					float speedMult = 1f;
					float accelMult = 1f;
					float rotateMult = 1f;
					
					spec.setMaxSpeed(row.optInt("max speed", 10) * speedMult);
					spec.setAcceleration(row.optInt("acceleration", 10) * accelMult);
					spec.setDeceleration(row.optInt("deceleration", 10) * accelMult);
					spec.setMaxTurnRate((float) row.optDouble("max turn rate", 10) * rotateMult);
					spec.setTurnAcceleration((float) row.optDouble("turn acceleration", 10) * rotateMult);
					
					hull.setEngineSpec(spec);
				}

				// Cargo, fuel, fuel per light year and max crew go through add methods, while min
				// crew is assigned with a setter.
				hull.getCapacity().addCargo((float) row.optDouble("cargo", 0));
				hull.getCapacity().addFuel((float) row.optDouble("fuel", 0));
				hull.getCapacity().addFuelPerLy((float) row.optDouble("fuel/ly", 0));
				hull.getCapacity().setMinCrew((float) row.optDouble("min crew", 1));
				hull.getCapacity().addMaxCrew((float) row.optDouble("max crew", 1));

				
				{ // shields
					ShieldSpec spec = hull.getShieldSpec();
					if (spec == null) spec = new ShieldSpec();
					
					spec.setType(JsonEnums.readEnum(row, "shield type", ShieldAPI.ShieldType.class, null));
					spec.setArc((float) row.optDouble("shield arc", 30));
					// Upkeep is a fraction of dissipation: a shield upkeep of 0.4 with flux
					// dissipation 300 gives 120.
					spec.setUpkeepCost(((float) row.optDouble("shield upkeep", 0)) * reactor.getFluxDissipation());
					spec.setFluxPerDamageAbsorbed((float) row.optDouble("shield efficiency", 1));
					// defense id
					hull.setShipDefenseId(row.optString("defense id", null));
					// A phase shield with no defense id gets the phasecloak system, overriding
					// whatever the system id column supplied.
					if ((hull.getShipDefenseId() == null || hull.getShipDefenseId().equals("")) &&
						spec.getType() == ShieldAPI.ShieldType.PHASE) {
						hull.setShipSystemId("phasecloak");
					}
					float maxFlux = reactor.getMaxFlux();
					// Phase cost and upkeep are fractions of max flux: 0.05 with max flux 2000
					// gives 100.
					spec.setPhaseCost((float) row.optDouble("phase cost", 0) * maxFlux);
					spec.setPhaseUpkeep((float) row.optDouble("phase upkeep", 0) * maxFlux);
					hull.setShieldSpec(spec);
					
				}
				
				
				// The hull size's enum ordinal is used as a number in the default repair rate
				// below.
				float size = hull.getHullSize().ordinal();
				
				hull.setMaxBurn((float) row.optDouble("max burn", 4));
				
				float suppliesPerRec = 1;
				// The size-based value is only the default for both supplies columns, which
				// override it when present.
				switch (hull.getHullSize()) {
					case FIGHTER: suppliesPerRec = 1f; break;
					case FRIGATE: suppliesPerRec = 4f; break;
					case DESTROYER: suppliesPerRec = 12f; break;
					case CRUISER: suppliesPerRec = 25f; break;
					case CAPITAL_SHIP: suppliesPerRec = 50f; break;
					default: break;
				}
				hull.setSuppliesToRecover((float)  row.optDouble("supplies/rec", suppliesPerRec));
				hull.setSuppliesPerMonth((float) row.optDouble("supplies/mo", suppliesPerRec));
				
				// The default is 30 minus 5 per ordinal step, so a size with ordinal 2 defaults to
				// 20.
				hull.setRepairPercentPerDay((float) row.optDouble("cr %/day", 30f - size * 5f));
				// The repair %/day column is used only when cr %/day is absent.
				if (row.has("repair %/day") && !row.has("cr %/day")) {
					hull.setRepairPercentPerDay((float) row.optDouble("repair %/day", 30f - size * 5f));
				}
				hull.setCRToDeploy((float) row.optDouble("CR to deploy", 25));
				hull.setNoCRLossSeconds((float) row.optDouble("peak CR sec", 9999999));
				hull.setCRLossPerSecond((float) row.optDouble("CR loss/sec", 0));
				hull.setBreakProb((float) row.optDouble("breakProb", 0));
				hull.setMinPieces((float) row.optDouble("minPieces", 2));
				hull.setMaxPieces((float) row.optDouble("maxPieces", 2));
				
				hull.setRarity((float) row.optDouble("rarity", 1));
				
				// Tags are comma-separated, trimmed, and blanks are dropped, so "a, ,b" adds a and
				// b.
				String tagsStr = row.optString("tags", null);
				if (tagsStr != null) {
					for (String tag : tagsStr.split(",")) {
						tag = tag.trim();
						if (tag.isEmpty()) continue;
						hull.addTag(tag);
					}
				}
			}
			
			// This runs outside the else branch, so the hull null check is what keeps unmatched
			// rows out.
			if (registerVariants && hull != null) {
				ShipHullSpecLoader.registerDHull(hull);
				
				// The variant id is the hull id plus _Hull. It is named Standard when the hull has
				// no weapon slots and Custom otherwise.
				HullVariantSpec variant = new HullVariantSpec(id + "_Hull", hull);
				if (hull.getAllWeaponSlots().isEmpty()) {
					variant.setVariantDisplayName("Standard");
				} else {
					variant.setVariantDisplayName("Custom");
				}
				variant.setSource(VariantSource.HULL);
				
				ShipSpecStore.registerVariant(variant);
			}
		}
		registerVariants = false;
		
		// Removal waits until after the loop, so registry lookups for earlier rows are unaffected.
		if (!missing.isEmpty()) {
			for (String id : missing) {
				logger.error(String.format("Ship hull spec [%s] not found in ship_data.csv", id));
				ShipHullSpecRegistry.remove(id);
			}
		}
	}

}
