/*
 * Pairs a task type with a target and a priority, and lets a task run itself through the manager
 * that holds it. CombatTaskManager.addTask sets the manager. execute then hands the task to every
 * free member of that manager's side, so a task that was never added does nothing when executed.
 */
package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.collision.CombatEntity;

import org.lwjgl.util.vector.Vector2f;

/**
 * An order a side's commander gives about a target: capture an objective, escort a ship, strike
 * at one. Higher priority tasks are carried out first.
 */
public class CombatTask {

	public enum CombatTaskType {
		CAPTURE, CONTROL, ASSAULT, DEFEND, AVOID, PATROL, RECON, CIVILIAN_CRAFT, RALLY_TASK_FORCE,
		STRIKE_FORCE, RALLY_FIGHTERS, CARRIER_GROUP, STRIKE, HARASS, INTERCEPT, ENGAGE, LIGHT_ESCORT,
		DESTROYER_ESCORT, FULL_ESCORT
	}

	/** What a task can be about: a ship, an objective, a waypoint. */
	public interface TaskTarget {
		int getOwner();

		CombatFleetManager.DeployedFleetMember getAsDFM();

		String getIconName();

		String getDisplayName();

		String getDisplayNameForTask();

		CombatEntity getSource();

		ShipAPI.HullSize getTargetSize();

		Vector2f getLocation();
	}

	/** A target standing in for another one. */
	public interface TargetProxy extends TaskTarget {
		TaskTarget getTarget();
	}

	private CombatTaskType type;
	private TaskTarget target;
	private int priority;
	private CombatTaskManager manager;

	public CombatTask(CombatTaskType type, TaskTarget target, int priority) {
		this.type = type;
		this.target = target;
		this.priority = priority;
	}

	public CombatTaskType getType() {
		return type;
	}

	/** The task's target. */
	public TaskTarget getOwner() {
		// Returns the same target as getTarget; CombatOrders passes it to computeEta.
		return target;
	}

	public TaskTarget getTarget() {
		return target;
	}

	public int getPriority() {
		return priority;
	}

	/** The fleet member the task is about, when it is about a ship; else null. */
	public CombatFleetManager.DeployedFleetMember getTargetMember() {
		// Throws if the task was built with a null target.
		return target.getAsDFM();
	}

	/** The task manager that keeps the task. */
	public void setManager(CombatTaskManager manager) {
		this.manager = manager;
	}

	/** Carries the task out: it takes the side's members that have no orders yet. */
	public void execute() {
		if (manager != null) manager.assignFreeMembers(this);
	}
}
