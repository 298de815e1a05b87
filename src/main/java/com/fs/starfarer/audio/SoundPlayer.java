/*
 * Every entry point checks the settings switch first. Plays by sound id resolve through the spec
 * store and end in the one sample-based method. Loops live in a static list keyed by entity and
 * sample: playLoop marks its loop renewed, and advance, called once per frame, clears the mark, so
 * a loop stays up only while playLoop is called again between advances.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.SoundSample;
import com.fs.starfarer.loading.specs.SoundSpec;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.lwjgl.util.vector.Vector2f;

import sound.Sound;

/**
 * Plays the game's sounds at a place in the world: single sounds, by sound id or by sample, and
 * loops that go on while their entity renews them each frame; a loop not renewed since the last
 * frame fades out (a FadingSound) and then stops. Does nothing while sound is off in the settings.
 */
public class SoundPlayer {
	/** How far a loop is heard. */
	private static final float LOOP_RANGE = 1000f;

	private static Logger log = Logger.getLogger(SoundPlayer.class);

	/** A looping sound of a sample, kept for the entity that plays it. */
	private static class Loop {
		Object entity;
		SoundSample sample;
		FadingSound sound;
		boolean renewed;
	}

	/**
	 * Searched linearly by entity identity and sample, so one entity may hold several loops of
	 * different samples.
	 */
	private static List<Loop> loops = new ArrayList<Loop>();

	/** Plays a sample of the sound id; null when nothing plays (sound off, unknown id). */
	public static Sound playSound(String soundId, float pitch, float volume, Vector2f loc, Vector2f vel) {
		// The vectors' values are read once; later changes to them do not move the sound.
		return playSound(soundId, pitch, volume, loc.x, loc.y, vel.x, vel.y);
	}

	public static Sound playSound(String soundId, float pitch, float volume, float x, float y, float vx, float vy) {
		if (!StarfarerSettings.isSoundEnabled() || soundId == null) return null;
		SoundSpec spec = SpecStore.getSpec(SoundSpec.class, soundId);
		if (spec == null) {
			// An unknown id is logged and plays nothing rather than throwing.
			log.warn("No sound [" + soundId + "] in data/config/sounds.json");
			return null;
		}
		return playSound(spec.getSample(), pitch, volume, x, y, vx, vy);
	}

	/**
	 * Plays the sample once; the pitch and volume are factors on the sample's own. Null when
	 * nothing plays.
	 */
	public static Sound playSound(SoundSample sample, float pitch, float volume, float x, float y, float vx, float vy) {
		if (!StarfarerSettings.isSoundEnabled() || sample == null) return null;
		Sound sound = sample.createSound();
		// A sample volume of 0.8 played at volume 0.5 comes out at 0.4; pitch is multiplied the
		// same way.
		sound.setVolume(volume * sample.getVolume());
		sound.setPosition(x, y, 0f);
		sound.setVelocity(vx, vy, 0f);
		sound.play(pitch * sample.getPitch(), false);
		return sound;
	}

	/**
	 * Keeps the sample looping for the entity, with the volume and place given: the loop starts
	 * on the first call and fades out once a frame passes without a call.
	 */
	public static void playLoop(SoundSample sample, Object playingEntity, float pitch, float volume, Vector2f loc, Vector2f vel) {
		if (!StarfarerSettings.isSoundEnabled() || sample == null) return;
		Loop loop = null;
		for (Loop l : loops) {
			if (l.entity == playingEntity && l.sample == sample) {
				loop = l;
				break;
			}
		}
		if (loop == null) {
			loop = new Loop();
			loop.entity = playingEntity;
			loop.sample = sample;
			Sound sound = sample.createSound();
			// The new sound starts looping before the FadingSound takes it over, with the range
			// fixed at LOOP_RANGE.
			sound.play(pitch * sample.getPitch(), true);
			loop.sound = new FadingSound(sound, playingEntity, volume * sample.getVolume(), 1f, loc.x, loc.y, LOOP_RANGE, pitch);
			loops.add(loop);
		}
		// fadeIn on every call brings back a loop that had begun fading but not yet stopped.
		loop.sound.getFader().fadeIn();
		// Volume, place and pitch are refreshed on each call, so the loop of a moving entity
		// follows it.
		loop.sound.update(volume * sample.getVolume(), 1f, loc.x, loc.y, LOOP_RANGE, pitch);
		loop.sound.getSound().setVelocity(vel.x, vel.y, 0f);
		loop.renewed = true;
	}

	/** Each frame: fades out the loops that were not renewed, and stops those faded out. */
	public static void advance(float amount) {
		// An explicit iterator lets faded loops be removed during the loop.
		for (Iterator<Loop> iter = loops.iterator(); iter.hasNext();) {
			Loop loop = iter.next();
			// A loop not renewed since the last advance starts fading; the flag is then cleared,
			// so the next frame needs a new playLoop call to keep it.
			if (!loop.renewed) loop.sound.fadeOut();
			loop.renewed = false;
			loop.sound.advance(amount);
			if (loop.sound.isFadedOut()) {
				// The sound is stopped before its entry is removed, so nothing keeps playing once
				// no loop entry is left for it.
				loop.sound.getSound().stop();
				iter.remove();
			}
		}
	}
}
