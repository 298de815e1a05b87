/*
 * Gives each damage type fixed multipliers against shields, armor and hull, and builds a readable
 * name from the constant's name.
 */
package com.fs.starfarer.api.combat;

/**
 * What a weapon's damage is good against: each type deals a share of its damage to shields, to
 * armor and to the hull.
 */
public enum DamageType {
	/**
	 * With these values, 100 kinetic damage scales to 200 against shields and 50 against armor.
	 */
	KINETIC(2f, 0.5f, 1f),
	HIGH_EXPLOSIVE(0.5f, 2f, 1f),
	FRAGMENTATION(0.25f, 0.25f, 1f),
	ENERGY(1f, 1f, 1f);

	private final float shieldMult, armorMult, hullMult;

	private DamageType(float shieldMult, float armorMult, float hullMult) {
		this.shieldMult = shieldMult;
		this.armorMult = armorMult;
		this.hullMult = hullMult;
	}

	public float getShieldMult() {
		return shieldMult;
	}

	public float getArmorMult() {
		return armorMult;
	}

	public float getHullMult() {
		return hullMult;
	}

	/** The name players see: "High Explosive" for HIGH_EXPLOSIVE. */
	public String getDisplayName() {
		StringBuilder result = new StringBuilder();
		for (String word : name().split("_")) {
			// Adds a space only between words, so ENERGY gives "Energy" with no leading space.
			if (result.length() > 0) result.append(' ');
			result.append(word.charAt(0)).append(word.substring(1).toLowerCase());
		}
		return result.toString();
	}
}
