/*
 * Contract for an object that reports target, aim and move-order positions for fog-of-war
 * handling. It can be enabled, frozen, reset or hidden, shows its display state through two
 * faders, and is driven each frame by advance and update.
 */
package com.fs.starfarer.combat.tactical;

import com.fs.graphics.util.Fader;

import org.lwjgl.util.vector.Vector2f;

public interface FogObserver {
	public void setTargetPosition(boolean hasLock, float x, float y);
	public void setAimPoint(boolean hasLock, float x, float y);
	
	public void setMoveOrder(boolean hasMoveOrder, float destX, float destY);
	
	public boolean isActive();
	public void setEnabled(boolean enabled);
	public float getWeight(float matchSize);
	
	boolean isFading();
	public Vector2f getPosition();
	public int getCount();
	public void advance(float amount);
	public Object getSource();
	public void setFrozen(boolean frozen);
	public Fader getFader();
	public Fader getSecondaryFader();
	public void reset();
	public void onHide();
	public boolean isReady();
	public void update();
}
