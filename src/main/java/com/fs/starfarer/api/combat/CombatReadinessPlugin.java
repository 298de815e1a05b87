/*
 * Computes, from a ship's modifiable stats, the CR levels for normal and for critical
 * malfunctions.
 */
package com.fs.starfarer.api.combat;

/** The combat readiness rules: below what CR a ship's systems start to fail. */
public interface CombatReadinessPlugin {
	float getMalfunctionThreshold(MutableShipStatsAPI stats);

	float getCriticalMalfunctionThreshold(MutableShipStatsAPI stats);
}
