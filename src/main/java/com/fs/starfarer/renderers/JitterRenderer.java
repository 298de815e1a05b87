/*
 * Draws one sprite many times around a point, each copy moved by a random amount, to give a shaky
 * look.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Sprite;

/** Draws a sprite several times around a point, each copy shifted at random. */
public class JitterRenderer {

	/**
	 * Draws copies of the sprite centred within maxOffset units of x, y on each axis; with a
	 * maxOffset of 0 they all land on the point.
	 */
	public static void renderWithJitter(Sprite sprite, float x, float y, float maxOffset, int copies) {
		for (int i = 0; i < copies; i++) {
			// Math.random() is in [0, 1) and maps to [-1, 1), so with maxOffset 4 a draw of 0.75
			// shifts the copy by (1.5 - 1) * 4 = 2.
			float dx = ((float) Math.random() * 2f - 1f) * maxOffset;
			float dy = ((float) Math.random() * 2f - 1f) * maxOffset;
			sprite.renderAtCenter(x + dx, y + dy);
		}
	}
}
