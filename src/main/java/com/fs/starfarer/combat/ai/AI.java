/*
 * Per-frame contract for a controller: advance by the elapsed time, then render.
 */
package com.fs.starfarer.combat.ai;

/** What flies an entity that the player doesn't. */
public interface AI {
	void advance(float amount);

	void render();
}
