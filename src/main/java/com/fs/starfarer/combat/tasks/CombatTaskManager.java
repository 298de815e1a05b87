/*
 * Keeps a map from each deployed member to its current CombatOrders, plus the collection of tasks.
 * Each advance first ticks every stored order and removes those that expired, whose task is no
 * longer in the collection, or whose target is a hulk. runAllTasks then runs the tasks, and each
 * task's execute calls back into assignFreeMembers, so members freed in the first step can be
 * picked up at once. A member missing from the map reads as the shared NO_ORDERS instance.
 */
package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A side's (or its allies') tasks, the orders they hand the side's ships, and the command points
 * that issuing them costs. Each advance the tasks are carried out in priority order: each takes
 * the members still without orders; orders whose time ran out, or whose task is gone, are dropped.
 */
public class CombatTaskManager {
	/**
	 * Command points start at a base of 3.
	 */
	private MutableStat commandPoints = new MutableStat(3f);
	private CombatFleetManager fleetManager;
	private boolean ally;
	private CombatTaskGroupCollection tasks = new CombatTaskGroupCollection();
	private Map<CombatFleetManager.DeployedFleetMember, CombatOrders> orders =
			new HashMap<CombatFleetManager.DeployedFleetMember, CombatOrders>();
	/**
	 * One shared NO_ORDERS object answers for every member without an entry; it is never put in
	 * the map.
	 */
	private CombatOrders noOrders = new CombatOrders(CombatOrders.Order.NO_ORDERS, false);
	private boolean fullAssault;

	/** ally: whether the manager gives the allies' orders rather than the side's own ships'. */
	public CombatTaskManager(CombatFleetManager fleetManager, boolean ally) {
		this.fleetManager = fleetManager;
		this.ally = ally;
	}

	public MutableStat getCommandPointsStat() {
		return commandPoints;
	}

	/** Seconds for the member to reach the target at its top speed. */
	public static float computeEta(CombatFleetManager.DeployedFleetMember dfm, CombatTask.TaskTarget target) {
		if (dfm == null || dfm.getShip() == null || target == null || target.getSource() == null) return Float.MAX_VALUE;
		// Speed is floored at 1 to avoid dividing by zero; for example, 1000 units away at speed
		// 250 gives 4 seconds.
		float speed = Math.max(1f, dfm.getShip().getMaxSpeed());
		return Utils.getDistance(dfm.getShip().getLocation(), target.getSource().getLocation()) / speed;
	}

	/** The tasks, by priority. */
	public CombatTaskGroupCollection getTasks() {
		return tasks;
	}

	/** Adds the task, unless one of the same type about the same target is already there. */
	public void addTask(CombatTask task) {
		// The manager is set first so the task's execute can reach assignFreeMembers.
		task.setManager(this);
		tasks.addTask(task);
	}

	/** The member's orders: NO_ORDERS when it has none. */
	public CombatOrders getOrdersForFleetMember(CombatFleetManager.DeployedFleetMember dfm) {
		CombatOrders o = dfm == null ? null : orders.get(dfm);
		return o == null ? noOrders : o;
	}

	/** Every ship of the side goes at the enemy: none holds back to help the others. */
	public boolean isFullAssault() {
		return fullAssault;
	}

	public void setFullAssault(boolean fullAssault) {
		this.fullAssault = fullAssault;
	}

	/** Orders the member out of the battle; direct: straight off the map. */
	public void orderRetreat(CombatFleetManager.DeployedFleetMember dfm, boolean direct, boolean forced) {
		// An unforced retreat is ignored when the member is already retreating; a forced one
		// replaces the order with a new one and a fresh timer.
		if (!forced && getOrdersForFleetMember(dfm).getOrder() == CombatOrders.Order.RETREAT) return;
		orders.put(dfm, new CombatOrders(CombatOrders.Order.RETREAT, false));
		dfm.getShip().setRetreating(true, direct);
	}

	/** Gives the task to the side's members that are in the battle, are no fighters, and have no orders yet. */
	public void assignFreeMembers(CombatTask task) {
		for (CombatFleetManager.DeployedFleetMember dfm : fleetManager.getDeployed()) {
			Ship ship = dfm.getShip();
			// Skips hulks, fighters, and ships on the other side of the ally split this manager
			// handles.
			if (ship.isHulk() || ship.isFighter() || ship.isAlly() != ally) continue;
			// A member is never given a task about itself.
			if (dfm.getAsDFM() == task.getTarget()) continue;
			// Only members with no entry or with NO_ORDERS are taken, so a task run earlier keeps
			// the members it claimed.
			if (getOrdersForFleetMember(dfm).getOrder() != CombatOrders.Order.NO_ORDERS) continue;
			orders.put(dfm, new CombatOrders(CombatOrders.Order.CARRY_OUT_COMBAT_TASK, task, dfm));
		}
	}

	/**
	 * Drops the orders that ran out, whose task is gone or whose target is destroyed, then carries
	 * out the tasks in priority order.
	 */
	public void advance(float amount) {
		// Iterates over a copy of the keys so entries can be removed inside the loop.
		for (CombatFleetManager.DeployedFleetMember dfm : new ArrayList<CombatFleetManager.DeployedFleetMember>(orders.keySet())) {
			CombatOrders o = orders.get(dfm);
			o.advance(amount);
			CombatTask task = o.getTask();
			boolean targetGone = task != null && task.getTargetMember() != null && task.getTargetMember().getShip().isHulk();
			if (o.isExpired() || targetGone || (task != null && !tasks.contains(task))) orders.remove(dfm);
		}
		tasks.runAllTasks();
	}
}
