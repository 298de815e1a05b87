/*
 * Maps between screen and world coordinates for the battle view: the center and zoom set the
 * visible size and lower-left corner, and culling and screen-to-world conversion are both worked
 * out from those.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.ViewportAPI;

import org.lwjgl.util.vector.Vector2f;

/**
 * The part of the battlefield on screen: its lower-left corner in world units and its size, from
 * the screen's size and the zoom.
 */
public class CombatViewport implements ViewportAPI {
	private float centerX, centerY;
	private float screenWidth, screenHeight;
	private float zoom = 1f;
	private float alphaMult = 1f;

	public CombatViewport(float screenWidth, float screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public void setCenter(float x, float y) {
		centerX = x;
		centerY = y;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	/** World units a screen pixel covers: 2 shows twice as much of the battlefield. */
	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public float getVisibleWidth() {
		return screenWidth * zoom;
	}

	public float getVisibleHeight() {
		return screenHeight * zoom;
	}

	public float getLLX() {
		// With centerX 500, screen width 1000 and zoom 2, the visible width is 2000 and LLX is
		// -500.
		return centerX - getVisibleWidth() / 2f;
	}

	public float getLLY() {
		return centerY - getVisibleHeight() / 2f;
	}

	public float getAlphaMult() {
		return alphaMult;
	}

	public void setAlphaMult(float alphaMult) {
		this.alphaMult = alphaMult;
	}

	/** Whether a circle of the radius around the point is on screen or near it. */
	public boolean isNearViewport(Vector2f point, float radius) {
		// Each edge of the visible box is pushed out by the radius, so a circle that only overlaps
		// the border still counts.
		return point.x + radius >= getLLX() && point.x - radius <= getLLX() + getVisibleWidth()
				&& point.y + radius >= getLLY() && point.y - radius <= getLLY() + getVisibleHeight();
	}

	/** The world point under a screen point. */
	public Vector2f screenToWorld(float x, float y) {
		// Screen coordinates are measured from the lower-left corner: at zoom 2 with LLX -500,
		// screen x 100 gives world x -300.
		return new Vector2f(getLLX() + x * zoom, getLLY() + y * zoom);
	}
}
