/*
 * Nests ShieldType, listing NONE, FRONT, OMNI and PHASE shields.
 */
package com.fs.starfarer.api.combat;

/** A ship's shield. */
public interface ShieldAPI {
	enum ShieldType {
		NONE, FRONT, OMNI, PHASE
	}
}
