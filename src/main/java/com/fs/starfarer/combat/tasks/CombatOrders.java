/*
 * Holds one order for a fleet member: its kind, an optional task or target, and a timer. The task
 * manager calls advance each frame and drops the order once isExpired holds. Only task orders of
 * STRIKE_FORCE or RALLY_FIGHTERS get a travel-time deadline; every other constructor path sets 1e7
 * seconds.
 */
package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;

public class CombatOrders
{
	public enum Order
	{
		CARRY_OUT_COMBAT_TASK
		,RETREAT
		,REPAIR_AND_REFIT
		,SEARCH_AND_DESTROY
		,NO_ORDERS;
	}
	
	// Order being carried out
	private Order order;
	
	// Combat task the order refers to, if any
	private CombatTask task;
	
	// Optional generic target of the order
	private java.lang.Object target;
	
	// Cleared once time advances while the engine is not paused
	private boolean active = true;
	
	// Time accumulated via advance()
	private float elapsed = 0.0f;
	
	// Estimated Time of Arrival, after which the order expires
	private float eta = 30.0f;	
	
	// Whether the order was created as deferred
	private boolean deferred = false;	
	
	/**
	 * ETA applies only to STRIKE_FORCE and RALLY_FIGHTERS tasks. Every other case, including a
	 * null task, gets 1e7, which keeps the order from expiring in practice.
	 */
	public CombatOrders(Order o, CombatTask t, CombatFleetManager.DeployedFleetMember dfm)
	{
		order = o;
		task = t;
		
		// Strike force and fighter rally orders expire after the computed ETA
		if
		(
			task != null
			&& task.getType() == CombatTask.CombatTaskType.RALLY_TASK_FORCE
		)
		{
			eta = 1e7f;
		}
		else if
		(
			task != null
			&&
			(
				task.getType() == CombatTask.CombatTaskType.STRIKE_FORCE
				|| task.getType() == CombatTask.CombatTaskType.RALLY_FIGHTERS
			)
		)
		{
			// The deadline is the travel time at top speed; for example, 1200 units at 200 per
			// second gives 6 s. Float.MAX_VALUE comes back when the member, its ship or the target
			// is missing.
			eta = CombatTaskManager.computeEta(dfm, task.getOwner());
		}
		else
		{
			eta = 1e7f;
		}
	}
	
	// for objects with no target
	public CombatOrders(Order order, boolean deferred)
	{
		// Task and target stay null, so matches compares such orders by their kind alone.
		this.order = order;
		this.deferred = deferred;
		eta = 1e7f;
	}
	
	public CombatOrders(Order o, java.lang.Object t)
	{
		order = o;
		target = t;
		// Target-only orders carry no task, so the manager never drops them for a missing task.
		eta = 1e7f;
	}
	
	public boolean isDeferred()
	{
		return deferred;
	}
	
	public Order getOrder()
	{
		return order;
	}
	
	public CombatTask getTask()
	{
		return task;
	}
	
	public java.lang.Object getTarget()
	{
		return target;
	}

	public void setTarget(java.lang.Object t)
	{
		target = t;
	}
	
	/**
	 * Compares order, task and target by identity
	 * 
	 * @param question Object to make a comparison with
	 * @return true if order, task and target are the same, false otherwise
	 */
	public boolean matches(CombatOrders question)
	{
		// Order, task and target are compared by identity. Deferred, elapsed time and active state
		// are ignored.
		if
		(
			question != null
			&& this.order == question.order
			&& this.task == question.task
			&& this.target == question.target
		)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Time is added even while paused. Only the active flag depends on the pause state.
	 */
	public void advance(float time)
	{
		if (!CombatEngine.getInstance().isPaused())
		{
			// active therefore reads true only until the first unpaused advance; setActive can
			// raise it again.
			active = false;
		}
		elapsed += time;
	}
	
	public float getElapsed()
	{
		return elapsed;
	}
	
	public boolean isExpired()
	{
		// Strictly greater, so an order whose elapsed time equals its ETA has not expired yet.
		if (elapsed > eta)
		{
			return true;
		}
		
		return false;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	public void setActive(boolean a)
	{
		active = a;
	}
}
