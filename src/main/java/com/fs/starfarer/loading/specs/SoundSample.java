/*
 * Keeps one sample's file path with the volume and pitch to play it at. createSound passes only
 * the path on, so volume and pitch reach playback only through the getters.
 */
package com.fs.starfarer.loading.specs;

import sound.Sound;

/** One sound file, with the volume and pitch it is played at. */
public class SoundSample {
	private String path;
	private float volume;
	private float pitch;

	public SoundSample(String path, float volume, float pitch) {
		this.path = path;
		this.volume = volume;
		this.pitch = pitch;
	}

	/** A new sound of the file, not yet playing; its id is the file's path. */
	public Sound createSound() {
		return new Sound(path);
	}

	public float getVolume() {
		return volume;
	}

	public float getPitch() {
		return pitch;
	}
}
