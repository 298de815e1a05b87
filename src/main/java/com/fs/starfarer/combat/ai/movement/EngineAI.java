/*
 * Engine control for a ship: setters take the wanted heading with a speed fraction, the facing and
 * two flags, and advance takes the frame time.
 */
package com.fs.starfarer.combat.ai.movement;

/** Turns where a ship should go and face into its engine commands each frame. */
public interface EngineAI {
	void setDesiredHeading(float heading, float desiredSpeedFraction);

	void setDesiredFacing(float facing);

	void setAlwaysAccelerate(boolean alwaysAccelerate);

	void setAvoidingCollision(boolean avoidingCollision);

	void advance(float amount);
}
