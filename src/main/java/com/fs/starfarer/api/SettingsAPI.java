package com.fs.starfarer.api;

import com.fs.starfarer.api.combat.CombatReadinessPlugin;

/** The game's settings, as scripts see them. */
public interface SettingsAPI {
	CombatReadinessPlugin getCRPlugin();
}
