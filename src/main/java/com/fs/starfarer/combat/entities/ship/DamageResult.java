/*
 * Holds the outcome of one hit as given to the full constructor: the damage type, the flux put on
 * the shield, the armor removed and the hull damage. The no-argument form leaves every amount at
 * zero and the type null.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.api.combat.DamageType;

/** What a hit did: the damage taken by the shield (as flux), the armor and the hull. */
public class DamageResult {
	private DamageType type;
	private float shieldDamage;
	private float armorDamage;
	private float hullDamage;
	private int empArcs;

	public DamageResult() {
	}

	public DamageResult(DamageType type, float shieldDamage, float armorDamage, float hullDamage, int empArcs) {
		this.type = type;
		this.shieldDamage = shieldDamage;
		this.armorDamage = armorDamage;
		this.hullDamage = hullDamage;
		this.empArcs = empArcs;
	}

	public DamageType getType() {
		return type;
	}

	public float getDamageToShields() {
		return shieldDamage;
	}

	public float getDamageToArmor() {
		return armorDamage;
	}

	public float getDamageToHull() {
		return hullDamage;
	}
}
