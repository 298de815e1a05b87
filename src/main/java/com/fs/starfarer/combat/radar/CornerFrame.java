/*
 * Draws a dark gradient frame around a rectangle from eight quads: four fixed 20-unit corners and
 * four edge strips that stretch to fill the rest. Each quad is drawn twice, once as given and once
 * as a lower, translucent shadow.
 */
package com.fs.starfarer.combat.radar;

import com.fs.starfarer.hud.GlowPanel;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

public class CornerFrame {
	private GlowPanel frameSprite;
	private Color opaque = new Color(0, 0, 0, 255);
	private Color transparent = new Color(0, 0, 0, 0);
	private Color translucent = new Color(0, 0, 0, 200);
	private Color clearEdge = new Color(0, 0, 0, 0);
	
	public CornerFrame() {
		frameSprite = new GlowPanel(StarfarerSettings.getSprite("ui", "scanline11"), 0f, 0f);
		frameSprite.setAdditiveBlend(false);
	}
	
	public void drawFrame(float x, float y, float width, float height, float alpha) {
		// Edge strips span the width or height minus 40, so a rectangle under 40 units on a side
		// gives strips with negative extent.
		float cornerSize = 20f;
		// drawCorner top left
		drawCorner(opaque, opaque, opaque, transparent, alpha, x, y + height - cornerSize, cornerSize, cornerSize);
		// drawCorner top mid
		drawCorner(opaque, opaque, transparent, transparent, alpha, x + cornerSize, y + height - cornerSize, width - (cornerSize * 2f), cornerSize);
		// drawCorner top right
		drawCorner(opaque, opaque, transparent, opaque, alpha, x + width - cornerSize, y + height - cornerSize, cornerSize, cornerSize);
		
		// drawCorner right mid
		drawCorner(transparent, opaque, transparent, opaque, alpha, x + width - cornerSize, y + cornerSize, cornerSize, height - (cornerSize * 2f));
		
		// drawCorner bottom left
		drawCorner(opaque, transparent, opaque, opaque, alpha, x, y, cornerSize, cornerSize);
		// drawCorner bottom mid
		drawCorner(transparent, transparent, opaque, opaque, alpha, x + cornerSize, y, width - (cornerSize * 2f), cornerSize);
		// drawCorner bottom right
		drawCorner(transparent, opaque, opaque, opaque, alpha, x + width - cornerSize, y, cornerSize, cornerSize);
		
		// drawCorner left mid
		drawCorner(opaque, transparent, opaque, transparent, alpha, x, y + cornerSize, cornerSize, height - (cornerSize * 2f));

	}
	
	/**
	 * The colour arguments are in top-left, bottom-left, top-right, bottom-right order, matching
	 * drawGradientQuad.
	 */
	private void drawCorner(Color TL, Color BL, Color TR, Color BR, float alpha, float x, float y, float width, float height) {
		this.frameSprite.drawGradientQuad(TL, BL, TR, BR, alpha, x, y, width, height);
		// second pass one pixel lower acts as a drop shadow
		Color newTL = pickColor(TL);
		Color newBL = pickColor(BL);
		Color newTR = pickColor(TR);
		Color newBR = pickColor(BR);
		// The shadow reuses the same alpha and size, shifted down one unit on y.
		this.frameSprite.drawGradientQuad(newTL, newBL, newTR, newBR, alpha, x, y - 1f, width, height);
	}
	
	/**
	 * The check compares references, so only the transparent field maps to clearEdge. Any other
	 * colour, including opaque, becomes alpha-200 black.
	 */
	private Color pickColor(Color input) {
		if (input == transparent) {
			return clearEdge;
		}
		
		return translucent;
	}

}
