/*
 * Tracks the AI flags raised on one ship: seconds left in one EnumMap, an optional value in
 * another. setFlag writes both and unsetFlag clears both, so they share keys. Only advance counts
 * time down, so flags expire only if it runs every frame with the elapsed seconds.
 */
package com.fs.starfarer.api.combat;

import java.util.EnumMap;
import java.util.Map;

/**
 * What a ship's AI is doing, raised as flags that other parts read. A flag may hold for a time
 * (then it drops by itself) and carry a value, such as the ship it is about.
 */
public class ShipwideAIFlags {
	public enum AIFlags {
		BACKING_OFF, BACK_OFF, BACK_OFF_MIN_RANGE, DO_NOT_BACK_OFF, CARRIER_FIGHTER_TARGET, MANEUVER_TARGET,
		DELAY_STRIKE_FIRE, DO_NOT_AUTOFIRE_NON_ESSENTIAL_GROUPS, DO_NOT_USE_FLUX, DO_NOT_USE_SHIELDS, DO_NOT_VENT,
		OK_TO_CANCEL_SYSTEM_USE_TO_VENT, SAFE_VENT, SAFE_FROM_DANGER_TIME, HAS_INCOMING_DAMAGE, IN_CRITICAL_DPS_DANGER,
		FINISHED_SPREADING, MAINTAINING_STRIKE_RANGE, PHASE_ATTACK_RUN, PHASE_ATTACK_RUN_FROM_BEHIND_DIST_CRITICAL,
		PHASE_ATTACK_RUN_IN_GOOD_SPOT, PHASE_ATTACK_RUN_TIMEOUT, PREFER_LEFT_BROADSIDE, PREFER_RIGHT_BROADSIDE,
		PURSUING, REACHED_WAYPOINT, STANDING_OFF_VS_SHIP_ON_MAP_BORDER
	}

	/** How long a flag set with no time holds, in seconds: the AI parts set such flags again while they hold. */
	public static final float DEFAULT_DURATION = 1f;

	private Map<AIFlags, Float> remaining = new EnumMap<AIFlags, Float>(AIFlags.class);
	private Map<AIFlags, Object> custom = new EnumMap<AIFlags, Object>(AIFlags.class);

	public void setFlag(AIFlags flag) {
		setFlag(flag, DEFAULT_DURATION, null);
	}

	public void setFlag(AIFlags flag, float duration) {
		setFlag(flag, duration, null);
	}

	public void setFlag(AIFlags flag, float duration, Object value) {
		// Setting a raised flag again restarts its time and replaces its value, even with null.
		remaining.put(flag, duration);
		custom.put(flag, value);
	}

	public void unsetFlag(AIFlags flag) {
		remaining.remove(flag);
		custom.remove(flag);
	}

	/**
	 * Tests the time map only, so a flag set with a null value still counts as raised.
	 */
	public boolean hasFlag(AIFlags flag) {
		return remaining.containsKey(flag);
	}

	/** The value the flag was set with, or null. */
	public Object getCustom(AIFlags flag) {
		return custom.get(flag);
	}

	/** Counts down the flags' times and drops those that ran out. */
	public void advance(float amount) {
		// Loops over the enum's constants, not the map, so entries can be removed inside the loop.
		for (AIFlags flag : AIFlags.values()) {
			Float left = remaining.get(flag);
			if (left == null) continue;
			// A flag with 0.3 seconds left drops after a 0.5-second frame; one with 0.8 left keeps
			// 0.3.
			if (left - amount <= 0) {
				unsetFlag(flag);
			} else {
				remaining.put(flag, left - amount);
			}
		}
	}
}
