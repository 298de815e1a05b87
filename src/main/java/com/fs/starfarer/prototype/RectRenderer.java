/*
 * Draws solid rectangles in immediate-mode OpenGL using one stored colour, which stays white until
 * setColor is called.
 */
package com.fs.starfarer.prototype;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Draws filled rectangles in one colour, for the overlay bars.
 */
public class RectRenderer {
	private Color color = Color.white;

	public void setColor(Color color) {
		this.color = color;
	}

	public void fillRect(float x, float y, float width, float height) {
		// Texturing is turned off so the quad is filled with the flat colour. It is left off
		// afterwards.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		// Color's components run from 0 to 255. The byte cast keeps their bits, which glColor4ub
		// reads as unsigned values.
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) color.getAlpha());
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x + width, y);
		GL11.glVertex2f(x + width, y + height);
		GL11.glVertex2f(x, y + height);
		GL11.glEnd();
	}
}
