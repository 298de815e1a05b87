/*
 * Called with a new game's sector so the plugin can add its part.
 */
package com.fs.starfarer.api.campaign;

/** A script that builds part of the sector when a new game starts. */
public interface SectorGeneratorPlugin {
	void generate(SectorAPI sector);
}
