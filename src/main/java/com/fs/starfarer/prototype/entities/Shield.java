/*
 * Tracks whether a ship's shield is up and which way its arc points. Ship lowers it at the start
 * of every advance and raises it only on a RAISE_SHIELD command, so covers is true only in frames
 * that carry that command.
 */
package com.fs.starfarer.prototype.entities;

import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * A ship's shield: an arc centred on the direction it was last raised toward. It is up only in the
 * frames its ship is told to raise it.
 */
public class Shield {
	private PhysicalEntity owner;
	/**
	 * The full width in degrees, half on each side of the facing.
	 */
	private float arc = 90f;
	private float facing;
	private boolean active;

	public Shield(PhysicalEntity owner) {
		this.owner = owner;
	}

	public void setArc(float arc) {
		this.arc = arc;
	}

	public float getArc() {
		return arc;
	}

	public float getFacing() {
		return facing;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Package-private, so only classes of this package can raise or lower it. The facing is the
	 * direction from the owner's centre to the point.
	 */
	void raise(Vector2f toward) {
		facing = Utils.getAngle(owner.getLocation(), toward);
		active = true;
	}

	void lower() {
		active = false;
	}

	/**
	 * Whether the shield is up and the point lies within its arc, as seen from the ship's centre.
	 */
	public boolean covers(Vector2f point) {
		return active && Utils.isInArc(facing, arc, owner.getLocation(), point);
	}
}
