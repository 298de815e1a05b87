/*
 * Pairs a sprite name with a map icon colour; both are fixed at construction and only read
 * afterwards.
 */
package com.fs.starfarer.campaign;

import java.awt.Color;

/** What kind of planet or star a body is: its sprite, and the colour its icon has on maps. */
public class PlanetSpec {
	private String spriteName;
	private Color iconColor;

	public PlanetSpec(String spriteName, Color iconColor) {
		this.spriteName = spriteName;
		this.iconColor = iconColor;
	}

	public String getSpriteName() {
		return spriteName;
	}

	public Color getIconColor() {
		return iconColor;
	}
}
