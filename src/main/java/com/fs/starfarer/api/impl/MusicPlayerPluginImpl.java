/*
 * Maps a game state token, or failing that the target, to a music set id.
 */
package com.fs.starfarer.api.impl;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.campaign.MusicPlayerPlugin;

/**
 * The music targets that start their music at once (the ids of the music sets they play). A state
 * token that is a game state picks that state's set: the title's, combat's or the campaign's.
 */
public class MusicPlayerPluginImpl implements MusicPlayerPlugin {
	public static final String TITLE = "music_title";
	public static final String MARKET = "music_campaign";
	public static final String ENCOUNTER = "music_combat";

	public String getMusicSetIdForCampaignStateToken(Object target, Object stateToken) {
		// Tokens are compared by reference, so GameState.COMBAT gives music_combat whatever the
		// target.
		if (stateToken == GameState.TITLE) return TITLE;
		if (stateToken == GameState.COMBAT) return ENCOUNTER;
		if (stateToken == GameState.CAMPAIGN) return MARKET;
		// Otherwise a String target is itself the set id; any other target, null included, gives
		// null.
		return target instanceof String ? (String) target : null;
	}
}
