/*
 * Contract for controllers that decide each frame when to trigger a ship's system.
 */
package com.fs.starfarer.combat.ai.system;

import com.fs.starfarer.combat.entities.Ship;

import org.lwjgl.util.vector.Vector2f;

public interface SystemAI {
	void advanceSystem(float amount, Vector2f avoidPoint, Vector2f gatherPoint, Ship target);
}
