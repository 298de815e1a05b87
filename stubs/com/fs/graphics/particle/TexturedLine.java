// Stand-in for the engine library's line particle (com.fs.graphics.particle), which no registry serves.
package com.fs.graphics.particle;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * A straight band of a fixed width from one point to another, shaded from one colour at the start
 * to another at the end. Drawn untextured and additive between preBatch() and postBatch().
 */
public class TexturedLine {
	private float fromX, fromY, toX, toY;
	private float width = 1f;
	private Color colorFrom = Color.white;
	private Color colorTo = Color.white;

	public void setFrom(float x, float y) {
		fromX = x;
		fromY = y;
	}

	public void setTo(float x, float y) {
		toX = x;
		toY = y;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setColorFrom(Color colorFrom) {
		this.colorFrom = colorFrom;
	}

	public void setColorTo(Color colorTo) {
		this.colorTo = colorTo;
	}

	public void preBatch() {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	}

	public void postBatch() {
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	/** Draws the band as one quad; nothing for a zero-length line. */
	public void renderFixed() {
		float dx = toX - fromX, dy = toY - fromY;
		float len = (float) Math.sqrt(dx * dx + dy * dy);
		if (len == 0f) return;
		float nx = -dy / len * width / 2f, ny = dx / len * width / 2f;
		GL11.glBegin(GL11.GL_QUADS);
		color(colorFrom);
		GL11.glVertex2f(fromX + nx, fromY + ny);
		GL11.glVertex2f(fromX - nx, fromY - ny);
		color(colorTo);
		GL11.glVertex2f(toX - nx, toY - ny);
		GL11.glVertex2f(toX + nx, toY + ny);
		GL11.glEnd();
	}

	private static void color(Color c) {
		GL11.glColor4ub((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue(), (byte) c.getAlpha());
	}
}
