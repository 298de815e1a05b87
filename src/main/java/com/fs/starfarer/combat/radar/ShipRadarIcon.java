/*
 * Radar icon for a ship: a clone of its hull sprite scaled into the box and kept turned to the
 * ship's facing by advance. A hull level below 0.25 makes the base class blink it, and ships owned
 * by the engine's player id get a border but no fill.
 */
package com.fs.starfarer.combat.radar;

import com.fs.graphics.Sprite;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * A ship on the radar: its hull sprite turned with it, in a box of the icon's size. It flashes
 * while its hull is below a quarter; the player's own ships have no fill.
 */
public class ShipRadarIcon extends RadarIcon {
	private static final float LOW_HULL = 0.25f;

	private Ship ship;
	private Sprite sprite;

	public ShipRadarIcon(Ship ship, float size) {
		this.ship = ship;
		// A copy, so tinting and sizing it leave the ship's own sprite alone.
		sprite = ship.getSprite().clone();
		SpriteHolder holder = new SpriteHolder(sprite);
		holder.setSize(size, size);
		// The box is size square and the sprite's longer side is scaled to 80% of it, so size 20
		// gives a 16-unit sprite in a 20-unit box.
		holder.setSprite(sprite, size * 0.8f);
		setHolder(holder);
		// Turned to facing minus 90 here as well, so the icon is already turned on a frame drawn
		// before the first advance.
		sprite.setAngle(ship.getFacing() - 90f);
	}

	@Override
	public void advance(float amount) {
		super.advance(amount);
		sprite.setAngle(ship.getFacing() - 90f);
	}

	@Override
	protected Vector2f getLocation() {
		return ship.getLocation();
	}

	@Override
	protected Color getOwnerColor() {
		return Utils.getColorForOwner(ship.getOwner());
	}

	@Override
	protected boolean shouldFlash() {
		return ship.getHullLevel() < LOW_HULL;
	}

	@Override
	protected float getBorderAlpha() {
		return 1f;
	}

	@Override
	protected float getFillAlpha() {
		if (ship.getOwner() == CombatEngine.getInstance().getPlayerId()) return 0f;
		return 0.2f;
	}
}
