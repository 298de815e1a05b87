/*
 * Contract for a maneuver that is applied each frame toward a target point, velocity and ship, and
 * reports whether it is abortable, complete, and which DangerTracker it uses.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.entities.Ship;

import org.lwjgl.util.vector.Vector2f;

public interface ManeuverPlugin {
	public boolean isAbortable();
	public void applyManeuver(float amount, ShipAIContext shipContext, Vector2f targetPoint, Vector2f targetVelocity, Ship targetShip);
	public boolean isComplete();
	public DangerTracker getTarget();
	/** Whether the defense it runs is up now. */
	public boolean isInUse();
}
