package com.fs.starfarer.api.impl;

/** The music targets that start their music at once (the ids of the music sets they play). */
public class MusicPlayerPluginImpl {
	public static final String TITLE = "music_title";
	public static final String MARKET = "music_campaign";
	public static final String ENCOUNTER = "music_combat";
}
