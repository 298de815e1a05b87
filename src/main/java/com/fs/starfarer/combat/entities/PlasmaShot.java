/*
 * Behaves exactly as a BallisticProjectile in the code shown; only the class differs, for code
 * that tells shots apart by type.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.combat.systems.Weapon;

import org.lwjgl.util.vector.Vector2f;

/** A ball of plasma: a shot that the collision handler removes on its first hit. */
public class PlasmaShot extends BallisticProjectile {
	public PlasmaShot(Weapon weapon, Vector2f location, float angle) {
		super(weapon, location, angle);
	}
}
