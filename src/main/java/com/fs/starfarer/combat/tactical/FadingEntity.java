/*
 * Keeps three faders for a tactical-map entity (visibility, pulse and bounce) and moves all of
 * them forward on each advance(dt), which also passes dt to the listener when one is set. reset
 * and onHide fade the visibility fader in and out, isReady is true while its brightness is above
 * zero, and update restarts the pulse fade-in.
 */
package com.fs.starfarer.combat.tactical;

import com.fs.graphics.util.Fader;

public abstract class FadingEntity implements FogObserver {
	private Fader visibilityFader, pulseFader, bounceFader;
	private boolean locked = false;
	private boolean enabled = true;
	private FadeListener listener;
	
	public FadingEntity() {
		visibilityFader = new Fader(0, 0.5f, 2f);
		pulseFader = new Fader(0, 0.05f, 0.25f);
		pulseFader.setBounceDown(true);
		bounceFader = new Fader(0.25f, 0.25f);
		bounceFader.setBounce(true, true);
		bounceFader.fadeIn();
	}
	
	public Fader getFader() {
		return visibilityFader;
	}
	
	public void reset() {
		visibilityFader.fadeIn();
	}
	
	public void onHide() {
		visibilityFader.fadeOut();
	}

	public Fader getBounceFader() {
		return bounceFader;
	}

	public Fader getSecondaryFader() {
		return pulseFader;
	}

	public boolean isReady() {
		if (visibilityFader.getBrightness() > 0) return true;
		return false;
	}
	public void advance(float dt) {
		visibilityFader.advance(dt);
		pulseFader.advance(dt);
		bounceFader.advance(dt);
		
		if (listener != null) {
			listener.advance(dt);
		}
	}
	
	/**
	 * Passing false does nothing; true only calls update, restarting the pulse fader's fade-in.
	 */
	public void setFrozen(boolean frozen) {
		if (frozen) {
			update();
		}
	}
	
	/**
	 * Returns the flag set by setEnabled2; IconTracker draws an icon whose isFading() is true even
	 * where the player's fog hides it.
	 */
	public boolean isFading() {
		return enabled;
	}
	public void setEnabled2(boolean enabled) {
		this.enabled = enabled;
	}
	public boolean isActive() {
		return locked;
	}
	
	public void setEnabled(boolean locked) {
		this.locked = locked;
	}

	public void update() {
		pulseFader.fadeIn();
	}

	public FadeListener getListener() {
		return listener;
	}

	public void setListener(FadeListener listener) {
		this.listener = listener;
	}
}
