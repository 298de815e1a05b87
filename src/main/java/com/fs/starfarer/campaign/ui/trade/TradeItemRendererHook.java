package com.fs.starfarer.campaign.ui.trade;

/** What draws a cargo stack in a box of a trade or cargo screen. */
public interface TradeItemRendererHook {
	/** Draws in the box x, y, w, h, as bright as maxBrightness, with the glow added. */
	void render(float x, float y, float w, float h, float maxBrightness, float glowBrightness);
}
