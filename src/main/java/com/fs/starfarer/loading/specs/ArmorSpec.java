/*
 * Holds a hull's armor rating and hull points, both 0 until set. clone gives an independent copy
 * because both fields are primitives.
 */
package com.fs.starfarer.loading.specs;

/** A hull's armor rating and hull points. */
public class ArmorSpec implements Cloneable {
	private float armorRating;
	private float hitpoints;

	public void setArmorRating(float armorRating) {
		this.armorRating = armorRating;
	}

	public void setHitpoints(float hitpoints) {
		this.hitpoints = hitpoints;
	}

	@Override
	public ArmorSpec clone() {
		try {
			return (ArmorSpec) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public float getArmorRating() {
		return armorRating;
	}

	public float getHullPoints() {
		// Returns the value given to setHitpoints.
		return hitpoints;
	}
}
