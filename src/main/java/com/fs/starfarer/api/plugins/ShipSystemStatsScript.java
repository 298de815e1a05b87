/*
 * Is the contract a ship system's script keeps. apply and unapply change and restore the ship's
 * stats under an id, getStatusData supplies status lines one index at a time, and the override
 * getters set the system's in, active and out times, its uses and its regeneration for each ship.
 */
package com.fs.starfarer.api.plugins;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

/**
 * A ship system's effect on its ship's stats: applied each frame while the system is in use, at
 * its effect level, and taken off after. It may also change the system's timings (a negative value
 * keeps the spec's).
 */
public interface ShipSystemStatsScript {
	/**
	 * The phases of a system's use, from idle through cooldown; apply and getStatusData are told
	 * which phase holds.
	 */
	enum State {
		IDLE, IN, ACTIVE, OUT, COOLDOWN
	}

	/** A line for the player's status list. */
	class StatusData {
		public String text;
		public boolean isDebuff;

		public StatusData(String text, boolean isDebuff) {
			this.text = text;
			this.isDebuff = isDebuff;
		}
	}

	/**
	 * The id names the changes made, and unapply receives the same id to take them off.
	 */
	void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel);

	void unapply(MutableShipStatsAPI stats, String id);

	/** The index-th status line, or null. */
	StatusData getStatusData(int index, State state, float effectLevel);

	float getInOverride(ShipAPI ship);

	float getActiveOverride(ShipAPI ship);

	float getOutOverride(ShipAPI ship);

	int getUsesOverride(ShipAPI ship);

	float getRegenOverride(ShipAPI ship);
}
