/*
 * Per-frame map hooks: init receives the NebulaParams map, advance the elapsed time and input
 * events, and the two render calls draw in world and UI coordinates.
 */
package com.fs.starfarer.combat.map;

import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.combat.nebula.NebulaParams;
import com.fs.starfarer.util.input.InputEventList;

/** Something a battle's map runs each frame: a trigger, a mission's script. */
public interface CombatMapPlugin {
	void init(NebulaParams map);

	void advance(float amount, InputEventList events);

	void renderInWorldCoords(ViewportAPI viewport);

	void renderInUICoords(ViewportAPI viewport);
}
