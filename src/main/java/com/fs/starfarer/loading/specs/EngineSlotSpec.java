/*
 * Describes one engine nozzle: its anchor on the hull, the flame's width, length and angle, and
 * its look. The constructor sets geometry and the built-in style, while the style spec comes later
 * through setStyleSpec or loadInlineStyle. computePosition turns the hull-relative anchor into a
 * world position for a hull's location and facing. clone deep-copies the anchor, so copies can be
 * placed independently.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.loading.JsonEnums;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An engine nozzle of a hull: where it is, its flame's size and angle, and the look of the flame,
 * either one of the built-in styles or a style spec.
 */
public class EngineSlotSpec implements Cloneable {

	public enum Style {
		LOW_TECH, MIDLINE, HIGH_TECH, CUSTOM
	}

	/** A flame's look: the colours of the flame and of its contrail. */
	public static class StyleSpec {
		private String id;
		private Color engineColor;
		private Color contrailColor;

		public StyleSpec(String id, JSONObject json) throws JSONException {
			this.id = id;
			engineColor = JsonEnums.readColor(json, "engineColor");
			// Without its own contrail colour, the contrail takes the engine colour.
			contrailColor = json.has("contrailColor") ? JsonEnums.readColor(json, "contrailColor") : engineColor;
		}

		public String getId() {
			return id;
		}

		public Color getColor() {
			return engineColor;
		}

		public Color getContrailColor() {
			return contrailColor;
		}
	}

	private WeaponAnchorSpec anchor;
	private Style style;
	private StyleSpec styleSpec;
	private float width;
	private float length;
	private float angle;
	private boolean hasContrail;

	/**
	 * The style spec starts null and the contrail flag false until the setters run.
	 */
	public EngineSlotSpec(WeaponAnchorSpec anchor, Style style, float width, float length, float angle) {
		this.anchor = anchor;
		this.style = style;
		this.width = width;
		this.length = length;
		this.angle = angle;
	}

	/** Where the nozzle is, relative to the hull's centre (x forward, y to the left). */
	public Vector2f getLocation() {
		return anchor.getLocation();
	}

	/** Where the nozzle is in the world, on a hull at the location, facing the way given. */
	public Vector2f computePosition(Vector2f location, float facing) {
		// Rotates the local nozzle offset by the facing, then adds the hull location into a new
		// vector, since Vector2f.add with a null destination allocates one.
		return Vector2f.add(location, Utils.rotate(getLocation(), facing), null);
	}

	public float getWidth() {
		return width;
	}

	public float getLength() {
		return length;
	}

	/** The flame's direction, relative to the hull's facing. */
	public float getAngle() {
		return angle;
	}

	public Style getStyle() {
		return style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	public void setStyleSpec(StyleSpec styleSpec) {
		this.styleSpec = styleSpec;
	}

	/** Reads a style written into the engine's own entry. */
	public void loadInlineStyle(JSONObject json, String name) throws JSONException {
		// Replaces any style spec set before, and the given name becomes the new spec's id.
		styleSpec = new StyleSpec(name, json);
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setLength(float length) {
		this.length = length;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setHasContrail(boolean hasContrail) {
		this.hasContrail = hasContrail;
	}

	@Override
	public EngineSlotSpec clone() {
		try {
			EngineSlotSpec copy = (EngineSlotSpec) super.clone();
			// The anchor is copied so a copy can be moved without moving the original; the style
			// spec stays shared between them.
			copy.anchor = anchor.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The nozzle's place on the hull. */
	public WeaponAnchorSpec getPosition() {
		return anchor;
	}

	/** Whether the nozzle has no flame to draw. */
	public boolean isHidden() {
		// A zero or negative width or length hides the flame, e.g. width 0 with length 20.
		return width <= 0 || length <= 0;
	}

	/**
	 * The flame's look, the same on the campaign map as in combat. A built-in style has one when
	 * engine_styles.json holds a spec under its name.
	 */
	public StyleSpec getEngineStyle(boolean campaign) {
		// Null until setStyleSpec or loadInlineStyle has run.
		return styleSpec;
	}
}
