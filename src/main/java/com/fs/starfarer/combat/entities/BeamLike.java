/*
 * Describes a beam to the code that traces its line: the damage to deal, how hard it pushes, who
 * fires it and with what weapon. It adds callbacks for a hit and for each frame the line is cut
 * short.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import org.lwjgl.util.vector.Vector2f;

/** Something that damages what lies along a line: a beam. */
public interface BeamLike {
	DamageInfo getDamageInfo();

	/** How hard it pushes what it hits, per second. */
	float getImpactMass();

	/** The ship that fires it. */
	Object getSource();

	WeaponAPI getWeapon();

	void notifyDealtDamage(Vector2f point, DamageResult result, CombatEntity target);

	/** Told each frame that something stopped the line short, at to. */
	void wasShortened(Vector2f from, Vector2f to, CombatEntity target);
}
