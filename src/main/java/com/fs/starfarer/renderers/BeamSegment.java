/*
 * Holds a floating label's position, value and age. advance ages it and moves it up, render draws
 * it at the brightness its age allows, and isExpired tells the holder when to drop it.
 * isMergeable, addAmount and setFade together let a caller add a new hit's damage into a number
 * still shown and restart its life.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.text.TextLabel;
import com.fs.starfarer.combat.collision.CombatEntity;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * A floating number (or a line of text) over the battlefield: it drifts upwards, holds for the
 * first half of its life and fades out over the second. Numbers that are still fully shown can
 * take more damage into them (BeamEffectManager merges nearby hits); text never merges.
 */
public class BeamSegment {
	private static final String FONT = "graphics/fonts/orbitron20aa.fnt";
	/** Upward drift, in units a second. */
	private static final float RISE_SPEED = 20f;
	private static final float DEFAULT_DURATION = 1f;

	private Vector2f location;
	private float amount;
	/** The text shown, or null for a number that shows the amount. */
	private String text;
	private Color color;
	private CombatEntity owner;
	private CombatEntity source;
	/**
	 * In seconds; setFade replaces it.
	 */
	private float duration = DEFAULT_DURATION;
	private float age = 0f;
	/** Made when first drawn, so a segment needs no GL or font until then. */
	private TextLabel label;

	/** A number showing amount, rounded. */
	public BeamSegment(float x, float y, float amount, Color color) {
		this.location = new Vector2f(x, y);
		this.amount = amount;
		this.color = color;
	}

	/** A line of text; the amount is kept but not shown. */
	public BeamSegment(float x, float y, String text, Color color, float amount) {
		this(x, y, amount, color);
		this.text = text;
	}

	public void advance(float amount) {
		age += amount;
		location.y += RISE_SPEED * amount;
	}

	public boolean isExpired() {
		return age >= duration;
	}

	/** Fully shown for the first half of its life, then fading to 0. */
	private float getBrightness() {
		if (duration <= 0) return 0f;
		// Twice the remaining fraction of its life, clamped to [0, 1]. With duration 1, age 0.25
		// gives 1.5, clamped to 1, and age 0.75 gives 0.5.
		float b = 2f * (1f - age / duration);
		return b < 0f ? 0f : (b > 1f ? 1f : b);
	}

	public void render(float alphaMult) {
		float alpha = getBrightness() * alphaMult;
		// Fully faded segments are skipped before a label is ever made.
		if (alpha <= 0f) return;
		if (label == null) label = new TextLabel(getText(), FONT);
		// The text is set again every frame, since a merged amount may have changed it.
		label.setText(getText());
		label.setColor(color);
		label.setOpacity(alpha);
		// The top edge is placed half a label's height above location, so the text is centred
		// vertically on it.
		label.renderTopCenter(location.x, location.y + label.getHeight() / 2f);
	}

	private String getText() {
		if (text != null) return text;
		// Math.round rounds halves up: 12.5 shows as 13.
		return String.valueOf(Math.round(amount));
	}

	public CombatEntity getOwner() {
		return owner;
	}

	public void setOwner(CombatEntity owner) {
		this.owner = owner;
	}

	public void setSource(CombatEntity source) {
		this.source = source;
	}

	public Color getColor() {
		return color;
	}

	/** A number that is still fully shown. */
	public boolean isMergeable() {
		// Numbers stop merging once half their life has passed, which is when fading begins.
		return text == null && age < duration / 2f;
	}

	public Vector2f getLocation() {
		return location;
	}

	public void addAmount(float amount) {
		this.amount += amount;
	}

	/** Starts the segment's life again, lasting duration seconds from now. */
	public void setFade(float duration) {
		this.duration = duration;
		// Resetting age makes the label fully bright again.
		age = 0f;
	}
}
