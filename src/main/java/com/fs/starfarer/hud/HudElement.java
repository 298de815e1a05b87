/*
 * Pairs two GlowPanel layers with a StaticNoise for one HUD element.
 */
package com.fs.starfarer.hud;

public class HudElement {
	private GlowPanel frontLayer;
	private GlowPanel backLayer;
	private StaticNoise owner;
	
	public void setSpeed(float speed) {
		
	}
	
	public void setRange(float low, float high) {
		
	}
	
}
