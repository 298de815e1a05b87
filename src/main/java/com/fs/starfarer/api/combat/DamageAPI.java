package com.fs.starfarer.api.combat;

/** Damage about to be dealt, as scripts see it. */
public interface DamageAPI {
	/** The damage dealt over the time given (which only damage per second depends on). */
	float computeDamageDealt(float amount);
}
