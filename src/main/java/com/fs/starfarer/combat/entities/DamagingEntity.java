/*
 * A contract between a damager and the code that resolves its hits. getDamage supplies what to
 * deal at a point against a target. notifyDealtDamage receives the outcome and answers with a
 * DamageNotifyResult. isDestroyedByCollision says whether touching the target ends the damager.
 * The shots and missiles shown return NORMAL and true.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.systems.Weapon;

import org.lwjgl.util.vector.Vector2f;

/** Something that deals damage when it touches: a projectile, a missile, an explosion. */
public interface DamagingEntity {

	/** What a hit tells the collision handler to do with the damager. */
	enum DamageNotifyResult {
		NORMAL, REWIND_TO_LAST_FRAME
	}

	/** The ship that fired it. */
	Ship getDamageSource();

	CollisionClass getCollisionClass();

	Weapon getWeapon();

	DamageInfo getDamage(Vector2f point, CombatEntity target);

	DamageNotifyResult notifyDealtDamage(Vector2f point, DamageResult result, CombatEntity target);

	boolean isDestroyedByCollision(CombatEntity target);
}
