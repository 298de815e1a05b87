/*
 * Cargo of a fleet or submarket; it declares the kinds its stacks come in.
 */
package com.fs.starfarer.api.campaign;

/** What a fleet or a submarket holds. */
public interface CargoAPI {
	/** The kinds of cargo stack; the order is the order of the groups in a sorted cargo. */
	enum CargoItemType {
		RESOURCES, WEAPONS, FIGHTER_CHIP, SPECIAL
	}
}
