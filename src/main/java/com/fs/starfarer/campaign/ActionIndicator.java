/*
 * Draws a short-lived ring ping around a sector entity. The spec comes either from a ping type
 * name looked up in SpecStore or from a custom spec object. readResolve rebuilds the transient
 * spec and MapIndicator from those fields, both in the constructors and after deserialization. The
 * caller advances the fader each frame and calls render, which sizes and fades the ring by the
 * fader's brightness. The ping can be dropped once canCleanUp reports the fader fully in.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.campaign.util.MapIndicator;
import com.fs.starfarer.loading.SpecStore;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class ActionIndicator implements DoNotObfuscate {

	private transient MapIndicator indicator;
	private transient CampaignPingSpec spec;
	private CampaignPingSpec custom;
	
	private SectorEntityToken entity;
	
	private Fader fader;
	private String pingType;
	private Color colorOverride;
	
	public ActionIndicator(SectorEntityToken entity, CampaignPingSpec custom) {
		this.entity = entity;
		this.custom = custom;
		readResolve();
		
		fader = new Fader(0f, spec.getDuration(), 0f, false, false);
		fader.fadeIn();
	}

	public ActionIndicator(SectorEntityToken entity, String pingType, Color colorOverride) {
		this.entity = entity;
		this.pingType = pingType;
		this.colorOverride = colorOverride;
		readResolve();
		
		fader = new Fader(0f, spec.getDuration(), 0f, false, false);
		fader.fadeIn();
	}
	
	/**
	 * A non-null pingType takes priority over custom. Returning this is what Java deserialization
	 * expects from this hook.
	 */
	protected Object readResolve() {
		indicator = new MapIndicator(entity);
		
		if (pingType != null) {
			spec = SpecStore.getSpec(CampaignPingSpec.class, pingType);
		} else {
			spec = custom;
		}
		return this;
	}
	
	public boolean canCleanUp() {
		return fader.isFadedIn();
	}
	
	public void render(ViewportAPI viewport) {
		if (!entity.isInCurrentLocation()) return;
		
		float m = viewport.getAlphaMult() * spec.getAlphaMult();
		float b = fader.getBrightness();
		
		boolean invert = spec.isInvert();
		
		if (invert) b = 1f - b;
		
		float expansion;
		
		if (invert) expansion = b * b; // slower spin-up
		else expansion =(float) Math.sqrt(b); // faster spin-up
		
		float radius;
		// The minimum radius is at least the entity's radius and is capped at 10000. The ring then
		// grows beyond it by spec range times expansion.
		float min = Math.max(spec.getMinRange(), entity.getRadius());
		if (spec.getMinRange() <= 0) min = entity.getRadius();
		if (min > 10000f) min = 10000f;
		radius = min + spec.getRange() * expansion;
		
		if (!viewport.isNearViewport(entity.getLocation(), radius + 100f)) return;
		
		float in = spec.getInFraction();
		if (invert) in = 0.5f;
		
		// Alpha ramps up until b reaches the in fraction, then falls to zero at b = 1. For
		// example, with in = 0.25 and b = 0.5, m2 = 1 - 0.25 / 0.75 ≈ 0.67.
		float m2 = 0;
		
		if (b < in) {
			m2 = b / in;
		} else {
			m2 = 1f - (b - in) / (1f - in);
			if (m2 < 0) m2 = 0;
		}
		
		m *= m2;
		
		if (m <= 0) return;
		
		Vector2f loc = entity.getLocation();
		
		indicator.setPendingRadius(radius);
		
		if (colorOverride != null) {
			indicator.setColors(colorOverride, null, 0);
		} else if (spec.isUseFactionColor()) {
			indicator.setColors(entity.getFaction().getColor(), entity.getFaction().getSecondaryUIColor(),
					entity.getFaction().getSecondarySegments());
		} else {
			indicator.setColors(spec.getColor(), null, 0);
		}
		indicator.setSimpleRender(true);
		
		
		// Ring thickness follows m2 with a 0.1 floor, so m2 = 0.5 gives 0.6 of the spec width.
		indicator.setPendingOffset(spec.getWidth() * Math.min(0.1f + m2, 1f));
		indicator.setOutlineOnly(true);
		
		// The indicator's own fader is forced fully in, so visibility comes only from m.
		indicator.getFader().forceIn();
		indicator.render(loc.x, loc.y, m);
	}
	
	public void advance(float amount) {
		fader.advance(amount);
	}
}
