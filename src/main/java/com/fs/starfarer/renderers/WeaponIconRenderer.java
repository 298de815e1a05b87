/*
 * Draws a weapon's icon as concentric rings. getTypeColor picks the ring colour from the weapon
 * type. render() draws one ring for each step of the size, each ring further inward, using the
 * radius and thickness fixed at construction.
 */
package com.fs.starfarer.renderers;

import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;

import java.awt.Color;

/** The icon of a weapon's kind: rings in the colour of its type, one for each step of its size. */
public class WeaponIconRenderer {
	private WeaponType type;
	private WeaponSize size;
	private float radius;
	private float thickness;

	public WeaponIconRenderer(WeaponType type, WeaponSize size, float radius, float thickness) {
		this.type = type;
		this.size = size;
		this.radius = radius;
		this.thickness = thickness;
	}

	/** Ballistic yellow, energy blue, missile green, other kinds grey. */
	public static Color getTypeColor(WeaponType type) {
		switch (type) {
		case BALLISTIC:
			return new Color(255, 215, 0);
		case ENERGY:
			return new Color(70, 200, 255);
		case MISSILE:
			return new Color(155, 255, 0);
		default:
			return new Color(200, 200, 200);
		}
	}

	public void render(float cx, float cy, float alphaMult) {
		Color color = getTypeColor(type);
		// The loop runs ordinal() + 1 times, so the size enum's first constant gives one ring and
		// its third gives three. With radius 20 and thickness 2 the rings sit at radii 20, 16 and
		// 12.
		for (int i = 0; i <= size.ordinal(); i++) {
			GraphicsPrimitives.drawArcStrip(cx, cy, radius - i * thickness * 2f, thickness, 0f, 359.9f, color, alphaMult, false);
		}
	}
}
