/*
 * Builds the four modules for a fleet. Each frame, it converts the frame time to campaign days
 * once, then advances assignments, strategy, navigation and tactics in that order. Questions about
 * hostility, reported nearby actions and interactions all go to the tactical module. The getters
 * expose the modules through their plugin interfaces; JumpPlan and FleetAssignmentData carry a
 * planned jump and one assignment's countdown.
 */
package com.fs.starfarer.campaign.ai;

import com.fs.starfarer.api.Script;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.ai.AssignmentModulePlugin;
import com.fs.starfarer.api.campaign.ai.FleetAssignmentDataAPI;
import com.fs.starfarer.api.campaign.ai.ModularFleetAIAPI;
import com.fs.starfarer.api.campaign.ai.NavigationModulePlugin;
import com.fs.starfarer.api.campaign.ai.StrategicModulePlugin;
import com.fs.starfarer.api.campaign.ai.TacticalModulePlugin;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.JumpPoint;
import com.fs.starfarer.campaign.fleet.CampaignFleet;

import java.io.Serializable;

/**
 * The AI of a fleet that moves on its own: each frame its assignments, its strategy (what it may
 * attack), its tactics (TacticalModule: what it chases, holds against or runs from) and its
 * navigation (where it steers, around what it avoids).
 */
public class CampaignFleetAI implements ModularFleetAIAPI, Serializable {
	/** A jump the fleet means to make: through the point, to the destination. */
	public static class JumpPlan implements Serializable {
		public JumpPoint point;
		public JumpPointAPI.JumpDestination dest;
		/**
		 * The constructor doesn't set this, so a new plan starts at 0.
		 */
		public float timeLeft;

		public JumpPlan(JumpPoint point, JumpPointAPI.JumpDestination dest) {
			this.point = point;
			this.dest = dest;
		}
	}

	/** An assignment, its target, the days it has left and what runs when it ends. */
	public static class FleetAssignmentData implements FleetAssignmentDataAPI, Serializable {
		public SectorEntityToken target;
		private FleetAssignment assignment;
		private float daysLeft;
		private Script onCompletion;

		public FleetAssignmentData(FleetAssignment assignment, SectorEntityToken target, float days, Script onCompletion) {
			this.assignment = assignment;
			this.target = target;
			this.daysLeft = days;
			this.onCompletion = onCompletion;
		}

		public FleetAssignment getAssignment() {
			return assignment;
		}

		public SectorEntityToken getTarget() {
			return target;
		}

		/** Counts the days down; true when the assignment has run its time, and its script has run. */
		boolean advance(float days) {
			// With 1.0 day left and 1.5 days passed, -0.5 remains and the assignment ends; exactly
			// 0 also ends it. An assignment made with 0 days or fewer ends on its first advance.
			daysLeft -= days;
			if (daysLeft > 0) return false;
			// AssignmentModule drops the assignment as soon as this returns true, so the script
			// isn't run from here a second time.
			if (onCompletion != null) onCompletion.run();
			return true;
		}

		float getDaysLeft() {
			return daysLeft;
		}
	}

	private AssignmentModule assignmentModule;
	private StrategicModule strategicModule = new StrategicModule();
	private NavigationModule navModule;
	private TacticalModule tacticalModule;

	public CampaignFleetAI(CampaignFleet fleet) {
		// The assignment module gets this AI so it can reach the tactical module through
		// getTacticalModule; the tactical module gets both the fleet and this AI.
		assignmentModule = new AssignmentModule(this);
		navModule = new NavigationModule(fleet);
		tacticalModule = new TacticalModule(fleet, this);
	}

	public void advance(float amount) {
		float days = CampaignEngine.getInstance().getClock().convertToDays(amount);
		// Assignments go first, so an intercept's target is set on the tactical module before
		// tactics advance in the same frame.
		assignmentModule.advance(days);
		strategicModule.advance(days);
		navModule.advance(days);
		tacticalModule.advance(days);
	}

	public boolean isHostileTo(CampaignFleetAPI other) {
		return tacticalModule.isHostileTo(other);
	}

	public void reportNearbyAction(ActionType type, SectorEntityToken action, SectorEntityToken other, String reportKey) {
		tacticalModule.reportNearbyAction(type, action, other, reportKey);
	}

	public void notifyInteractedWith(CampaignFleetAPI other) {
		tacticalModule.notifyInteractedWith(other);
	}

	public AssignmentModulePlugin getAssignmentModule() {
		return assignmentModule;
	}

	public StrategicModulePlugin getStrategicModule() {
		return strategicModule;
	}

	public TacticalModulePlugin getTacticalModule() {
		return tacticalModule;
	}

	public NavigationModulePlugin getNavModule() {
		return navModule;
	}
}
