/*
 * Plays tracks from a music set on the sound engine's music channel, asking the set to pick each
 * track and remembering the current one for the next pick. A persistent player suspends instead of
 * stopping on pause, and it keeps the engine's current music as a pending handle that the next
 * play re-queues before picking anything new. A non-persistent player just stops on pause.
 * Subclasses replace spec before delegating to play, and setTarget clears the playing state so the
 * following play picks afresh.
 */
package com.fs.starfarer.audio;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.loading.MusicTrack;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.MusicSetSpec;

import org.apache.log4j.Logger;

import sound.SoundEngine;
import sound.SoundHandle;

public class MusicPlayerBase implements MusicPlayer {

	public static Logger logger = Global.getLogger(MusicPlayerBase.class);
	
	protected Object target;
	protected MusicSetSpec spec;
	protected boolean persistent = false;
	protected boolean playing = false;
	protected boolean looping = false;
	
	protected SoundHandle pendingHandle = null;
	protected MusicTrack pendingSpec = null;
	protected MusicTrack currentSpec = null;
	
	public MusicPlayerBase(Object target, String trackset, boolean persistent) {
		this.target = target;
		this.persistent = persistent;
		if (trackset != null) {
			spec = SpecStore.getSpec(MusicSetSpec.class, trackset);
			// A set with a single track loops that track instead of re-picking.
			if (spec.getPicker().getItems().size() == 1) {
				looping = true;
			}
		}
	}
	

	public void reset() {
	}
	public void playSound(int channel, int priority, String id) {
		playSoundLooped(channel, priority, id, false);
	}
	public void playSoundLooped(int channel, int priority, String id, boolean loop) {
		// A null id stops the given channel instead of playing anything.
		if (id == null) {
			SoundEngine.getInstance().stopMusic(channel);
			return;
		}
		MusicSetSpec spec = SpecStore.getSpec(MusicSetSpec.class, id);
		SoundHandle handle = spec.getTrack().getSound();
		// A track whose sound data is not loaded is skipped without error.
		if (handle.getData() == null) return;
		handle.setLooping(loop);
		SoundEngine.getInstance().playMusic(channel, priority, handle);
	}
	public void setTarget(Object target) {
		playing = false;
		currentSpec = null;
	}
	
	
	public void play() {
		// The first argument to queueMusic is 1 only when nothing is playing yet and the target is
		// none of the title, market or encounter tokens; otherwise it is 0.
		boolean queue = !playing;
		if (target == MusicPlayerPluginImpl.TITLE || target == MusicPlayerPluginImpl.MARKET || target == MusicPlayerPluginImpl.ENCOUNTER) {
			queue = false;
		}
		// Resume path: a handle saved by pause that still has data is queued again, and no new
		// track is picked.
		if (pendingHandle != null && pendingHandle.getData() != null) {
			pendingHandle.setLooping(looping);
			SoundEngine.getInstance().queueMusic(queue ? 1 : 0, pendingHandle);
			playing = true;
			pendingHandle = null;
			pendingSpec = null;
			return;
		}
		// A pending handle with no data is dropped and play falls through to picking a fresh
		// track.
		if (pendingHandle != null) {
			pendingHandle = null;
			pendingSpec = null;
		}
		
		// The current track is passed to the set's picker; with no set the result is null and play
		// does nothing.
		MusicTrack track = selectSpec(currentSpec);
		
		if (track == null) return;
		try {
			SoundHandle handle = track.getSound();
			if (handle.getData() == null) return;
			handle.setLooping(looping);
			SoundEngine.getInstance().queueMusic(queue ? 1 : 0, handle);
			playing = true;
			currentSpec = track;
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
			playing = false;
			currentSpec = null;
		}
		
	}
	public void pause() {
		// Only a persistent player with music actually sounding keeps the engine's current handle
		// and suspends the channel; a non-persistent player stops it instead.
		if (persistent && playing) {
			if (SoundEngine.getInstance().isMusicPlaying()) {
				pendingHandle = SoundEngine.getInstance().getCurrentMusic();
				pendingSpec = currentSpec;
				SoundEngine.getInstance().suspendMusic(SoundEngine.MUSIC_CHANNEL);
			}
		} else if (playing){
			SoundEngine.getInstance().stopMusic(SoundEngine.MUSIC_CHANNEL);
		}
		currentSpec = null;
	}
	
	protected MusicTrack selectSpec(MusicTrack lastSpec) {
		if (spec == null) return null;
		return spec.pickTrack(lastSpec);
	}
	
	
	public void stop() {
		clear();
		if (SoundEngine.getInstance().isMusicPlaying()) {
			SoundEngine.getInstance().stopMusic(SoundEngine.MUSIC_CHANNEL);
		}
	}
	/**
	 * Throw away any pending music.
	 */
	public void clear() {
		// Releases just the pending handle; stop calls this first and then also halts the channel.
		if (pendingHandle != null) {
			pendingHandle.release();
			pendingHandle = null;
			pendingSpec = null;
		}
	}
	
	public boolean isLooping() {
		return looping;
	}
	public void setLooping(boolean looping) {
		this.looping = looping;
	}
	
	
	public Object getTarget() {
		return target;
	}
}
