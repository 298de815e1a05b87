/*
 * Lets EMP handling treat a weapon and the engines alike. It reads and lowers the resistance
 * count, knocks the part out with flameOut, and routes hits through applyDamage. EngineController
 * implements it with a null slot and passes hits to its ship.
 */
package com.fs.starfarer.combat.entities.ship.parts;

import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.loading.specs.WeaponSlotSpec;

import org.lwjgl.util.vector.Vector2f;

/** A part of a ship that EMP can knock out: a weapon, or the engines. */
public interface ShipModule {
	/** The slot the part sits in; null for the engines, which sit in none. */
	WeaponSlotSpec getSlot();

	boolean isDamageable();

	/** How many more EMP strikes the part shrugs off before one knocks it out. */
	int getEmpResistance();

	void decrEMPResistance();

	/** Knocks the part out for a while. */
	void flameOut();

	/** A hit on the part, which its ship takes. */
	DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean forceShields, float amount, Object source);
}
