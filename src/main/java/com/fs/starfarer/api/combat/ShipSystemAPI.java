/*
 * Nests SystemState, the states a ship system can be in.
 */
package com.fs.starfarer.api.combat;

/** A ship's special system, as scripts see it. */
public interface ShipSystemAPI {
	/** Where a system is in its cycle. */
	enum SystemState {
		IDLE, IN, ACTIVE, OUT, COOLDOWN
	}
}
