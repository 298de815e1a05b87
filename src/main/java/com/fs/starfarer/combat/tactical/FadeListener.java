/*
 * Callback that receives each frame's time step from a fading entity.
 */
package com.fs.starfarer.combat.tactical;

/** Told the time step each time a FadingEntity advances its faders. */
public interface FadeListener {
	void advance(float amount);
}
