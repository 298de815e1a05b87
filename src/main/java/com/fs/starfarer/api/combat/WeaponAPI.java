/*
 * Nests enums for weapon type, mount size and AI hints, and lets scripts read a mounted weapon's
 * spec and set its ammo.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.WeaponSpecAPI;

/** A weapon mounted on a ship. */
public interface WeaponAPI {
	enum WeaponType {
		BALLISTIC, ENERGY, MISSILE, LAUNCH_BAY, STATION_MODULE, SYSTEM, DECORATIVE
	}

	enum WeaponSize {
		SMALL, MEDIUM, LARGE
	}

	/** Hints for the AI and the weapon-group builder. */
	enum AIHints {
		PD, PD_ONLY, STRIKE, ANTI_FTR, DO_NOT_AIM, GUIDED_POOR, USE_VS_FRIGATES, GROUP_LINKED,
		GROUP_ALTERNATING
	}

	WeaponSpecAPI getSpec();

	void setAmmo(int ammo);
}
