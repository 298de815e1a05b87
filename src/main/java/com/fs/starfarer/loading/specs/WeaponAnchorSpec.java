/*
 * Pairs an id with a location vector. getLocation hands out the stored vector itself, while clone
 * copies it, so a cloned anchor can be moved without moving the original.
 */
package com.fs.starfarer.loading.specs;

import org.lwjgl.util.vector.Vector2f;

/** A named point on a hull: a weapon's barrel or an engine's nozzle, relative to the centre. */
public class WeaponAnchorSpec implements Cloneable {
	private String id;
	private Vector2f location;

	public WeaponAnchorSpec(String id, Vector2f location) {
		this.id = id;
		this.location = location;
	}

	public String getId() {
		return id;
	}

	public Vector2f getLocation() {
		return location;
	}

	@Override
	public WeaponAnchorSpec clone() {
		return new WeaponAnchorSpec(id, new Vector2f(location));
	}
}
