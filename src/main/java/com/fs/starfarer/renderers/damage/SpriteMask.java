/*
 * Limits later drawing to a sprite's opaque pixels with the stencil buffer. applyMask() writes the
 * silhouette into a freshly cleared stencil and then switches the test to pass only where that
 * value was written. clearMask() turns stencil testing off, so the two calls must be paired in
 * that order.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.Sprite;

import org.lwjgl.opengl.GL11;

/**
 * Masks drawing to a sprite's silhouette (its pixels with alpha above 0) with the stencil buffer,
 * until clearMask(). The display needs stencil bits.
 */
public class SpriteMask {

	/** Marks the silhouette of the sprite, centred at x, y, with value; drawing then lands only there. */
	public static void applyMask(Sprite sprite, float x, float y, int value) {
		GL11.glEnable(GL11.GL_STENCIL_TEST);
		GL11.glClearStencil(0);
		// The whole stencil buffer is cleared to 0, so any mask set before, by this class or
		// StencilMask, is wiped out.
		GL11.glClear(GL11.GL_STENCIL_BUFFER_BIT);
		GL11.glColorMask(false, false, false, false);
		GL11.glEnable(GL11.GL_ALPHA_TEST);
		// The alpha test drops fully transparent texels, so only pixels with alpha above 0 reach
		// the stencil and receive value.
		GL11.glAlphaFunc(GL11.GL_GREATER, 0f);
		GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);
		GL11.glStencilFunc(GL11.GL_ALWAYS, value, 0xff);
		sprite.renderAtCenter(x, y);
		GL11.glDisable(GL11.GL_ALPHA_TEST);
		GL11.glColorMask(true, true, true, true);
		GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
		GL11.glStencilFunc(GL11.GL_EQUAL, value, 0xff);
	}

	public static void clearMask() {
		GL11.glDisable(GL11.GL_STENCIL_TEST);
	}
}
