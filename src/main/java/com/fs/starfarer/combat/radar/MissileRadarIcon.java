/*
 * Radar icon for a missile, following the missile's own location each frame and coloured by its
 * owner through Utils; it never flashes, draws no border and has a fully opaque fill.
 */
package com.fs.starfarer.combat.radar;

import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/** A missile on the radar: a small solid dot, a third of the icon's size, in its owner's colour. */
public class MissileRadarIcon extends RadarIcon {
	private Missile missile;

	public MissileRadarIcon(Missile missile, float size) {
		this.missile = missile;
		// A null sprite leaves only the filled box; size 12 gives a 4 by 4 box.
		SpriteHolder holder = new SpriteHolder(null);
		holder.setSize(size / 3f, size / 3f);
		setHolder(holder);
	}

	@Override
	protected Vector2f getLocation() {
		return missile.getLocation();
	}

	@Override
	protected Color getOwnerColor() {
		return Utils.getColorForOwner(missile.getOwner());
	}

	@Override
	protected boolean shouldFlash() {
		return false;
	}

	@Override
	protected float getBorderAlpha() {
		return 0f;
	}

	@Override
	protected float getFillAlpha() {
		return 1f;
	}
}
