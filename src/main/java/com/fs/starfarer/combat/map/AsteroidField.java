/*
 * Keeps the settings of one asteroid field, filled in by the setters, and spawn turns them into
 * count asteroids added to the engine. Sizes default to 10..30 and count to 0, so a field whose
 * count is never set spawns nothing.
 */
package com.fs.starfarer.combat.map;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.terrain.Asteroid;

/**
 * A field of asteroids: how many, of what sizes, drifting in a rectangle (centred on x, y); a
 * ring field's asteroids deal no collision damage.
 */
public class AsteroidField {
	private boolean ring;
	private float x, y, width, height;
	private float minSize = 10f, maxSize = 30f;
	private int count;

	public AsteroidField(boolean ring) {
		this.ring = ring;
	}

	public void setBounds(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setSizeRange(float minSize, float maxSize) {
		this.minSize = minSize;
		this.maxSize = maxSize;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/** Puts the field's asteroids into the battle, at random places, sizes and drifts. */
	public void spawn(CombatEngine engine) {
		for (int i = 0; i < count; i++) {
			// Size is uniform in minSize..maxSize, drift in -15..15 on each axis, and the place
			// uniform within width by height around x, y.
			float size = minSize + (float) Math.random() * (maxSize - minSize);
			float dx = (float) Math.random() * 30f - 15f;
			float dy = (float) Math.random() * 30f - 15f;
			Asteroid a = new Asteroid("graphics/asteroids/asteroid1.png", size * 10f, size, (float) Math.random() * 40f - 20f, dx, dy, ring);
			a.getLocation().set(x + ((float) Math.random() - 0.5f) * width, y + ((float) Math.random() - 0.5f) * height);
			engine.addObject(a);
		}
	}
}
