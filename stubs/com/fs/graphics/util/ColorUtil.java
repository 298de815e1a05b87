// Stand-in for the engine library's colour helpers (com.fs.graphics.util), which no registry serves.
package com.fs.graphics.util;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Colour helpers. An int alpha is an absolute alpha, 0..255; a float passed to setGlColor
 * multiplies the colour's own alpha, and a float passed to withAlpha is an absolute alpha, 0..1.
 * Results are clamped to the valid range.
 */
public class ColorUtil {

	/** from at t = 0, to at t = 1, each channel (alpha included) in a straight line between. */
	public static Color interpolate(Color from, Color to, float t) {
		t = clamp(t, 0f, 1f);
		return new Color(mix(from.getRed(), to.getRed(), t), mix(from.getGreen(), to.getGreen(), t),
				mix(from.getBlue(), to.getBlue(), t), mix(from.getAlpha(), to.getAlpha(), t));
	}

	/** The colour with alpha 0..255. */
	public static Color withAlpha(Color color, int alpha) {
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), (int) clamp(alpha, 0, 255));
	}

	/** The colour with alpha 0..1. */
	public static Color withAlpha(Color color, float alpha) {
		return withAlpha(color, Math.round(clamp(alpha, 0f, 1f) * 255f));
	}

	/** Red, green and blue multiplied by factor; alpha kept. */
	public static Color scaleColor(Color color, float factor) {
		return new Color((int) clamp(color.getRed() * factor, 0f, 255f), (int) clamp(color.getGreen() * factor, 0f, 255f),
				(int) clamp(color.getBlue() * factor, 0f, 255f), color.getAlpha());
	}

	/** Sets the GL colour to the colour, with its own alpha. */
	public static void setGlColor(Color color) {
		setGlColor(color, color.getAlpha());
	}

	/** Sets the GL colour to the colour with alpha 0..255 in place of its own. */
	public static void setGlColor(Color color, int alpha) {
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (int) clamp(alpha, 0, 255));
	}

	/** Sets the GL colour to the colour with its alpha multiplied by alphaMult. */
	public static void setGlColor(Color color, float alphaMult) {
		setGlColor(color, (int) (color.getAlpha() * alphaMult));
	}

	private static int mix(int a, int b, float t) {
		return Math.round(a + (b - a) * t);
	}

	private static float clamp(float v, float min, float max) {
		return v < min ? min : (v > max ? max : v);
	}
}
