/*
 * Radar icon for a battle objective, placed at the objective's location and coloured by its owner
 * at each render, so the icon changes colour when the owner changes; it never flashes.
 */
package com.fs.starfarer.combat.radar;

import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/** A battle objective on the radar: a half-size box in its owner's colour, half filled. */
public class ObjectiveRadarIcon extends RadarIcon {
	private BattleObjective objective;

	public ObjectiveRadarIcon(BattleObjective objective, float size) {
		this.objective = objective;
		// No sprite, only a box: size 12 gives 6 by 6, with a solid border and a half-alpha fill.
		SpriteHolder holder = new SpriteHolder(null);
		holder.setSize(size / 2f, size / 2f);
		setHolder(holder);
	}

	@Override
	protected Vector2f getLocation() {
		return objective.getLocation();
	}

	@Override
	protected Color getOwnerColor() {
		return Utils.getColorForOwner(objective.getOwner());
	}

	@Override
	protected boolean shouldFlash() {
		return false;
	}

	@Override
	protected float getBorderAlpha() {
		return 1f;
	}

	@Override
	protected float getFillAlpha() {
		return 0.5f;
	}
}
