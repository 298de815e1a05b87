/*
 * Pairs an order type with its target object, which PingManager reads as a Ship for attack,
 * escort, close-escort and return orders and as a vector for all other types.
 */
package com.fs.starfarer.combat.tactical;

public class OrderTarget {
	private OrderType type;
	private Object target;
	
	public OrderTarget(OrderType type, Object target) {
		this.type = type;
		this.target = target;
	}
	
	public OrderType getType() {
		return type;
	}

	public Object getTarget() {
		return target;
	}

	public enum OrderType {
		MOVE_TO_LOCATION,
		ESCORT_TARGET,
		CLOSE_ESCORT_TARGET,
		ATTACK_TARGET,
		SEARCH_AND_DESTROY,
		RETURN_TO_CARRIER,
		RETREAT,
	}
}
