/*
 * Declares the ship stats that hull mods, skills and systems change: MutableStat values for
 * movement, flux, time rate, weapon damage and damage taken, and StatBonus values for hull, armor,
 * sight, weapon turning and ordnance cost. ShipClass returns the same object on each call, so
 * changes made through a getter persist.
 */
package com.fs.starfarer.api.combat;

/** A ship's statistics that hull mods, skills and systems modify. */
public interface MutableShipStatsAPI {
	MutableStat getMaxSpeed();

	MutableStat getAcceleration();

	MutableStat getDeceleration();

	MutableStat getMaxTurnRate();

	MutableStat getTurnAcceleration();

	MutableStat getFluxCapacity();

	MutableStat getFluxDissipation();

	MutableStat getZeroFluxSpeedBoost();

	MutableStat getTimeMult();

	StatBonus getHullBonus();

	StatBonus getArmorBonus();

	StatBonus getSightRadiusMod();

	StatBonus getWeaponTurnRateBonus();

	StatBonus getBeamWeaponTurnRateBonus();

	/** Applied to the ordnance points each weapon costs to fit. */
	StatBonus getWeaponOPCostMod();

	MutableStat getEnergyWeaponDamageMult();

	MutableStat getBallisticWeaponDamageMult();

	MutableStat getMissileWeaponDamageMult();

	MutableStat getBeamWeaponDamageMult();

	MutableStat getHullDamageTakenMult();

	MutableStat getKineticDamageTakenMult();

	MutableStat getHighExplosiveDamageTakenMult();

	MutableStat getFragmentationDamageTakenMult();

	MutableStat getEnergyDamageTakenMult();
}
