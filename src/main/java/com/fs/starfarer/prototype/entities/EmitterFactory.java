/*
 * Builds BaseParticleEmitter instances preset for a shield hit, a hull hit and a ship's
 * destruction. Each emitter feeds the particle group passed in.
 */
package com.fs.starfarer.prototype.entities;

import com.fs.graphics.particle.BaseParticleEmitter;
import com.fs.graphics.particle.DynamicParticleGroup;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * The particle effects of hits and explosions. Each emitter still has to be handed to the
 * AnimationManager.
 */
public class EmitterFactory {

	/** A few blue sparks where a beam meets a shield. */
	public static BaseParticleEmitter createShieldHit(Vector2f loc, DynamicParticleGroup particles) {
		// The location is copied into a new vector, so later changes to the caller's vector, or
		// the ship's later movement, do not move the emitter.
		BaseParticleEmitter e = new BaseParticleEmitter(new Vector2f(loc), particles, 0f, 3f);
		e.setParticleParams(20f, 60f, 0.2f, 0.4f, 3f, new Color(100, 180, 255));
		return e;
	}

	/** Orange sparks where a beam meets the hull. */
	public static BaseParticleEmitter createHullHit(Vector2f loc, DynamicParticleGroup particles) {
		BaseParticleEmitter e = new BaseParticleEmitter(new Vector2f(loc), particles, 0f, 3f);
		e.setParticleParams(30f, 90f, 0.3f, 0.6f, 3f, new Color(255, 160, 60));
		return e;
	}

	/** A burst of debris from a destroyed ship for half a second. */
	public static BaseParticleEmitter createShipExplosion(Ship ship, DynamicParticleGroup particles) {
		BaseParticleEmitter e = new BaseParticleEmitter(new Vector2f(ship.getLocation()), particles, 0.5f, 400f);
		e.setParticleParams(20f, 150f, 0.5f, 1.5f, 4f, new Color(255, 200, 100));
		return e;
	}
}
