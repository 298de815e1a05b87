/*
 * Gives a sprite's width and height as float values.
 */
package com.fs.starfarer.api.graphics;

/** A sprite, as scripts see it. */
public interface SpriteAPI {
	float getWidth();

	float getHeight();
}
