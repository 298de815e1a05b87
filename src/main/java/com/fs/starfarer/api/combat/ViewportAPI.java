/*
 * Gives the visible area through getLLX, getLLY and the visible width and height, with an alpha
 * multiplier and a test for circles near the view.
 */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

/** The part of the world on the screen, as scripts see it. */
public interface ViewportAPI {
	float getLLX();

	float getLLY();

	float getVisibleWidth();

	float getVisibleHeight();

	/** How visible what is drawn in it is, 0 to 1. */
	float getAlphaMult();

	/** Whether a circle of the radius around the point may be seen. */
	boolean isNearViewport(Vector2f loc, float radius);
}
