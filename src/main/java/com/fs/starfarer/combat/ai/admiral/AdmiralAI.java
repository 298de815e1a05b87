/*
 * Runs a side's fleet-level AI. On every advance it rebuilds the battle group from the side's live
 * deployed ships and advances the group's AI. When its interval elapses, it also rewrites the task
 * manager's tasks: one ENGAGE task on the enemy chosen by pickEnemy, replaced when that choice
 * changes, and a CAPTURE or DEFEND task on each objective, depending on the attacking flag.
 * Nothing happens until the side has deployed ships.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.combat.BattleGroup;
import com.fs.starfarer.combat.BattleGroup2;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.combat.tasks.TaskCompatibility;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import java.util.List;

/**
 * A side's commander: every few seconds it looks at the battle and gives its ships their tasks
 * through the side's task manager. An attacking commander sends everything at the enemy ship
 * nearest its fleet and takes the objectives it does not hold; a defensive one holds its
 * objectives and engages the enemies that come near its ships. Its ships form one battle group,
 * which hears of each new order.
 */
public class AdmiralAI {
	/** How near its ships an enemy must come for a defensive commander to engage it. */
	public static final float DEFENSE_RANGE = 3000f;
	public static final int ENGAGE_PRIORITY = 2, OBJECTIVE_PRIORITY = 1;

	private CombatFleetManager manager;
	private boolean attacking;
	/**
	 * Forced elapsed in the constructor, so tasks are issued on the first advance that has ships
	 * deployed.
	 */
	private IntervalTracker interval = new IntervalTracker(2f, 3f);
	private BattleGroup2 group;
	/**
	 * The ENGAGE task this commander added, kept so it can be removed when the chosen enemy
	 * changes or disappears.
	 */
	private CombatTask engageTask;

	/** attacking: whether the side goes out to fight rather than holding back. */
	public AdmiralAI(CombatFleetManager manager, boolean attacking) {
		this.manager = manager;
		this.attacking = attacking;
		interval.forceIntervalElapsed();
	}

	/** The side's ships as one battle group, once the side has deployed. */
	public BattleGroup2 getBattleGroup() {
		return group;
	}

	public void advance(float amount) {
		// Returns before the group is created, so getBattleGroup stays null until ships are
		// deployed.
		if (manager.getDeployed().isEmpty()) return;
		if (group == null) {
			group = new BattleGroup2();
		}
		// Members are rebuilt from scratch on each advance, so destroyed ships drop out at once.
		group.getMembers().clear();
		for (CombatFleetManager.DeployedFleetMember m : manager.getDeployed()) {
			if (!m.getShip().isHulk()) group.getMembers().add(m);
		}
		// The group AI runs on every advance; only task assignment waits for the interval.
		group.getAI().advance(amount);
		interval.advance(amount);
		if (!interval.intervalElapsed()) return;
		CombatTaskManager tasks = manager.getTaskManager(false);
		tasks.setFullAssault(attacking);
		CombatFleetManager.DeployedFleetMember enemy = pickEnemy();
		// Drops the old ENGAGE task when no enemy is chosen or the choice has changed, so this
		// commander keeps at most one engage task.
		if (engageTask != null && (enemy == null || engageTask.getTarget() != enemy)) {
			tasks.getTasks().removeTasks(CombatTaskType.ENGAGE, engageTask.getTarget());
			engageTask = null;
		}
		if (enemy != null && engageTask == null) {
			engageTask = new CombatTask(CombatTaskType.ENGAGE, enemy, ENGAGE_PRIORITY);
			tasks.addTask(engageTask);
			// The battle group hears an engage order only when a new task is created, not at every
			// interval.
			group.addOrder(new BattleGroup(group, BattleGroup.OrderType.ENGAGE));
		}
		List<BattleObjective> objectives = CombatEngine.getInstance().getObjects().getList(BattleObjective.class);
		for (BattleObjective o : objectives) {
			// Each objective gets the task type for the side's stance, and any task of the
			// opposite type on it is removed.
			CombatTaskType type = attacking ? CombatTaskType.CAPTURE : CombatTaskType.DEFEND;
			CombatTaskType other = attacking ? CombatTaskType.DEFEND : CombatTaskType.CAPTURE;
			tasks.getTasks().removeTasks(other, o);
			// A task is added only when the objective applies to this side and none of that type
			// exists yet, so repeated intervals do not duplicate it. An objective that stops
			// applying loses its task.
			if (TaskCompatibility.isApplicable(manager.getOwner(), o, type) && tasks.getTasks().findTask(type, o) == null) {
				tasks.addTask(new CombatTask(type, o, OBJECTIVE_PRIORITY));
			} else if (!TaskCompatibility.isApplicable(manager.getOwner(), o, type)) {
				tasks.getTasks().removeTasks(type, o);
			}
		}
	}

	/**
	 * The enemy to engage: the live enemy warship nearest the side's fleet; for a defensive
	 * commander only one within DEFENSE_RANGE of one of its ships. Null if there is none.
	 */
	private CombatFleetManager.DeployedFleetMember pickEnemy() {
		CombatFleetManager.DeployedFleetMember best = null;
		// A defensive commander starts the search at DEFENSE_RANGE, so nothing farther is chosen;
		// an attacking one accepts any distance.
		float bestDist = attacking ? Float.MAX_VALUE : DEFENSE_RANGE;
		// Checks fleet managers 0 and 1, skipping a missing one and the one with this side's
		// owner.
		for (int side = 0; side <= 1; side++) {
			CombatFleetManager other = CombatEngine.getInstance().getFleetManager(side);
			if (other == null || other.getOwner() == manager.getOwner()) continue;
			for (CombatFleetManager.DeployedFleetMember e : other.getDeployed()) {
				Ship enemy = e.getShip();
				if (enemy.isHulk() || enemy.isFighter() || !CombatEngine.getInstance().isInPlay(enemy)) continue;
				// Distance is measured from each live own ship, so the chosen enemy is the one
				// nearest any of this side's ships. For example, a defensive commander takes an
				// enemy 2500 units from one of its ships even if that enemy is far from the rest.
				for (CombatFleetManager.DeployedFleetMember own : manager.getDeployed()) {
					if (own.getShip().isHulk()) continue;
					float dist = Utils.getDistance(own.getLocation(), e.getLocation());
					if (dist < bestDist) {
						bestDist = dist;
						best = e;
					}
				}
			}
		}
		return best;
	}
}
