/*
 * Holds a placement relative to a ship: an offset, a facing offset, a radius and a listener list.
 * getWorldPosition rotates the offset by the ship's facing and adds the ship's location, and
 * getWorldFacing adds the facing offset. setOffset writes into the same vector that getOffset
 * returns, so holders of that reference see later changes.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.entities.Ship;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.ReadableVector2f;
import org.lwjgl.util.vector.Vector2f;

public class SystemAnchor {

    private Vector2f offset;
    private float facingOffset;
    private float radius;
    private List<SystemListener> listeners;

    public SystemAnchor() {
    	offset = new Vector2f();
        // This class only stores and hands out the listener list; it calls none of the listeners
        // itself.
        this.listeners = new ArrayList();
    }

    public List<SystemListener> getListeners() {
        return this.listeners;
    }

    public ReadableVector2f getOffset() {
        return this.offset;
    }

    public void setOffset(float forwardOffset, float rightOffset) {
        this.offset.set(forwardOffset, rightOffset);
    }

    public float getFacingOffset() {
        return this.facingOffset;
    }

    public void setFacingOffset(float offset) {
        this.facingOffset = offset;
    }

    public float getRadius() {
        return this.radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public Vector2f getWorldPosition(Ship ship) {
    	float facing = ship.getFacing();
        Vector2f position = new Vector2f(ship.getLocation());
        float cos = (float)Math.cos(Math.toRadians(facing));
        float sin = (float)Math.sin(Math.toRadians(facing));
        // This is a standard 2D rotation by facing in degrees. For example, facing 90 with offset
        // (10,0) gives cos 0 and sin 1, so the position moves 10 along y.
        position.x += cos * offset.x - sin * offset.y;
        position.y += cos * offset.y + sin * offset.x;
        return position;
    }

    public float getWorldFacing(Ship ship) {
        return ship.getFacing() + this.facingOffset;
    }
}
