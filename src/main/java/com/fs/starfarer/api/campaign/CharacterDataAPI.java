/*
 * Gives the player character's rules memory.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;

/** The player character's record. */
public interface CharacterDataAPI {
	MemoryAPI getMemoryWithoutUpdate();
}
