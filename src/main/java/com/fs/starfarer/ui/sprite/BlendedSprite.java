/*
 * Holds one or two sprites for a weapon and draws them as one. The under-sprite, when present, is
 * always drawn first and the main sprite over it, because both render paths walk the same layers()
 * order. Colour and blend function are always set on both layers together. renderWithCorners can
 * add a second, additive pass of the main sprite alone for a glow.
 */
package com.fs.starfarer.ui.sprite;

import com.fs.graphics.Sprite;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.WeaponSlotSpec;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * A weapon's sprite for the UI: the turret's or, for a hardpoint slot, the hardpoint's, over its
 * under-sprite when it has one and that is asked for, tinted in a colour.
 */
public class BlendedSprite {
	/**
	 * Always present and drawn last.
	 */
	private Sprite sprite;
	/**
	 * Null when withUnder was false or the spec names no under-sprite; every method checks for
	 * that.
	 */
	private Sprite under;

	public BlendedSprite(BaseWeaponSpec spec, WeaponSlotSpec slot, Color color, boolean withUnder) {
		// A null slot counts as a turret, so the turret sprites are used when no slot is given.
		boolean hardpoint = slot != null && slot.isHardpoint();
		sprite = new Sprite(hardpoint ? spec.getHardpointSpriteName() : spec.getTurretSpriteName());
		String underName = hardpoint ? spec.getHardpointUnderSpriteName() : spec.getTurretUnderSpriteName();
		// A missing name with withUnder true simply yields a single-layer sprite.
		if (withUnder && underName != null) under = new Sprite(underName);
		// Called after under is made, so the tint reaches both layers.
		setColor(color);
	}

	public void setColor(Color color) {
		sprite.setColor(color);
		if (under != null) under.setColor(color);
	}

	public void setBlendFunc(int src, int dst) {
		sprite.setBlendFunc(src, dst);
		if (under != null) under.setBlendFunc(src, dst);
	}

	/** Draws the sprite centred at x, y, turned by the angle. */
	public void renderAt(float x, float y, float angle, float alphaMult) {
		// Angle and alpha are set on each layer before it draws, so the under-sprite turns with
		// the main one. The blend function is not touched here: whatever setBlendFunc or
		// renderWithCorners last set stays in effect.
		for (Sprite s : layers()) {
			s.setAngle(angle);
			s.setAlphaMult(alphaMult);
			s.renderAtCenter(x, y);
		}
	}

	/** Draws the sprite stretched over the four corners; a glow adds it again, additively. */
	public void renderWithCorners(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float brightness, float glow, boolean additive) {
		// Additive uses GL_ONE as the destination factor, adding light; otherwise this is standard
		// alpha blending.
		setBlendFunc(GL11.GL_SRC_ALPHA, additive ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA);
		for (Sprite s : layers()) {
			s.setAlphaMult(brightness);
			s.renderWithCorners(x1, y1, x2, y2, x3, y3, x4, y4);
		}
		// A glow of zero or less skips the extra pass.
		if (glow > 0) {
			// The glow pass is always additive, and that blend function stays set on both sprites
			// after the call.
			setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			// Only the main sprite glows, at brightness × glow: brightness 0.8 and glow 0.5 give
			// 0.4.
			sprite.setAlphaMult(brightness * glow);
			sprite.renderWithCorners(x1, y1, x2, y2, x3, y3, x4, y4);
		}
	}

	private Sprite[] layers() {
		// Builds a fresh array on every call; the array order is the drawing order.
		return under == null ? new Sprite[] {sprite} : new Sprite[] {under, sprite};
	}
}
