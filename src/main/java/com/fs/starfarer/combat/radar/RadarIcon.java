/*
 * Base of every radar icon: subclasses give the location, owner colour, flashing and the two
 * alphas, and render combines them with the SpriteHolder set by the subclass constructor. advance
 * only adds up time, which drives the blinking, so an icon that is never advanced never changes
 * its blink phase.
 */
package com.fs.starfarer.combat.radar;

import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.renderers.GraphicsPrimitives;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * One object on the radar: a box of its holder's size at the object's location, filled and
 * bordered in its owner's colour, with the holder's sprite in it. A flashing icon blinks. It draws
 * in the coordinates that the radar has set up.
 */
public abstract class RadarIcon {
	/** Blinks a second. */
	private static final float FLASH_RATE = 2f;
	/** Alpha of a flashing icon in the dark half of a blink. */
	private static final float FLASH_LOW = 0.25f;

	private SpriteHolder holder;
	private float elapsed = 0f;

	public void advance(float amount) {
		elapsed += amount;
	}

	public void render(float alphaMult) {
		Vector2f loc = getLocation();
		if (loc == null || holder == null) return;
		float alpha = alphaMult;
		// elapsed times 4, truncated, counts quarter seconds, and odd counts dim: at 0.3 s the
		// count is 1, so the alpha drops to a quarter; at 0.6 s it is 2 and the icon is full
		// again.
		if (shouldFlash() && ((int) (elapsed * FLASH_RATE * 2f)) % 2 == 1) {
			alpha *= FLASH_LOW;
		}
		if (alpha <= 0f) return;

		Color color = getOwnerColor();
		float hw = holder.getWidth() / 2f, hh = holder.getHeight() / 2f;
		float x0 = loc.x - hw, x1 = loc.x + hw, y0 = loc.y - hh, y1 = loc.y + hh;

		// Fill, then border, then the holder's sprite and pips, so the sprite sits on top of the
		// box; blending weighs by source alpha.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		float fill = getFillAlpha() * alpha;
		if (fill > 0f) GraphicsPrimitives.fillRect(x0, y0, x1 - x0, y1 - y0, color, fill);
		float border = getBorderAlpha() * alpha;
		if (border > 0f) {
			ColorUtil.setGlColor(color, border);
			GL11.glBegin(GL11.GL_LINE_LOOP);
			GL11.glVertex2f(x0, y0);
			GL11.glVertex2f(x0, y1);
			GL11.glVertex2f(x1, y1);
			GL11.glVertex2f(x1, y0);
			GL11.glEnd();
		}
		holder.render(loc.x, loc.y, color, alpha);
	}

	public SpriteHolder getHolder() {
		return holder;
	}

	public void setHolder(SpriteHolder holder) {
		this.holder = holder;
	}

	/** Where the object is; null draws nothing. */
	protected abstract Vector2f getLocation();

	protected abstract Color getOwnerColor();

	protected abstract boolean shouldFlash();

	/** The border's alpha, 0..1. */
	protected abstract float getBorderAlpha();

	/** The fill's alpha, 0..1. */
	protected abstract float getFillAlpha();
}
