/*
 * Renders one fleet member's hull sprite fitted to a box, then its fitted weapons at their slot
 * offsets and a column of wing fighters, all with the same scale, facing, tint and alpha. The hull
 * Sprite is shared state: render and renderWithCorners set its colour and blend before drawing, so
 * the additive blend left by the glow pass does not carry over to them. The grid renderer starts
 * with its mask off, and hull draws go through it only once a caller turns the mask on via
 * getGridRenderer.
 */
package com.fs.starfarer.ui.display;

import com.fs.graphics.Sprite;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.WeaponSlotSpec;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.renderers.SpotlightGridRenderer;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * A fleet member's ship drawn in the UI: its hull sprite turned to a facing, with the weapons in
 * its slots and a carrier's fighters beside it, fitted to a box. Drawn through a masked grid it
 * shows as a schematic; smaller than a few pixels, as a dot of its style's low-resolution colour.
 * It draws no engines, damage, shadow, decorations or modules, whatever those flags say.
 */
public class ShipPreview {
	private FleetMember member;
	private Sprite hull;
	private SpotlightGridRenderer gridRenderer = new SpotlightGridRenderer();
	private boolean showWeapons = true;
	private boolean showFighters = true;
	private boolean showModules = true;
	private boolean showEngines = true;
	private boolean showDamage = true;
	private boolean showShadow = true;
	private boolean showDecorations = true;
	private boolean showDestroyedFighters;
	private Color tintColor = Color.white;
	private Color lowResColor = Color.white;
	private float scale = 1f;
	private float width, height;
	private float facing = 90f;
	private boolean normalBlending = true;

	public ShipPreview(FleetMember member) {
		this.member = member;
		gridRenderer.setUseMask(false);
		hull = new Sprite(member.getHullSpec().getSpriteSpec().getSpriteName());
	}

	public FleetMember getMember() {
		return member;
	}

	public SpotlightGridRenderer getGridRenderer() {
		return gridRenderer;
	}

	public void setShowWeapons(boolean showWeapons) {
		this.showWeapons = showWeapons;
	}

	public void setShowFighters(boolean showFighters) {
		this.showFighters = showFighters;
	}

	public void setShowModules(boolean showModules) {
		this.showModules = showModules;
	}

	public void setShowEngines(boolean showEngines) {
		this.showEngines = showEngines;
	}

	public void setShowDamage(boolean showDamage) {
		this.showDamage = showDamage;
	}

	public void setShowShadow(boolean showShadow) {
		this.showShadow = showShadow;
	}

	public void setShowDecorations(boolean showDecorations) {
		this.showDecorations = showDecorations;
	}

	/** Whether fighters the carrier has lost still show, faded. */
	public void setShowDestroyedFighters(boolean showDestroyedFighters) {
		this.showDestroyedFighters = showDestroyedFighters;
	}

	public void setTintColor(Color tintColor) {
		this.tintColor = tintColor == null ? Color.white : tintColor;
	}

	public void setLowResColor(Color lowResColor) {
		this.lowResColor = lowResColor;
	}

	/** Multiplies the size the ship is fitted to its box at. */
	public void setScale(float scale) {
		this.scale = scale;
	}

	/** The box the ship is fitted to. */
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/** Where the ship's nose points, in degrees; 90 is up. */
	public void setFacing(float facing) {
		this.facing = facing;
	}

	public void setNormalBlending(boolean normalBlending) {
		this.normalBlending = normalBlending;
	}

	/** How much the sprite is scaled to fit the box, times the scale. */
	private float fit(float boxWidth, float boxHeight) {
		// Texture sides under one pixel count as one, which keeps the divisions finite. The
		// tighter side decides: a 200 by 100 texture in a 100 by 100 box gives min(0.5, 1.0) =
		// 0.5, times the scale.
		float w = Math.max(1f, hull.getTexture().getWidth()), h = Math.max(1f, hull.getTexture().getHeight());
		return Math.min(boxWidth / w, boxHeight / h) * scale;
	}

	/** Draws the ship fitted to the box with its lower-left corner at x, y. */
	public void render(float x, float y, float boxWidth, float boxHeight, float alphaMult) {
		float mult = fit(boxWidth, boxHeight);
		float cx = x + boxWidth / 2f, cy = y + boxHeight / 2f;
		float w = hull.getTexture().getWidth() * mult, h = hull.getTexture().getHeight() * mult;
		// Only when both sides fall under four pixels is the hull replaced by a 2 by 2 square on
		// the box centre, and then nothing else is drawn.
		if (w < 4 && h < 4) {
			GraphicsPrimitives.fillRect(cx - 1, cy - 1, 2, 2, lowResColor, alphaMult);
			return;
		}
		hull.setSize(w, h);
		// A facing of 90 maps to sprite angle 0, so the unrotated sprite is taken as pointing up.
		hull.setAngle(facing - 90f);
		hull.setColor(tintColor);
		hull.setAlphaMult(alphaMult);
		// Normal blending is ordinary alpha blending; turning it off makes the hull add onto what
		// is under it.
		hull.setBlendFunc(GL11.GL_SRC_ALPHA, normalBlending ? GL11.GL_ONE_MINUS_SRC_ALPHA : GL11.GL_ONE);
		if (gridRenderer.isUseMask()) {
			// The grid is refitted to the sprite at the current multiplier on every call before
			// the masked draw.
			gridRenderer.fitToSprite(hull, mult);
			gridRenderer.renderMasked(hull, cx, cy, alphaMult, !normalBlending);
		} else {
			hull.renderAtCenter(cx, cy);
		}
		HullVariantSpec variant = member.getVariant();
		if (showWeapons) renderWeapons(variant, cx, cy, mult, alphaMult);
		if (showFighters) renderFighters(variant, x + boxWidth, y, boxHeight, alphaMult);
	}

