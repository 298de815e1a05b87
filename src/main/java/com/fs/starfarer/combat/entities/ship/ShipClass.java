package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.loading.specs.HullVariantSpec;

/** A ship's mutable statistics, made from its variant. */
public class ShipClass implements MutableShipStatsAPI {
	private HullVariantSpec variant;

	public ShipClass(HullVariantSpec variant) {
		this.variant = variant;
	}

	public static ShipClass create(HullVariantSpec variant) {
		return new ShipClass(variant);
	}

	private com.fs.starfarer.api.combat.StatBonus hullBonus = new com.fs.starfarer.api.combat.StatBonus();
	private com.fs.starfarer.api.combat.MutableStat energyDamageTakenMult = new com.fs.starfarer.api.combat.MutableStat(1f);
	private com.fs.starfarer.api.combat.MutableStat highExplosiveDamageTakenMult = new com.fs.starfarer.api.combat.MutableStat(1f);
	private com.fs.starfarer.api.combat.MutableStat kineticDamageTakenMult = new com.fs.starfarer.api.combat.MutableStat(1f);
	private com.fs.starfarer.api.combat.MutableStat fragmentationDamageTakenMult = new com.fs.starfarer.api.combat.MutableStat(1f);
	private com.fs.starfarer.api.combat.MutableStat energyWeaponDamageMult = new com.fs.starfarer.api.combat.MutableStat(1f);
	private com.fs.starfarer.api.combat.MutableStat missileWeaponDamageMult = new com.fs.starfarer.api.combat.MutableStat(1f);
	private com.fs.starfarer.api.combat.MutableStat ballisticWeaponDamageMult = new com.fs.starfarer.api.combat.MutableStat(1f);

	public com.fs.starfarer.api.combat.StatBonus getHullBonus() {
		return hullBonus;
	}

	public com.fs.starfarer.api.combat.MutableStat getEnergyDamageTakenMult() {
		return energyDamageTakenMult;
	}

	public com.fs.starfarer.api.combat.MutableStat getHighExplosiveDamageTakenMult() {
		return highExplosiveDamageTakenMult;
	}

	public com.fs.starfarer.api.combat.MutableStat getKineticDamageTakenMult() {
		return kineticDamageTakenMult;
	}

	public com.fs.starfarer.api.combat.MutableStat getFragmentationDamageTakenMult() {
		return fragmentationDamageTakenMult;
	}

	public com.fs.starfarer.api.combat.MutableStat getEnergyWeaponDamageMult() {
		return energyWeaponDamageMult;
	}

	public com.fs.starfarer.api.combat.MutableStat getMissileWeaponDamageMult() {
		return missileWeaponDamageMult;
	}

	public com.fs.starfarer.api.combat.MutableStat getBallisticWeaponDamageMult() {
		return ballisticWeaponDamageMult;
	}
}
