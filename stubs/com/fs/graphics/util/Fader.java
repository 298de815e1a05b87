// Stand-in for the engine library's fader (com.fs.graphics.util), which no registry serves.
package com.fs.graphics.util;

import java.io.Serializable;

/**
 * A brightness between 0 and 1 that ramps up after fadeIn() and down after fadeOut(), taking
 * durationIn (durationOut) seconds for the whole way; a duration of 0 or less jumps at once.
 * With bounce down it turns to fading out when it reaches 1; with bounce up it turns to fading
 * in when it reaches 0 (both together make it pulse). It moves only in advance().
 */
public class Fader implements Serializable {
	private enum State {
		IDLE, IN, OUT
	}

	private float brightness;
	private float durationIn;
	private float durationOut;
	private boolean bounceUp;
	private boolean bounceDown;
	private State state = State.IDLE;

	/** Starts at brightness, with one duration for both ways. */
	public Fader(float brightness, float duration) {
		this(brightness, duration, duration);
	}

	public Fader(float brightness, float durationIn, float durationOut) {
		this(brightness, durationIn, durationOut, false, false);
	}

	public Fader(float brightness, float durationIn, float durationOut, boolean bounceUp, boolean bounceDown) {
		this.brightness = clamp(brightness);
		this.durationIn = durationIn;
		this.durationOut = durationOut;
		this.bounceUp = bounceUp;
		this.bounceDown = bounceDown;
	}

	public void advance(float amount) {
		if (state == State.IN) {
			brightness = durationIn <= 0 ? 1f : clamp(brightness + amount / durationIn);
			if (brightness >= 1f && bounceDown) state = State.OUT;
		} else if (state == State.OUT) {
			brightness = durationOut <= 0 ? 0f : clamp(brightness - amount / durationOut);
			if (brightness <= 0f && bounceUp) state = State.IN;
		}
	}

	public void fadeIn() {
		state = State.IN;
	}

	public void fadeOut() {
		state = State.OUT;
	}

	/** Full brightness at once, then fading in (already done). */
	public void forceIn() {
		brightness = 1f;
		state = State.IN;
	}

	/** Zero brightness at once, then fading out (already done). */
	public void forceOut() {
		brightness = 0f;
		state = State.OUT;
	}

	/** 0..1; exactly 0 and 1 at the ends. */
	public float getBrightness() {
		return brightness;
	}

	/** Fading in and not yet at 1. */
	public boolean isFadingIn() {
		return state == State.IN && brightness < 1f;
	}

	/** At 1 and not fading out. */
	public boolean isFadedIn() {
		return brightness >= 1f && state != State.OUT;
	}

	/** At 0 and not fading in. */
	public boolean isFadedOut() {
		return brightness <= 0f && state != State.IN;
	}

	public void setBounce(boolean up, boolean down) {
		bounceUp = up;
		bounceDown = down;
	}

	public void setBounceUp(boolean bounceUp) {
		this.bounceUp = bounceUp;
	}

	public void setBounceDown(boolean bounceDown) {
		this.bounceDown = bounceDown;
	}

	public void setDuration(float in, float out) {
		durationIn = in;
		durationOut = out;
	}

	public void setDurationIn(float durationIn) {
		this.durationIn = durationIn;
	}

	public void setDurationOut(float durationOut) {
		this.durationOut = durationOut;
	}

	private static float clamp(float v) {
		return v < 0f ? 0f : (v > 1f ? 1f : v);
	}
}
