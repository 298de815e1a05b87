/*
 * Reacts to two objects touching at a point, given whether each one's shield was struck and the
 * frame's time.
 */
package com.fs.starfarer.combat.collision;

import org.lwjgl.util.vector.Vector2f;

/** What happens when two entities touch. */
public interface CollisionHandler {
	void handleCollision(Object first, Object second, Vector2f point, boolean firstShieldHit, boolean secondShieldHit, float delta);

	void advance(float amount);
}
