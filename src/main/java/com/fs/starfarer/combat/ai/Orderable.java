/*
 * Declares the queries and the notification an AI must offer, beyond AI, to take orders.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.BattleGroup;
import com.fs.starfarer.combat.tasks.CombatTask;

public interface Orderable extends AI {
	boolean isEngaged();
	boolean canObeyOrders();
	CombatTask getOrders();
	void notifyNewOrderGivenToBattleGroup(BattleGroup bGroup);
}
