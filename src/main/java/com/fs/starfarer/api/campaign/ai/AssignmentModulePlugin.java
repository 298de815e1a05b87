/*
 * A queue of a fleet's assignments, with the first as the current one. A new assignment can be put
 * at the front with a duration in days and a script to run when it ends. The front one can be
 * dropped, or dropped only when it is of a given kind.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;

/** A fleet's assignments, carried out in order. */
public interface AssignmentModulePlugin {
	/** The assignment being carried out, or null. */
	FleetAssignmentDataAPI getCurrentAssignment();

	boolean isCurrentAssignment(FleetAssignment assignment);

	/** Puts the assignment before the others for so many days; the script runs when it ends. */
	void addAssignmentAtStart(FleetAssignment assignment, SectorEntityToken target, float days, Script onCompletion);

	void removeFirstAssignment();

	/**
	 * Removes the front assignment only when it is of the given kind.
	 */
	void removeFirstAssignmentIfItIs(FleetAssignment assignment);
}
