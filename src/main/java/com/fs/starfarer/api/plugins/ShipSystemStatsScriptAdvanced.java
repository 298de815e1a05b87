/*
 * Adds one check to a stats script: given the system and its ship, whether the system may be used.
 */
package com.fs.starfarer.api.plugins;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipSystemAPI;

/** A stats script that also says when its system may be used. */
public interface ShipSystemStatsScriptAdvanced extends ShipSystemStatsScript {
	boolean isUsable(ShipSystemAPI system, ShipAPI ship);
}
