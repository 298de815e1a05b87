/*
 * Turns hits into short sparks in the engine's smooth particle group. applyImpactEffects handles
 * collisions and drifts the sparks at the average velocity of whichever of the two objects are
 * combat entities. spawnImpactEffects splits a DamageResult into a shield burst and an
 * armor-and-hull burst. Both go through spawnSparks, which sends each spark off in a random
 * direction at 30 to 120 on top of the drift.
 */
package com.fs.starfarer.combat.entities.ship.weapons;

import com.fs.graphics.particle.BaseParticle;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * Sparks where something is hit, put into the combat engine's particles: blue off shields,
 * orange off armor and hull, more for more damage. They drift with what was hit.
 */
public class ImpactEffects {
	private static final Color SHIELD_SPARK = new Color(120, 180, 255);
	private static final Color HULL_SPARK = new Color(255, 170, 80);
	/** Damage for each spark, and the most sparks of one hit. */
	private static final float DAMAGE_PER_SPARK = 25f;
	private static final int MAX_SPARKS = 15;

	/** Sparks of a collision between two objects; their velocities are averaged for the drift. */
	public static void applyImpactEffects(float damage, Vector2f point, Object first, Object second, boolean shieldHit) {
		if (damage <= 0f) return;
		// Only combat entities are averaged: one entity moving at (100, 0) with a non-entity gives
		// (100, 0), and two entities give their mean.
		Vector2f vel = new Vector2f();
		int entities = 0;
		for (Object o : new Object[] {first, second}) {
			if (o instanceof CombatEntity) {
				Vector2f.add(vel, ((CombatEntity) o).getVelocity(), vel);
				entities++;
			}
		}
		// With neither object an entity the drift stays zero, avoiding a division by zero.
		if (entities > 0) vel.scale(1f / entities);
		spawnSparks(point, vel, damage, shieldHit ? SHIELD_SPARK : HULL_SPARK);
	}

	/** Sparks of a hit, by what it did to the shield and to the armor and hull; nothing for null. */
	public static void spawnImpactEffects(DamageResult result, Vector2f point, Vector2f vel) {
		if (result == null) return;
		spawnSparks(point, vel, result.getDamageToShields(), SHIELD_SPARK);
		// Armor and hull damage share one burst.
		spawnSparks(point, vel, result.getDamageToArmor() + result.getDamageToHull(), HULL_SPARK);
	}

	private static void spawnSparks(Vector2f point, Vector2f vel, float damage, Color color) {
		if (damage <= 0f) return;
		CombatEngine engine = CombatEngine.getInstance();
		// Without a running engine or particle group nothing is spawned.
		if (engine == null) return;
		DynamicParticleGroup particles = engine.getSmoothParticles();
		if (particles == null) return;
		// One spark per 25 damage, at least 1 and at most 15: 10 damage gives 1, 130 gives 5 and
		// 1000 gives 15.
		int count = (int) Math.min(MAX_SPARKS, Math.max(1f, damage / DAMAGE_PER_SPARK));
		// A null velocity means the sparks do not drift.
		float vx = vel == null ? 0f : vel.x, vy = vel == null ? 0f : vel.y;
		for (int i = 0; i < count; i++) {
			double angle = Math.random() * Math.PI * 2;
			float speed = 30f + (float) Math.random() * 90f;
			BaseParticle p = new BaseParticle();
			p.init(point.x, point.y, vx + (float) Math.cos(angle) * speed, vy + (float) Math.sin(angle) * speed,
					0.2f + (float) Math.random() * 0.3f, 3f, color);
			particles.addParticle(p);
		}
	}
}
