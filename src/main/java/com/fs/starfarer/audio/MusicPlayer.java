/*
 * Declares a player bound to one target object at a time. It plays music-set tracks on numbered
 * channels by priority, may loop, and treats pause, which can keep the music to resume, apart from
 * stop and clear.
 */
package com.fs.starfarer.audio;

/** Plays the music of one target (a screen or situation) from its music set. */
public interface MusicPlayer {
	void reset();

	/** Plays the music set's track on the channel; a null id stops the channel. */
	void playSound(int channel, int priority, String id);

	void playSoundLooped(int channel, int priority, String id, boolean loop);

	void setTarget(Object target);

	Object getTarget();

	/** Starts (or resumes) a track of the music set. */
	void play();

	/** Stops the music, or suspends it to resume on the next play. */
	void pause();

	void stop();

	/** Throws away any suspended music. */
	void clear();

	boolean isLooping();

	void setLooping(boolean looping);
}
