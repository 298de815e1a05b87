/*
 * An orbit moves its entity around a focus entity each time it is advanced.
 */
package com.fs.starfarer.api.campaign;

/** Moves an entity around a focus entity. */
public interface OrbitAPI {
	SectorEntityToken getFocus();

	void setEntity(SectorEntityToken entity);

	void advance(float amount);
}
