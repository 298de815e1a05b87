/*
 * Draws a special cargo item. init reads the item from its stack, then render is called with a box
 * and a renderer from the cargo screen. Through that renderer the plugin draws sprites, scanlines,
 * ships, weapons and backgrounds. The methods with corners take four x,y points, so a drawing can
 * be fitted to any quadrilateral rather than only to an upright box.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;

import java.awt.Color;

/** How a special cargo item looks; it draws through the renderer that the cargo screen hands it. */
public interface SpecialItemPlugin {
	/** The drawing a special item may ask of the cargo screen. */
	interface SpecialItemRendererAPI {
		/**
		 * Draws the sprite as a schematic at x, y with the given alpha.
		 */
		void renderSchematic(SpriteAPI sprite, float x, float y, float alpha);

		void renderSchematicWithCorners(SpriteAPI sprite, Color color, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float alpha);

		void renderScanlines(SpriteAPI sprite, float x, float y, float alpha);

		/**
		 * The four corner pairs give the quadrilateral to fill; additive chooses additive
		 * blending, as in the methods below.
		 */
		void renderScanlinesWithCorners(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float alpha, boolean additive);

		/**
		 * specId names the ship to draw; brightness and glow scale how it looks.
		 */
		void renderShipWithCorners(String specId, Color color, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float brightness, float glow, boolean additive);

		void renderBGWithCorners(Color color, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float alpha, float glow, boolean additive);

		/**
		 * Like the ship method, but for the weapon that specId names.
		 */
		void renderWeaponWithCorners(String specId, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float brightness, float glow, boolean additive);
	}

	/** Takes what the item is from its stack's data. */
	void init(CargoItemStack stack);

	/** Draws the item in the box x, y, w, h. */
	void render(float x, float y, float w, float h, float alphaMult, float glowMult, SpecialItemRendererAPI renderer);
}
