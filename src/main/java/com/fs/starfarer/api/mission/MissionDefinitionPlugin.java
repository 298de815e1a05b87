/*
 * Its one method receives the builder that the mission is set up through.
 */
package com.fs.starfarer.api.mission;

/** A mission's script: it defines the mission's fleets, map and objectives. */
public interface MissionDefinitionPlugin {
	void defineMission(MissionDefinitionAPI api);
}
