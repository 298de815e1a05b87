/*
 * Samples the LWJGL mouse movement once per update and holds it, so every reader in a frame gets
 * the same values.
 */
package com.fs.starfarer.util;

import org.lwjgl.input.Mouse;

/** The mouse's movement since the last update, in screen pixels. */
public class MouseDeltaTracker {
	private float dx;
	private float dy;

	public void update() {
		dx = Mouse.getDX();
		dy = Mouse.getDY();
	}

	public float getDX() {
		return dx;
	}

	public float getDY() {
		return dy;
	}
}
