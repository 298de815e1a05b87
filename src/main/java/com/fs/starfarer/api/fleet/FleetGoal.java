/*
 * Holds the two battle goals, one of which BattleCreationContext stores for each fleet.
 */
package com.fs.starfarer.api.fleet;

/** What a side wants from a battle: to win it, or to get away. */
public enum FleetGoal {
	ATTACK, ESCAPE
}
