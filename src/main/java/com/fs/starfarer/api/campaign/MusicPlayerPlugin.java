package com.fs.starfarer.api.campaign;

/** Picks the music set that a music player plays. */
public interface MusicPlayerPlugin {
	/** The id of the music set for the player's target and the game's state now; null for none. */
	String getMusicSetIdForCampaignStateToken(Object target, Object stateToken);
}
