/*
 * One entry of an assignment queue: the kind of order and the entity it is aimed at.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;

/** An assignment of a fleet and what it is about. */
public interface FleetAssignmentDataAPI {
	FleetAssignment getAssignment();

	SectorEntityToken getTarget();
}
