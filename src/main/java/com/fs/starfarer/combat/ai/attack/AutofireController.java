/*
 * One autofire step for a ship, fed the elapsed time, AI context and an aim position.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.combat.ai.ShipAIContext;

import org.lwjgl.util.vector.Vector2f;

public interface AutofireController {
	void advance(float amount,
			ShipAIContext aiContext,
			Vector2f aimPos);
}
