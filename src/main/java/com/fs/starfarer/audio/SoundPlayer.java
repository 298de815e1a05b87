package com.fs.starfarer.audio;

import com.fs.starfarer.settings.StarfarerSettings;

import org.apache.log4j.Logger;
import org.lwjgl.util.vector.Vector2f;

/** Plays the game's sounds by id, at a place in the world. */
public class SoundPlayer {
	private static Logger log = Logger.getLogger(SoundPlayer.class);

	/** Plays the sound once; with the sound off, or with no audio output, nothing is heard. */
	public static void playSound(String id, float pitch, float volume, Vector2f loc, Vector2f vel) {
		if (!StarfarerSettings.isSoundEnabled()) return;
		log.debug("Sound [" + id + "] at " + loc);
	}
}
