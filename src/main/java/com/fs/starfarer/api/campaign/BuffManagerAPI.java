/*
 * Holds the timed buffs on a fleet member. Each buff is keyed by id, advanced in days, and applied
 * to the member until it reports that it has expired.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.io.Serializable;

/** The temporary changes to a fleet member's stats. */
public interface BuffManagerAPI {
	/** A change applied to the member's stats until it expires; it is saved with the member. */
	interface Buff extends Serializable {
		void apply(FleetMemberAPI member);

		String getId();

		boolean isExpired();

		/**
		 * Time here is in days, not seconds.
		 */
		void advance(float days);
	}

	/** Adds the buff, in place of one with the same id. */
	void addBuff(Buff buff);

	Buff getBuff(String id);
}
