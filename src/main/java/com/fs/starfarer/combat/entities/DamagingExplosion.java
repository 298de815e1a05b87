/*
 * Adds nothing to BallisticProjectile in the code shown; it flies, hits and expires the same way
 * and differs only in its class.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.combat.systems.Weapon;

import org.lwjgl.util.vector.Vector2f;

/** A blast that damages what it touches, its own side included. */
public class DamagingExplosion extends BallisticProjectile {
	public DamagingExplosion(Weapon weapon, Vector2f location, float angle) {
		super(weapon, location, angle);
	}
}
