/*
 * A mutable holder for a hull sprite's image name, centre, size, collision radius and bounds. It
 * is filled through setters and copied with clone.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.combat.collision.ExactBounds;

/** A hull's sprite: its image, size, centre and collision radius and bounds. */
public class SpriteSpec implements Cloneable {
	private String spriteName;
	private float centerX, centerY;
	private float width, height;
	private float collisionRadius;
	private ExactBounds bounds;

	public String getSpriteName() {
		return spriteName;
	}

	public void setSpriteName(String spriteName) {
		this.spriteName = spriteName;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public void setCenter(float x, float y) {
		centerX = x;
		centerY = y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getCollisionRadius() {
		return collisionRadius;
	}

	public void setCollisionRadius(float collisionRadius) {
		this.collisionRadius = collisionRadius;
	}

	public ExactBounds getBounds() {
		return bounds;
	}

	public void setBounds(ExactBounds bounds) {
		this.bounds = bounds;
	}

	@Override
	public SpriteSpec clone() {
		try {
			// A shallow copy: the copy has its own name reference and floats, but shares the same
			// ExactBounds object, so a change made to the bounds through one spec shows in both.
			return (SpriteSpec) super.clone();
		} catch (CloneNotSupportedException e) {
			// This cannot happen because the class implements Cloneable. Wrapping it lets clone go
			// without a throws clause.
			throw new RuntimeException(e);
		}
	}
}
