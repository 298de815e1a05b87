/*
 * Nests Importance, which ranks battlefield objectives from NORMAL up to CRITICAL.
 */
package com.fs.starfarer.api.combat;

/** An objective on the battlefield that a side can hold. */
public interface BattleObjectiveAPI {
	enum Importance {
		NORMAL, IMPORTANT, CRITICAL
	}
}
