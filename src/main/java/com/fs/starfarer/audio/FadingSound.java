/*
 * Wraps a playing sound with a fader, so its gain ramps up from creation and ramps down once
 * fadeOut is called. It also caches the last volume, gain, position, range and pitch, so repeated
 * update calls only push changed values to the sound. The owner calls advance each frame to move
 * the fader, calls update with fresh parameters, and polls isFadedOut to learn when the fade-out
 * has reached zero. The isSame methods let the owner match a new request against an existing
 * entry.
 */
package com.fs.starfarer.audio;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

import sound.Sound;
import sound.SoundSystem;

public class FadingSound {
	private sound.Sound sound;
	private Object group;
	private float volume;
	private float gain;
	private float posX;
	private float posY;
	private float range;
	private float pitch;
	
	private Fader fader;
	
	private boolean toggle = true;
	
	public FadingSound(Sound sound, Object group, float volume, float gain, float posX, float posY, float range, float pitch) {
		this.sound = sound;
		this.group = group;
		this.volume = volume;
		this.gain = gain;
		this.posX = posX;
		this.posY = posY;
		this.range = range;
		this.pitch = pitch;
		fader = new Fader(0.001f, 0.5f, 0.5f);
		// The fade-in starts at once, and update multiplies the gain by the fader brightness, so
		// the sound ramps up rather than starting at full gain.
		fader.fadeIn();
	}
	
	public void fadeOut() {
		fader.fadeOut();
	}
	
	public Fader getFader() {
		return fader;
	}
	
	public void advance(float amount) {
		fader.advance(amount);
	}
	
	public boolean isFadedOut() {
		if (fader.getBrightness() <= 0f) return true;
		return false;
	}
	
	/**
	 * Two sounds match when they share an id, lie within 600 units and differ in volume by at most
	 * 0.2; volumes 0.5 and 0.65 match, while 0.5 and 0.75 do not. Group is not compared here.
	 */
	public boolean isSameSpot(FadingSound other) {
		if (!sound.getId().equals(other.sound.getId())) return false;
		
		if (Utils.getDistance(new Vector2f(other.posX, other.posY), new Vector2f(posX, posY)) > 600f) return false;
		if (Math.abs(volume - other.volume) > 0.2f) return false;
		return true;
	}
	
	public boolean isSameSpotAndGroup(FadingSound other) {
		// Groups are compared by reference, so two equal but distinct group objects count as
		// different groups.
		if (group == other.group && isSameSpot(other)) return true;
		return false;
	}
	
	public boolean isSameGroup(FadingSound other) {
		if (group == other.group) return true;
		return false;
	}
	
	/**
	 * These are kept between calls so that gain is re-sent whenever the sound system clock or the
	 * fader brightness has moved since the previous update, not only when the caller's gain
	 * changes.
	 */
	private float lastTime = 0f;
	private float lastBrightness = 0f;
	public void update(float volume, float gain, float posX, float posY, float range, float pitch) {
		float curr = SoundSystem.getInstance().getTime();
		boolean gainChanged = this.gain != gain || lastTime != curr || lastBrightness != fader.getBrightness();
		boolean volumeChanged = this.volume != volume; 
		lastTime = curr;
		lastBrightness = fader.getBrightness();
		boolean posChanged =  this.posX != posX || this.posY != posY;
		this.volume = volume;
		this.gain = gain;
		this.posX = posX;
		this.posY = posY;
		this.range = range;
		this.pitch = pitch;
		
		// unchanged sounds are only refreshed every other call
		toggle = !toggle;
		
		// The fields above are already overwritten, so the next call compares against the values
		// passed in this call.
		if (toggle && !gainChanged && !volumeChanged) return;
		
		if (volumeChanged) {
			sound.setVolume(volume);
		}
		if (gainChanged) {
			// Fading works only through gain: volume is sent unscaled, and range and pitch are
			// stored but not sent here.
			sound.setGain(gain * fader.getBrightness());
		}
		if (posChanged) {
			sound.setPosition(posX, posY, 0f);
		}
	}
	public Sound getSound() {
		return sound;
	}
	public Object getGroup() {
		return group;
	}
	public float getVolume() {
		return volume;
	}
	public float getGain() {
		return gain;
	}
	public float getPosX() {
		return posX;
	}
	public float getPosY() {
		return posY;
	}
	public float getRange() {
		return range;
	}
	public float getPitch() {
		return pitch;
	}
}
