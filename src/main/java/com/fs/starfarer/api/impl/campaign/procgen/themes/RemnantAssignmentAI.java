/*
 * Keeps a fleet roaming near its assignment target as an EveryFrameScript; isDone always returns
 * false and runWhilePaused returns false.
 */
package com.fs.starfarer.api.impl.campaign.procgen.themes;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.prototype.Utils;

import java.io.Serializable;

import org.lwjgl.util.vector.Vector2f;

/**
 * Keeps a fleet patrolling around its assignment's target in a system: each time it reaches its
 * destination, it heads for another point on a ring around the target.
 */
public class RemnantAssignmentAI implements EveryFrameScript, Serializable {
	private static final float MIN_RANGE = 300f;
	private static final float MAX_RANGE = 800f;

	protected CampaignFleetAPI fleet;
	protected StarSystemAPI system;
	protected SectorEntityToken assignmentTarget;

	public RemnantAssignmentAI(CampaignFleetAPI fleet, StarSystemAPI system, SectorEntityToken assignmentTarget) {
		this.fleet = fleet;
		this.system = system;
		this.assignmentTarget = assignmentTarget;
	}

	public void advance(float amount) {
		Vector2f dest = fleet.getMoveDestination();
		// With no destination, or within the fleet's radius of it, a new point is picked;
		// otherwise nothing changes.
		if (dest != null && Utils.getDistance(fleet.getLocation(), dest) > fleet.getRadius()) return;
		// Math.random is in [0, 1), so the range runs from 300 to just under 800; a draw of 0.5
		// gives 550.
		float range = MIN_RANGE + (MAX_RANGE - MIN_RANGE) * (float) Math.random();
		Vector2f point = Utils.rotate(new Vector2f(range, 0), 360f * (float) Math.random());
		// The offset is added to the target's current location, so the ring follows the target if
		// it moves.
		fleet.setMoveDestination(assignmentTarget.getLocation().x + point.x, assignmentTarget.getLocation().y + point.y);
	}

	public boolean isDone() {
		return false;
	}

	public boolean runWhilePaused() {
		return false;
	}
}
