/*
 * A common view of an entity's position, motion, radii and shield, which Ship implements.
 */
package com.fs.starfarer.prototype.entities;

import org.lwjgl.util.vector.Vector2f;

/**
 * Something with a place, a velocity and a round hull that the combat engine moves and tests for
 * hits. The vectors returned are the entity's own and may be changed.
 */
public interface PhysicalEntity {
	Vector2f getLocation();

	Vector2f getVelocity();

	float getCollisionRadius();

	float getShieldRadius();

	Shield getShield();
}
