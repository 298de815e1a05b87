/*
 * didDamage reports whether that single hit has already landed.
 */
package com.fs.starfarer.combat.entities;

/** A ray that deals its damage once, as it sweeps. */
public interface MovingRay {
	boolean didDamage();
}
