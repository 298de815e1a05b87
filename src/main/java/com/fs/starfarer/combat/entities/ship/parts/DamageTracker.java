/*
 * Counts a disable time down on each advance. disable never shortens it, so disabling for 3
 * seconds with 5 left keeps 5.
 */
package com.fs.starfarer.combat.entities.ship.parts;

/** Whether a ship part has been knocked out, and for how long. */
public class DamageTracker {
	private float disabledTime;

	public boolean isDisabled() {
		return disabledTime > 0;
	}

	public void disable(float seconds) {
		disabledTime = Math.max(disabledTime, seconds);
	}

	public void advance(float amount) {
		if (disabledTime > 0) disabledTime -= amount;
	}
}
