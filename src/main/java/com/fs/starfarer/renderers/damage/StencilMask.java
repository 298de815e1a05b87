/*
 * Keeps the mask value from begin() to apply() in one static field. Calls must therefore come as
 * begin, draw the mask, apply, draw the content, end. A second begin() before end() replaces the
 * value the first one stored.
 */
package com.fs.starfarer.renderers.damage;

import org.lwjgl.opengl.GL11;

/**
 * Masks drawing with the stencil buffer. begin() clears the stencil over a rectangle and turns
 * colour writes off, so what is drawn next only marks the mask; apply() turns colour writes back
 * on and lets drawing through only where the mask was marked; end() stops masking. The display
 * needs stencil bits.
 */
public class StencilMask {
	/**
	 * Set by begin() and read by apply(). It is static, so every caller shares it.
	 */
	private static int maskValue = 1;

	/**
	 * Clears the stencil to 0 over the rectangle x, y, width, height; until apply(), drawing writes
	 * value into the stencil and no colour.
	 */
	public static void begin(int x, int y, int width, int height, int value) {
		maskValue = value;
		GL11.glEnable(GL11.GL_STENCIL_TEST);
		GL11.glColorMask(false, false, false, false);
		GL11.glStencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);
		// The rectangle is drawn with reference 0 and REPLACE, which is what clears that area to
		// 0. Colour writes are already off, so nothing shows on screen.
		GL11.glStencilFunc(GL11.GL_ALWAYS, 0, 0xff);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x, y + height);
		GL11.glVertex2f(x + width, y + height);
		GL11.glVertex2f(x + width, y);
		GL11.glEnd();
		// From here on, every fragment drawn writes value into the stencil and so marks the mask.
		GL11.glStencilFunc(GL11.GL_ALWAYS, value, 0xff);
	}

	/** Colour writes on; drawing lands only where the mask was drawn. */
	public static void apply() {
		GL11.glColorMask(true, true, true, true);
		GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
		GL11.glStencilFunc(GL11.GL_EQUAL, maskValue, 0xff);
	}

	public static void end() {
		GL11.glDisable(GL11.GL_STENCIL_TEST);
	}
}
