/*
 * Emits a series of campaign pings on an entity, spaced by the spec's delay, with an optional
 * sound per ping. The spec comes either from the spec store by type or from a custom spec passed
 * in. Both constructors resolve the spec first, then fire the first ping at once, and advance
 * fires the rest until the count runs out.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;

public class PingScript implements EveryFrameScript, DoNotObfuscate {

	private transient CampaignPingSpec spec;
	private CampaignPingSpec custom;
	
	private SectorEntityToken entity;
	private String pingType;
	private int numLeft;
	private float timeLeft;
	
	private Color colorOverride;
	
	
	
	public PingScript(SectorEntityToken entity, CampaignPingSpec spec) {
		this.entity = entity;
		this.custom = spec;
		readResolve();
		numLeft = this.spec.getNum();
		firePing();
	}
	
	public PingScript(SectorEntityToken entity, String type) {
		this(entity, type, null);
	}
	
	public PingScript(SectorEntityToken entity, String type, Color overrideColor) {
		this.entity = entity;
		this.pingType = type;
		this.colorOverride = overrideColor;
		readResolve();
		numLeft = spec.getNum();
		firePing();
	}
	
	private void firePing() {
		if (entity.isInCurrentLocation()) {
			// Index of the ping being fired, 0 for the first, used to pick its sound; pings past
			// the end of the sound list play no sound.
			int i = spec.getNum() - numLeft;
			if (spec.getSounds().size() > i) {
				String sound = spec.getSounds().get(i);
				if (sound != null && !sound.isEmpty()) {
					SoundPlayer.playSound(sound, 1f, 1f, entity.getLocation(), entity.getVelocity());
				}
			}
		}
		
		if (custom != null) {
			CampaignEngine.getInstance().addPingInternal(entity, custom);
		} else {
			CampaignEngine.getInstance().addPingInternal(entity, pingType, colorOverride);
		}
		numLeft--;
		timeLeft = spec.getDelay();
	}
	
	
	protected Object readResolve() {
		if (pingType != null) {
			spec = SpecStore.getSpec(CampaignPingSpec.class, pingType);
		} else {
			spec = custom;
		}
		return this;
	}


	public void advance(float amount) {
		if (isDone()) return;
		
		timeLeft -= amount;
		
		if (timeLeft <= 0) {
			// Overshoot carries over: with delay 1, timeLeft 0.1 and amount 0.3, after is 0.2 and
			// the next wait becomes 0.8. At most one ping fires per call.
			float after = -timeLeft;
			
			firePing();
			timeLeft -= after;
		}
	}

	public boolean isDone() {
		return numLeft <= 0;
	}

	public boolean runWhilePaused() {
		return false;
	}


}
