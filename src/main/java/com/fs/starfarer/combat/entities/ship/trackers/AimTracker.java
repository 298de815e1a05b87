/*
 * Holds an aim point, null until set; the vector is stored as given, not copied.
 */
package com.fs.starfarer.combat.entities.ship.trackers;

import org.lwjgl.util.vector.Vector2f;

/** Where a weapon is told to aim. */
public class AimTracker {
	private Vector2f target;

	public Vector2f getTarget() {
		return target;
	}

	public void setTarget(Vector2f target) {
		this.target = target;
	}
}
