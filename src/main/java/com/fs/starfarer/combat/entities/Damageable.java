/*
 * A contract for things that take hits and report each hit's outcome as a DamageResult; it also
 * exposes the target's top speed.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import org.lwjgl.util.vector.Vector2f;

/** Something that weapons and collisions can damage. */
public interface Damageable {
	/**
	 * Takes a hit at the point. forceShields makes a shield take it wherever it lands; source is
	 * what dealt it, or null.
	 */
	DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean forceShields, float amount, Object source);

	float getMaxSpeed();
}
