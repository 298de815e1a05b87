package com.fs.starfarer.api.combat;

/** A ship's statistics that hull mods, skills and systems modify. */
public interface MutableShipStatsAPI {

	/** Multiplies the hull's hit points. */
	StatBonus getHullBonus();

	MutableStat getEnergyDamageTakenMult();

	MutableStat getHighExplosiveDamageTakenMult();

	MutableStat getKineticDamageTakenMult();

	MutableStat getFragmentationDamageTakenMult();

	MutableStat getEnergyWeaponDamageMult();

	MutableStat getMissileWeaponDamageMult();

	MutableStat getBallisticWeaponDamageMult();
}
