/*
 * Read-only view of loaded game data for scripts: the combat readiness plugin, the weapon, fighter
 * wing and hull mod specs, market conditions by id, and which game state is running. Global
 * supplies the one implementation.
 */
package com.fs.starfarer.api;

import com.fs.starfarer.api.characters.MarketConditionSpecAPI;
import com.fs.starfarer.api.combat.CombatReadinessPlugin;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.util.List;

/** The game's settings, as scripts see them. */
public interface SettingsAPI {
	CombatReadinessPlugin getCRPlugin();

	List<WeaponSpecAPI> getAllWeaponSpecs();

	List<FighterWingSpecAPI> getAllFighterWingSpecs();

	List<HullModSpecAPI> getAllHullModSpecs();

	/**
	 * Looked up by id in the spec store.
	 */
	MarketConditionSpecAPI getMarketConditionSpec(String id);

	/** Which part of the game is running. */
	GameState getCurrentState();
}
