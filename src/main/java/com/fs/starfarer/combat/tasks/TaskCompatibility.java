/*
 * Decides which combat task types may be given to a target, as seen from one side. classify sorts
 * a target into a category by what it is (an objective, a deployed ship or a waypoint) and by how
 * its owner compares with side. The static table maps each category to its allowed task types, and
 * isApplicable looks the task type up in the set for that category. Neutral ships and invalid
 * targets map to empty sets, so no task applies to them.
 */
package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.BattlefieldWaypoint;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TaskCompatibility
{
	/**
	 * Each category pairs a kind of target with its relation to the asking side. INVALID covers
	 * null targets and anything that is not an objective, a deployed ship or a waypoint.
	 */
	public enum TargetCategory
	{
		ENEMY_OBJECTIVE
		,NEUTRAL_OBJECTIVE
		,FRIENDLY_OBJECTIVE
		,ENEMY_SHIP
		,FRIENDLY_SHIP
		,NEUTRAL_SHIP
		,FRIENDLY_WAYPOINT
		,INVALID;
	}
	
	/**
	 * Filled once in the static block below and only read afterwards; every category gets a set,
	 * including empty ones for NEUTRAL_SHIP and INVALID.
	 */
	private static Map<TargetCategory, Set<CombatTask.CombatTaskType>> applicableTypes;
	
	static
	{
		applicableTypes = new HashMap<>();
		applicableTypes.put(TargetCategory.ENEMY_OBJECTIVE, new HashSet<>());
		applicableTypes.put(TargetCategory.FRIENDLY_OBJECTIVE, new HashSet<>());
		applicableTypes.put(TargetCategory.NEUTRAL_OBJECTIVE, new HashSet<>());
		applicableTypes.put(TargetCategory.ENEMY_SHIP, new HashSet<>());
		applicableTypes.put(TargetCategory.FRIENDLY_SHIP, new HashSet<>());
		applicableTypes.put(TargetCategory.NEUTRAL_SHIP, new HashSet<>());
		applicableTypes.put(TargetCategory.FRIENDLY_WAYPOINT, new HashSet<>());
		applicableTypes.put(TargetCategory.INVALID, new HashSet<>());
		
		// Capture, Assault, Avoid, Rally
		applicableTypes.get(TargetCategory.ENEMY_OBJECTIVE).add( CombatTask.CombatTaskType.CAPTURE );
		// Enemy objectives allow nine types, the same nine as neutral objectives. Friendly
		// objectives share seven of them but take CONTROL and DEFEND in place of CAPTURE and
		// ASSAULT.
		applicableTypes.get(TargetCategory.ENEMY_OBJECTIVE).add( CombatTask.CombatTaskType.ASSAULT );
		applicableTypes.get(TargetCategory.ENEMY_OBJECTIVE).add( CombatTask.CombatTaskType.AVOID );
		applicableTypes.get(TargetCategory.ENEMY_OBJECTIVE).add( CombatTask.CombatTaskType.CIVILIAN_CRAFT );
		applicableTypes.get(TargetCategory.ENEMY_OBJECTIVE).add( CombatTask.CombatTaskType.RALLY_TASK_FORCE );
		applicableTypes.get(TargetCategory.ENEMY_OBJECTIVE).add( CombatTask.CombatTaskType.STRIKE_FORCE );
		applicableTypes.get(TargetCategory.ENEMY_OBJECTIVE).add( CombatTask.CombatTaskType.RALLY_FIGHTERS );
		applicableTypes.get(TargetCategory.ENEMY_OBJECTIVE).add( CombatTask.CombatTaskType.CARRIER_GROUP );
		applicableTypes.get(TargetCategory.ENEMY_OBJECTIVE).add( CombatTask.CombatTaskType.PATROL );
		
		// Control, Defend, Avoid, Rally
		applicableTypes.get(TargetCategory.FRIENDLY_OBJECTIVE).add( CombatTask.CombatTaskType.CONTROL );
		applicableTypes.get(TargetCategory.FRIENDLY_OBJECTIVE).add( CombatTask.CombatTaskType.DEFEND );
		applicableTypes.get(TargetCategory.FRIENDLY_OBJECTIVE).add( CombatTask.CombatTaskType.AVOID );
		applicableTypes.get(TargetCategory.FRIENDLY_OBJECTIVE).add( CombatTask.CombatTaskType.CIVILIAN_CRAFT );
		applicableTypes.get(TargetCategory.FRIENDLY_OBJECTIVE).add( CombatTask.CombatTaskType.RALLY_TASK_FORCE );
		applicableTypes.get(TargetCategory.FRIENDLY_OBJECTIVE).add( CombatTask.CombatTaskType.STRIKE_FORCE );
		applicableTypes.get(TargetCategory.FRIENDLY_OBJECTIVE).add( CombatTask.CombatTaskType.RALLY_FIGHTERS );
		applicableTypes.get(TargetCategory.FRIENDLY_OBJECTIVE).add( CombatTask.CombatTaskType.CARRIER_GROUP );
		applicableTypes.get(TargetCategory.FRIENDLY_OBJECTIVE).add( CombatTask.CombatTaskType.PATROL );
		
		// Capture, Assault, Avoid, Patrol
		applicableTypes.get(TargetCategory.NEUTRAL_OBJECTIVE).add( CombatTask.CombatTaskType.CAPTURE );
		applicableTypes.get(TargetCategory.NEUTRAL_OBJECTIVE).add( CombatTask.CombatTaskType.ASSAULT );
		applicableTypes.get(TargetCategory.NEUTRAL_OBJECTIVE).add( CombatTask.CombatTaskType.AVOID );
		applicableTypes.get(TargetCategory.NEUTRAL_OBJECTIVE).add( CombatTask.CombatTaskType.PATROL );
		applicableTypes.get(TargetCategory.NEUTRAL_OBJECTIVE).add( CombatTask.CombatTaskType.CIVILIAN_CRAFT );
		applicableTypes.get(TargetCategory.NEUTRAL_OBJECTIVE).add( CombatTask.CombatTaskType.RALLY_TASK_FORCE );
		applicableTypes.get(TargetCategory.NEUTRAL_OBJECTIVE).add( CombatTask.CombatTaskType.STRIKE_FORCE );
		applicableTypes.get(TargetCategory.NEUTRAL_OBJECTIVE).add( CombatTask.CombatTaskType.RALLY_FIGHTERS );
		applicableTypes.get(TargetCategory.NEUTRAL_OBJECTIVE).add( CombatTask.CombatTaskType.CARRIER_GROUP );
		
		// Strike, Harass, Intercept, Engage, Avoid
		applicableTypes.get(TargetCategory.ENEMY_SHIP).add( CombatTask.CombatTaskType.STRIKE );
		// Ship targets use separate types: enemy ships allow only these attack types plus AVOID,
		// and friendly ships below allow only the three escort types.
		applicableTypes.get(TargetCategory.ENEMY_SHIP).add( CombatTask.CombatTaskType.HARASS );
		applicableTypes.get(TargetCategory.ENEMY_SHIP).add( CombatTask.CombatTaskType.INTERCEPT );
		applicableTypes.get(TargetCategory.ENEMY_SHIP).add( CombatTask.CombatTaskType.ENGAGE );
		applicableTypes.get(TargetCategory.ENEMY_SHIP).add( CombatTask.CombatTaskType.AVOID );
		
		applicableTypes.get(TargetCategory.FRIENDLY_SHIP).add( CombatTask.CombatTaskType.LIGHT_ESCORT );
		applicableTypes.get(TargetCategory.FRIENDLY_SHIP).add( CombatTask.CombatTaskType.DESTROYER_ESCORT );
		applicableTypes.get(TargetCategory.FRIENDLY_SHIP).add( CombatTask.CombatTaskType.FULL_ESCORT );
		
		// (target)Recon, (target)Defend
		applicableTypes.get(TargetCategory.FRIENDLY_WAYPOINT).add( CombatTask.CombatTaskType.RECON );
		applicableTypes.get(TargetCategory.FRIENDLY_WAYPOINT).add( CombatTask.CombatTaskType.DEFEND );
		applicableTypes.get(TargetCategory.FRIENDLY_WAYPOINT).add( CombatTask.CombatTaskType.CIVILIAN_CRAFT );
		applicableTypes.get(TargetCategory.FRIENDLY_WAYPOINT).add( CombatTask.CombatTaskType.AVOID );
		applicableTypes.get(TargetCategory.FRIENDLY_WAYPOINT).add( CombatTask.CombatTaskType.RALLY_TASK_FORCE );
		applicableTypes.get(TargetCategory.FRIENDLY_WAYPOINT).add( CombatTask.CombatTaskType.STRIKE_FORCE );
		applicableTypes.get(TargetCategory.FRIENDLY_WAYPOINT).add( CombatTask.CombatTaskType.RALLY_FIGHTERS );
		applicableTypes.get(TargetCategory.FRIENDLY_WAYPOINT).add( CombatTask.CombatTaskType.CARRIER_GROUP );
		applicableTypes.get(TargetCategory.FRIENDLY_WAYPOINT).add( CombatTask.CombatTaskType.PATROL );
	}
	
	public static boolean isApplicable(int side, CombatTask.TaskTarget target, CombatTask.CombatTaskType task)
	{
		// Returns true only when the task type is in the set for the target's category. For
		// example, ENGAGE against a friendly ship gives FRIENDLY_SHIP, whose set holds only
		// escorts, so the result is false. The containsKey check always passes, since every
		// category is registered.
		TargetCategory targetCategory = classify(side, target);
		
		if
		(
			applicableTypes.containsKey(targetCategory)
			&& applicableTypes.get(targetCategory).contains(task)
		)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Checks run in a fixed order: objective, then deployed ship, then waypoint, so a target
	 * matching more than one is classified by the first. A null target fails all three and comes
	 * back INVALID.
	 */
	public static TargetCategory classify(int side, CombatTask.TaskTarget target)
	{
		// Objective, directly or wrapped inside the proxy; owner 100 is neutral
		if
		(
			target instanceof BattleObjective
			|| ((target instanceof CombatTask.TargetProxy)
				&& ((CombatTask.TargetProxy)target).getTarget() instanceof BattleObjective)
		)
		{
			// The owner is read from the target itself, even when it is a proxy. With side 0, an
			// objective owned by 1 is ENEMY_OBJECTIVE and one owned by 100 is NEUTRAL_OBJECTIVE.
			// Because the side test comes first, a side of 100 would see owner-100 objectives as
			// friendly.
			if (target.getOwner() == side)
			{
				return TargetCategory.FRIENDLY_OBJECTIVE;
			}
			else if (target.getOwner() == 100)
			{
				return TargetCategory.NEUTRAL_OBJECTIVE;
			}
			else
			{
				return TargetCategory.ENEMY_OBJECTIVE;
			}
		}
		else
		{
			// Any target that returns a deployed fleet member counts as a ship, and its ownership
			// is taken from that member's ship rather than from the target.
			if (target != null && target.getAsDFM() != null)
			{
				CombatFleetManager.DeployedFleetMember dfm = target.getAsDFM();

				if (dfm.getShip().getOwner() == side)
				{
					return TargetCategory.FRIENDLY_SHIP;
				}
				else if (dfm.getShip().getOwner() == 100)
				{
					return TargetCategory.NEUTRAL_SHIP;
				}
				else
				{
					return TargetCategory.ENEMY_SHIP;
				}
			}
		}
		
		// Reached only when the target is neither an objective nor a deployed ship, whether the
		// waypoint is given directly or behind a proxy.
		if ((target instanceof BattlefieldWaypoint || ((target instanceof CombatTask.TargetProxy)
			&& ((CombatTask.TargetProxy)target).getTarget() instanceof BattlefieldWaypoint)))
		{
			// Waypoints are always treated as friendly
			return TargetCategory.FRIENDLY_WAYPOINT;
		}
		
		return TargetCategory.INVALID;
	}
}
