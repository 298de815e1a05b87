/*
 * Three lookups for a tactical-map FogObserver icon, keyed by deployed member, ship or fighter
 * wing.
 */
package com.fs.starfarer.combat.tactical;

import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.Ship;

/** Gives the tactical map's icon for a deployed member, a ship or a fighter wing; null if it has none. */
public interface IconProvider {
	FogObserver getIconForFleetMember(CombatFleetManager.DeployedFleetMember member);

	FogObserver getIconFor(Ship ship);

	FogObserver getIconFor(FighterWing wing);
}
