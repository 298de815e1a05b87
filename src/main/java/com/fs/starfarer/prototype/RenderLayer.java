/*
 * Names the two layers, ships and projectiles, that the prototype's entities report for drawing.
 */
package com.fs.starfarer.prototype;

/**
 * The prototype's drawing layers, drawn in this order.
 */
public enum RenderLayer {
	SHIPS, PROJECTILES
}
