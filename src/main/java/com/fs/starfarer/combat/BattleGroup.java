/*
 * Holds one order for a BattleGroup2: the group it is for, its type and an optional place.
 * BattleGroup2 queues these, and its AI reacts to each one.
 */
package com.fs.starfarer.combat;

import org.lwjgl.util.vector.Vector2f;

/** An order given to a battle group: what to do, and where. */
public class BattleGroup {

	public enum OrderType {
		DEFEND, ENGAGE
	}

	private BattleGroup2 group;
	private OrderType type;
	private Vector2f location;

	/**
	 * An order with no place, so getLocation returns null.
	 */
	public BattleGroup(BattleGroup2 group, OrderType type) {
		this(group, type, null);
	}

	/** location: the place to defend, or null. */
	public BattleGroup(BattleGroup2 group, OrderType type, Vector2f location) {
		this.group = group;
		this.type = type;
		this.location = location;
	}

	public BattleGroup2 getGroup() {
		return group;
	}

	public OrderType getType() {
		return type;
	}

	public Vector2f getLocation() {
		return location;
	}
}
