/*
 * Gives scripts a fleet's members as a list, and the fleet's burn level.
 */
package com.fs.starfarer.api.fleet;

import java.util.List;

/** The members of a fleet. */
public interface FleetDataAPI {
	List<FleetMemberAPI> getMembersListCopy();

	/** How fast the fleet travels: the burn level of its slowest member. */
	int getBurnLevel();
}
