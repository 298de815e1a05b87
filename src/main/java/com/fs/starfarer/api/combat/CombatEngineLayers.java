/*
 * Lists the drawing layers from below the ships up to just below the widgets.
 */
package com.fs.starfarer.api.combat;

/** The layers of the battle, drawn in this order. */
public enum CombatEngineLayers {
	BELOW_SHIPS_LAYER, ASTEROIDS_LAYER, SHIPS_LAYER, ABOVE_SHIPS_LAYER, ABOVE_SHIPS_AND_MISSILES_LAYER,
	JUST_BELOW_WIDGETS
}
