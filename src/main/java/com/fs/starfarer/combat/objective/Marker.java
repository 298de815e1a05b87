/*
 * Contract for a sized marker that can be positioned and toggled between white and its owner's
 * colour.
 */
package com.fs.starfarer.combat.objective;

public interface Marker {
	
	public float getSize();
	public float getScale();
	public void setPosition(float x, float y, float z);
	public void applyWhite();
	public void applyOwnerColor();
}
