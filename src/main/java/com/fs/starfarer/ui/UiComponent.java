/*
 * Geometry getters for a UI rectangle, which Position computes from its parent.
 */
package com.fs.starfarer.ui;

/** A rectangle of the UI: its lower-left corner, size and centre. */
public interface UiComponent {
	float getX();

	float getY();

	float getWidth();

	float getHeight();

	float getCenterX();

	float getCenterY();
}
