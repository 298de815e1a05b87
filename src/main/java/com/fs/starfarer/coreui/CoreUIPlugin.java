/*
 * Gives the core UI's tabs the campaign data they work with, reading it fresh from the engine on
 * each call: the player fleet's cargo, its commander's stats, and specs for the hull mods the
 * character knows.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullModSpec;

import java.util.ArrayList;
import java.util.List;

/** What the core UI's tabs work with in the campaign: the player's cargo, skills and hull mods. */
public class CoreUIPlugin {
	private CampaignEngine engine;

	public CoreUIPlugin(CampaignEngine engine) {
		this.engine = engine;
	}

	/** The player fleet's cargo. */
	public CargoData getCargo() {
		return engine.getPlayerFleet().getCargo();
	}

	/** The statistics of the player's character, which ordnance costs depend on. */
	public CharacterStats getCharacterStats() {
		return engine.getPlayerFleet().getCommander().getStats();
	}

	/** The hull mods the player knows. */
	public List<HullModSpec> getAvailableHullMods() {
		// A new list is built on each call, in the order the character data lists the ids.
		List<HullModSpec> result = new ArrayList<HullModSpec>();
		for (String id : engine.getCharacterData().getHullMods()) {
			HullModSpec spec = SpecStore.getSpec(HullModSpec.class, id);
			// Ids with no spec in the store are skipped rather than added as null.
			if (spec != null) result.add(spec);
		}
		return result;
	}
}