	private void renderWeapons(HullVariantSpec variant, float cx, float cy, float mult, float alphaMult) {
		HullSpec spec = variant.getHullSpec();
		for (String slotId : variant.getFittedWeaponSlots()) {
			WeaponSlotSpec slot = spec.getWeaponSlot(slotId);
			BaseWeaponSpec weapon = variant.getWeaponSpec(slotId);
			// Slots the hull does not know, empty slots and hidden slots are passed over.
			if (slot == null || weapon == null || slot.isHidden()) continue;
			String name = slot.isHardpoint() ? weapon.getHardpointSpriteName() : weapon.getTurretSpriteName();
			if (name == null) continue;
			Sprite sprite = new Sprite(name);
			sprite.setSize(sprite.getTexture().getWidth() * mult, sprite.getTexture().getHeight() * mult);
			// The slot's offset, turned for the facing, is scaled by the hull's multiplier so
			// weapons stay on their mounts at any size. The weapon sprite turns by the facing plus
			// the slot's own angle.
			Vector2f at = slot.computeRelativePosition(facing, null);
			sprite.setAngle(facing + slot.getAngle() - 90f);
			sprite.setColor(tintColor);
			sprite.setAlphaMult(alphaMult);
			sprite.renderAtCenter(cx + at.x * mult, cy + at.y * mult);
		}
	}

	/** A carrier's wings: one small fighter a bay, in a column right of the box. */
	private void renderFighters(HullVariantSpec variant, float right, float bottom, float boxHeight, float alphaMult) {
		int bay = 0;
		for (String wingId : variant.getWings()) {
			FighterWingSpec wing = SpecStore.getSpec(FighterWingSpec.class, wingId);
			if (wing == null) {
				// An unknown wing still takes its bay, which leaves a gap in the column.
				bay++;
				continue;
			}
			HullVariantSpec fighter = SpecStore.getSpec(HullVariantSpec.class, wing.getVariantId());
			Sprite sprite = new Sprite(fighter.getHullSpec().getSpriteSpec().getSpriteName());
			// Icons are at most 16 and a quarter of the box height. A 40-high box gives 10,
			// putting bay 0's centre 30 above the bottom and bay 1's centre 12 lower.
			float size = Math.min(16f, boxHeight / 4f);
			sprite.setSize(size, size);
			sprite.setAngle(facing - 90f);
			sprite.setColor(tintColor);
			// The fade to 30% depends on the member's own CR, so when it applies every wing fades
			// together.
			sprite.setAlphaMult(alphaMult * (showDestroyedFighters && member.getRepairTracker().getCR() <= 0 ? 0.3f : 1f));
			sprite.renderAtCenter(right - size, bottom + boxHeight - size - bay * (size + 2f));
			bay++;
		}
	}

	/** Draws the hull stretched over the four corners; the colour, if given, tints it. */
	public void renderWithCorners(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float brightness, Color color) {
		hull.setColor(color != null ? color : tintColor);
		hull.setBlendFunc(GL11.GL_SRC_ALPHA, normalBlending ? GL11.GL_ONE_MINUS_SRC_ALPHA : GL11.GL_ONE);
		if (gridRenderer.isUseMask()) {
			// The masked path takes brightness as its own argument; the plain path uses it as the
			// sprite's alpha.
			gridRenderer.renderMaskedQuad(hull, x1, y1, x2, y2, x3, y3, x4, y4, brightness, !normalBlending);
		} else {
			hull.setAlphaMult(brightness);
			hull.renderWithCorners(x1, y1, x2, y2, x3, y3, x4, y4);
		}
	}

	/** An additive pass of the hull over the four corners, as strong as the glow. */
	public void renderGlowWithCorners(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float glow, float brightness) {
		hull.setColor(tintColor);
		// Always additive, whatever normalBlending says. Alpha is glow times brightness, so 0.5
		// and 0.8 give 0.4.
		hull.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		hull.setAlphaMult(glow * brightness);
		hull.renderWithCorners(x1, y1, x2, y2, x3, y3, x4, y4);
	}
}
