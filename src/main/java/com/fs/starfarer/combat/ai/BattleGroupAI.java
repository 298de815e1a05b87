/*
 * Drives a battle group. On each advance it either disbands a group already flagged as disbanded
 * and stops, or ticks a timer that runs followOrders when the timer elapses. Order notices are
 * passed on to each member ship's Orderable, and ships without one are skipped.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.BattleGroup;
import com.fs.starfarer.combat.BattleGroup2;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.util.IntervalTracker;

import java.util.Iterator;

import org.lwjgl.util.vector.Vector2f;

public class BattleGroupAI implements AI {

	public static final float CLOSENESS_THRESHOLD = 500f;
	
	private BattleGroup2 group;
	
	private IntervalTracker periodicChecks = new IntervalTracker(0.5f, 1f);
	
	private CombatFleetManager.DeployedFleetMember groupLeader = null;
	
	public BattleGroupAI(BattleGroup2 group) {
		this.group = group;
	}


	public void advance(float amount) {
		if (group.isDisbanded()) {
			group.disband();
			return;
		}
		
		periodicChecks.advance(amount);
		if (periodicChecks.intervalElapsed()) {
			followOrders();
		}
		
	}
	
	public void reset() {
		groupLeader = null;
	}
	
	public void notifyNewOrderGivenToBattleGroup(BattleGroup orders) {
		Iterator<CombatFleetManager.DeployedFleetMember> iter = group.getMembers().iterator();
		while (iter.hasNext()) {
			CombatFleetManager.DeployedFleetMember member = iter.next();
			Orderable orderable = CombatAIUtils.getOrderable(member.getShip());
			if (orderable != null) {
				orderable.notifyNewOrderGivenToBattleGroup(orders);
			}
		}
	}
	
	public CombatFleetManager.DeployedFleetMember getGroupLeader() {
		return groupLeader;
	}

	/**
	 * Popping can leave the group with no orders, so a DEFEND order at the given point is added to
	 * keep the list non-empty.
	 */
	private void popCurrentOrderAndDefend(Vector2f defend) {
		group.popCurrentOrder();
		if (group.getOrders().isEmpty()) {
			group.addOrder(new BattleGroup(group, BattleGroup.OrderType.DEFEND, defend));
		}
	}
	
	/**
	 * Works the same way as the defend variant, but falls back to an ENGAGE order when the list
	 * empties.
	 */
	private void popCurrentOrderAndEngage() {
		group.popCurrentOrder();
		if (group.getOrders().isEmpty()) {
			group.addOrder(new BattleGroup(group, BattleGroup.OrderType.ENGAGE));
		}
	}
	
	private void followOrders() {
	}
	
	public boolean isGroupLeaderReturningToCarrier() {
		// Returns false at once when no leader is set.
		if (groupLeader == null) return false;
		groupLeader.getShip();
		return false;
	}
	
	
	
	public void render() {
	}
	
}
