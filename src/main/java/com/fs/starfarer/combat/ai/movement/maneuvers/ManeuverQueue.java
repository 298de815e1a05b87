/*
 * Runs queued maneuvers one at a time, each for its own time budget. Waiting entries sit in a list
 * and the running one sits in current; enqueue starts a new entry at once when nothing is running.
 * advance drops a finished entry, takes the next one, advances it and clears it once its time has
 * passed. When it clears a strafe, pursue or attack-run maneuver, it first puts that maneuver's
 * target on the ship's MANEUVER_TARGET flag. execute and the heading, facing and interrupt queries
 * go to the current maneuver, with fallbacks when idle.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.entities.Ship;

import java.util.ArrayList;
import java.util.List;

public class ManeuverQueue {

	/**
	 * Holds only waiting entries, so isEmpty and getRemainingTime must treat current separately.
	 */
	private List<ManeuverEntry> entries = new ArrayList<ManeuverEntry>();
	private ManeuverEntry current = null;
	private Ship ship;
	
	public ManeuverQueue(Ship ship) {
		this.ship = ship;
	}

	public float getRemainingTime() {
		float remaining = 0;
		for (ManeuverEntry entry : entries) {
			remaining += entry.duration - entry.elapsed;
		}
		
		return remaining;
	}
	
	public void enqueue(Maneuver maneuver, float duration) {
		entries.add(new ManeuverEntry(maneuver, duration));
		
		// Starting the entry here lets execute and the heading queries work before the first
		// advance.
		if (current == null) current = entries.remove(0);
	}
	
	public void advance(float amount) {
		if (current != null && current.isFinished()) current = null;
		
		if (current == null && entries.isEmpty()) return;
		
		if (current == null) current = entries.remove(0);
		
		current.advance(amount);
		
		// An entry finishes only when elapsed is strictly greater than duration: with duration 2
		// and steps of 0.5, it finishes on the fifth advance (elapsed 2.5), not the fourth.
		if (current != null && current.isFinished()) {
			if (current.getManeuver() instanceof StrafeTargetManeuverV2 ||
					current.getManeuver() instanceof PursueManeuver ||
					current.getManeuver() instanceof AttackRunManeuver) {
				// Passes the finished maneuver's target on to the ship's AI flags so other code
				// can read it after the maneuver is gone.
				ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.MANEUVER_TARGET, 1f, current.getManeuver().getTarget());
			}
			current = null;
		}
		
	}
	
	public void clear() {
		entries.clear();
		current = null;
	}
	
	public void execute() {
		if (current == null) return;
		
		current.getManeuver().execute();
	}
	
	public float getDesiredHeading() {
		// Float.MAX_VALUE means there is no heading while the queue is idle; the same holds for
		// getDesiredFacing.
		if (current == null) return Float.MAX_VALUE;
		return current.getManeuver().getDesiredHeading();
	}
	
	public float getDesiredFacing() {
		if (current == null) return Float.MAX_VALUE;
		return current.getManeuver().getDesiredFacing();
	}
	
	public boolean isInterruptible() {
		if (current == null) return false;
		// This asks the maneuver's own isInterruptible, not whether the entry's duration has run out.
		return current.getManeuver().isInterruptible();
	}
	
	public Maneuver getManeuver() {
		return current == null ? null : current.getManeuver();
	}
	
	public boolean isEmpty() {
		if (current == null && entries.isEmpty()) return true;
		return false;
	}
	
	private class ManeuverEntry {
		private Maneuver maneuver;
		private float duration;
		private float elapsed;
		private boolean finished = false;
		
		public ManeuverEntry(Maneuver maneuver, float duration) {
			this.maneuver = maneuver;
			this.duration = duration;
			this.elapsed = 0;
		}
		
		public void advance(float amount) {
			maneuver.advance(amount);
			
			elapsed += amount;
			
			if (elapsed > duration) {
				finished = true;
			}
		}
		
		public boolean isFinished() {
			return finished;
		}

		public Maneuver getManeuver() {
			return maneuver;
		}
	}
}
