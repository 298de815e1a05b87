/*
 * Builds a ship's modifiable stats from a hull variant and hands out the stat objects for other
 * code to modify. Movement stats start from the hull's engine spec, flux stats from its reactor
 * figures plus the variant's capacitors and vents, and every other stat from a fixed base. Each
 * getter returns the same field object every time, so modifiers applied through it stay on this
 * instance and are seen by every later reader.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.EngineSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

/**
 * A ship's mutable statistics, made from its variant: the hull's speed, turning and flux with
 * the variant's vents and capacitors, which hull mods, skills and systems then modify.
 */
public class ShipClass implements MutableShipStatsAPI {
	/**
	 * Set in the constructor from the variant; the remaining fields start from fixed values
	 * instead.
	 */
	private MutableStat maxSpeed, acceleration, deceleration, maxTurnRate, turnAcceleration;
	private MutableStat fluxCapacity, fluxDissipation;
	/**
	 * Starts at a base of 50 whatever the hull.
	 */
	private MutableStat zeroFluxSpeedBoost = new MutableStat(50f);
	private MutableStat timeMult = new MutableStat(1f);
	private StatBonus hullBonus = new StatBonus();
	private StatBonus armorBonus = new StatBonus();
	private StatBonus sightRadiusMod = new StatBonus();
	private StatBonus weaponTurnRateBonus = new StatBonus();
	private StatBonus beamWeaponTurnRateBonus = new StatBonus();
	private StatBonus weaponOPCostMod = new StatBonus();
	/**
	 * Each of these multipliers starts from a base of 1.
	 */
	private MutableStat energyWeaponDamageMult = new MutableStat(1f);
	private MutableStat ballisticWeaponDamageMult = new MutableStat(1f);
	private MutableStat missileWeaponDamageMult = new MutableStat(1f);
	private MutableStat beamWeaponDamageMult = new MutableStat(1f);
	private MutableStat hullDamageTakenMult = new MutableStat(1f);
	private MutableStat kineticDamageTakenMult = new MutableStat(1f);
	private MutableStat highExplosiveDamageTakenMult = new MutableStat(1f);
	private MutableStat fragmentationDamageTakenMult = new MutableStat(1f);
	private MutableStat energyDamageTakenMult = new MutableStat(1f);

	public ShipClass(HullVariantSpec variant) {
		HullSpec hull = variant.getHullSpec();
		EngineSpec engine = hull.getEngineSpec();
		// A hull with no engine spec gets 0 for all five movement stats rather than failing.
		maxSpeed = new MutableStat(engine == null ? 0 : engine.getMaxSpeed());
		acceleration = new MutableStat(engine == null ? 0 : engine.getAcceleration());
		deceleration = new MutableStat(engine == null ? 0 : engine.getDeceleration());
		maxTurnRate = new MutableStat(engine == null ? 0 : engine.getMaxTurnRate());
		turnAcceleration = new MutableStat(engine == null ? 0 : engine.getTurnAcceleration());
		// Without a reactor spec the hull's own capacity and dissipation count as 0, yet the
		// capacitors and vents below still add to them.
		float capacity = hull.getReactorSpec() == null ? 0 : hull.getFluxCapacity();
		float dissipation = hull.getReactorSpec() == null ? 0 : hull.getFluxDissipation();
		// Example: a base capacity of 1000 with 10 capacitors gives 1000 + 10 ×
		// FLUX_PER_CAPACITOR; dissipation adds DISSIPATION_PER_VENT for each vent the same way.
		fluxCapacity = new MutableStat(capacity + variant.getNumFluxCapacitors() * Ship.FLUX_PER_CAPACITOR);
		fluxDissipation = new MutableStat(dissipation + variant.getNumFluxVents() * Ship.DISSIPATION_PER_VENT);
	}

	/** The stats of a variant, before its hull mods apply their effects. */
	public static ShipClass create(HullVariantSpec variant) {
		return new ShipClass(variant);
	}

	public MutableStat getMaxSpeed() {
		return maxSpeed;
	}

	public MutableStat getAcceleration() {
		return acceleration;
	}

	public MutableStat getDeceleration() {
		return deceleration;
	}

	public MutableStat getMaxTurnRate() {
		return maxTurnRate;
	}

	public MutableStat getTurnAcceleration() {
		return turnAcceleration;
	}

	public MutableStat getFluxCapacity() {
		return fluxCapacity;
	}

	public MutableStat getFluxDissipation() {
		return fluxDissipation;
	}

	/** Speed added while the ship's flux is at zero. */
	public MutableStat getZeroFluxSpeedBoost() {
		return zeroFluxSpeedBoost;
	}

	public MutableStat getTimeMult() {
		return timeMult;
	}

	public StatBonus getHullBonus() {
		return hullBonus;
	}

	public StatBonus getArmorBonus() {
		return armorBonus;
	}

	public StatBonus getSightRadiusMod() {
		return sightRadiusMod;
	}

	public StatBonus getWeaponTurnRateBonus() {
		return weaponTurnRateBonus;
	}

	public StatBonus getBeamWeaponTurnRateBonus() {
		return beamWeaponTurnRateBonus;
	}

	/**
	 * Read by BaseWeaponSpec.getOrdnancePointCost to adjust each weapon's OP cost.
	 */
	public StatBonus getWeaponOPCostMod() {
		return weaponOPCostMod;
	}

	public MutableStat getEnergyWeaponDamageMult() {
		return energyWeaponDamageMult;
	}

	public MutableStat getBallisticWeaponDamageMult() {
		return ballisticWeaponDamageMult;
	}

	public MutableStat getMissileWeaponDamageMult() {
		return missileWeaponDamageMult;
	}

	public MutableStat getBeamWeaponDamageMult() {
		return beamWeaponDamageMult;
	}

	public MutableStat getHullDamageTakenMult() {
		return hullDamageTakenMult;
	}

	public MutableStat getKineticDamageTakenMult() {
		return kineticDamageTakenMult;
	}

	public MutableStat getHighExplosiveDamageTakenMult() {
		return highExplosiveDamageTakenMult;
	}

	public MutableStat getFragmentationDamageTakenMult() {
		return fragmentationDamageTakenMult;
	}

	public MutableStat getEnergyDamageTakenMult() {
		return energyDamageTakenMult;
	}
}
