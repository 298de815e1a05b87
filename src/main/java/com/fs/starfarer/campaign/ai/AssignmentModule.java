/*
 * Keeps assignments in a list whose head is the current one. Only the head's days count down, so
 * an assignment added at the start pauses the one it pushes back. When the head runs out, its
 * completion script runs and the head is dropped; the next advance starts counting the following
 * one.
 */
package com.fs.starfarer.campaign.ai;

import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.ai.AssignmentModulePlugin;
import com.fs.starfarer.api.campaign.ai.FleetAssignmentDataAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A fleet's assignments, the first being carried out until its days run out. While the first is
 * to intercept, its target is the tactics' priority target.
 */
public class AssignmentModule implements AssignmentModulePlugin, Serializable {
	private CampaignFleetAI ai;
	private List<CampaignFleetAI.FleetAssignmentData> assignments = new ArrayList<CampaignFleetAI.FleetAssignmentData>();

	public AssignmentModule(CampaignFleetAI ai) {
		this.ai = ai;
	}

	public FleetAssignmentDataAPI getCurrentAssignment() {
		return assignments.isEmpty() ? null : assignments.get(0);
	}

	public boolean isCurrentAssignment(FleetAssignment assignment) {
		return !assignments.isEmpty() && assignments.get(0).getAssignment() == assignment;
	}

	public void addAssignmentAtStart(FleetAssignment assignment, SectorEntityToken target, float days, Script onCompletion) {
		// Pushing to the front makes the new assignment current at once.
		assignments.add(0, new CampaignFleetAI.FleetAssignmentData(assignment, target, days, onCompletion));
	}

	public void removeFirstAssignment() {
		if (!assignments.isEmpty()) assignments.remove(0);
	}

	public void removeFirstAssignmentIfItIs(FleetAssignment assignment) {
		if (isCurrentAssignment(assignment)) removeFirstAssignment();
	}

	public void advance(float days) {
		if (assignments.isEmpty()) return;
		CampaignFleetAI.FleetAssignmentData current = assignments.get(0);
		if (current.advance(days)) {
			// The script has already run inside current.advance, so it still sees this assignment
			// as current; removal comes only after.
			assignments.remove(current);
		} else if (current.getAssignment() == FleetAssignment.INTERCEPT) {
			// The remaining days are passed again on every advance, and only while the assignment
			// lasts, because an assignment that ended takes the branch above instead.
			ai.getTacticalModule().setPriorityTarget(current.target, current.getDaysLeft(), false);
		}
	}
}
