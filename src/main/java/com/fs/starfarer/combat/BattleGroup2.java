/*
 * Keeps a group's members and its queue of orders. addOrder appends an order and tells the group's
 * AI at once, popCurrentOrder drops the head of the queue, and disband sets the flag and empties
 * both lists.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.combat.ai.BattleGroupAI;

import java.util.ArrayList;
import java.util.List;

/**
 * Ships of a side that take orders together, and the orders queued for them; its AI hands each
 * new order on to the members.
 */
public class BattleGroup2 {
	private List<CombatFleetManager.DeployedFleetMember> members = new ArrayList<CombatFleetManager.DeployedFleetMember>();
	private List<BattleGroup> orders = new ArrayList<BattleGroup>();
	/**
	 * The AI is built with this group, so it exists from construction on and is never replaced.
	 */
	private BattleGroupAI ai = new BattleGroupAI(this);
	private boolean disbanded;

	public List<CombatFleetManager.DeployedFleetMember> getMembers() {
		return members;
	}

	public BattleGroupAI getAI() {
		return ai;
	}

	/** The orders, the current one first. */
	public List<BattleGroup> getOrders() {
		return orders;
	}

	/** Queues the order; the members hear of it at once. */
	public void addOrder(BattleGroup order) {
		orders.add(order);
		ai.notifyNewOrderGivenToBattleGroup(order);
	}

	public void popCurrentOrder() {
		// On an empty queue nothing happens, so a pop after disband does nothing.
		if (!orders.isEmpty()) orders.remove(0);
	}

	public boolean isDisbanded() {
		return disbanded;
	}

	/** Breaks the group up: it has no members and no orders left. */
	public void disband() {
		disbanded = true;
		members.clear();
		orders.clear();
	}
}
