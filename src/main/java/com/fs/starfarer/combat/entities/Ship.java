package com.fs.starfarer.combat.entities;

/** A ship in combat. */
public class Ship {
	/** Flux capacity added by each capacitor a variant fits. */
	public static final float FLUX_PER_CAPACITOR = 200f;
	/** Flux dissipation per second added by each vent a variant fits. */
	public static final float DISSIPATION_PER_VENT = 10f;
}
