/*
 * Defines a per-frame battle script with an init hook, an advance step, and drawing in world and
 * in screen coordinates.
 */
package com.fs.starfarer.api.combat;

import java.util.List;

/** A script that runs every frame of a battle. */
public interface EveryFrameCombatPlugin {
	void init(CombatEngineAPI engine);

	/** events: the frame's input, which the plugin may read but not change. */
	void advance(float amount, List events);

	void renderInWorldCoords(ViewportAPI viewport);

	void renderInUICoords(ViewportAPI viewport);
}
