package com.fs.starfarer.api.characters;

/** An ability of a fleet, such as an emergency burn. */
public interface AbilityPlugin {
	/** Whether the ability is in use, or still starting or ending. */
	boolean isActiveOrInProgress();
}
