/*
 * Builds particle emitters with their settings already applied, from a point and a particle group;
 * the caller owns each returned emitter.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.particle.BaseParticleEmitter;
import com.fs.graphics.particle.DynamicParticleGroup;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/** Particle effects of the combat entities; each emitter still has to be added as an animation. */
public class EmitterFactory {

	/** One burst of count grey debris particles flying off from point. */
	public static BaseParticleEmitter createParticleBurst(Vector2f point, DynamicParticleGroup particles, int count) {
		// The emitter gets a copy of point, so later changes to the caller's vector do not move
		// the burst.
		BaseParticleEmitter e = new BaseParticleEmitter(new Vector2f(point), particles, 0f, count);
		e.setParticleParams(20f, 80f, 0.4f, 1f, 3f, new Color(160, 150, 140));
		return e;
	}
}
