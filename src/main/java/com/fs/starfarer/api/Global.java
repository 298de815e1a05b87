/*
 * Static entry point for scripts. getSector returns the campaign engine as a SectorAPI,
 * getSettings returns one shared SettingsAPI, and getLogger returns a log4j logger for a class.
 * The settings object holds no state of its own: each call reads through to StarfarerSettings,
 * WeaponSpecRegistry, SpecStore or the running loop state when it is made.
 */
package com.fs.starfarer.api;

import com.fs.starfarer.GameLoopState;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.characters.MarketConditionSpecAPI;
import com.fs.starfarer.api.combat.CombatReadinessPlugin;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignState;
import com.fs.starfarer.combat.CombatState;
import com.fs.starfarer.loading.MarketConditionSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.WeaponSpecRegistry;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/** Where scripts find the running game: the sector, the settings and loggers. */
public class Global {
	private static SettingsAPI settings = new SettingsAPI() {
		public CombatReadinessPlugin getCRPlugin() {
			return StarfarerSettings.getCRPlugin();
		}

		// Builds a new list on each call, in the registry's id order, so a caller can change it
		// without touching the registry.
		public List<WeaponSpecAPI> getAllWeaponSpecs() {
			List<WeaponSpecAPI> result = new ArrayList<WeaponSpecAPI>();
			for (String id : WeaponSpecRegistry.getWeaponSpecIds()) {
				result.add(WeaponSpecRegistry.getWeaponSpec(id));
			}
			return result;
		}

		// Copied into a new list on each call, so changes to the result don't reach the store; the
		// same holds for hull mods below.
		public List<FighterWingSpecAPI> getAllFighterWingSpecs() {
			return new ArrayList<FighterWingSpecAPI>(SpecStore.getAll(FighterWingSpec.class));
		}

		public List<HullModSpecAPI> getAllHullModSpecs() {
			return new ArrayList<HullModSpecAPI>(SpecStore.getAll(HullModSpec.class));
		}

		public MarketConditionSpecAPI getMarketConditionSpec(String id) {
			return SpecStore.getSpec(MarketConditionSpec.class, id);
		}

		// A CampaignState gives CAMPAIGN and a CombatState gives COMBAT. Anything else gives
		// TITLE, including null before any loop has run, since instanceof is false for null.
		public GameState getCurrentState() {
			GameLoopState state = GameLoopState.getRunning();
			if (state instanceof CampaignState) return GameState.CAMPAIGN;
			if (state instanceof CombatState) return GameState.COMBAT;
			return GameState.TITLE;
		}
	};

	/** The sector of the campaign being played. */
	public static SectorAPI getSector() {
		// Returns the engine instance, which serves as the SectorAPI.
		return CampaignEngine.getInstance();
	}

	public static SettingsAPI getSettings() {
		return settings;
	}

	public static Logger getLogger(Class c) {
		return Logger.getLogger(c);
	}
}
