/*
 * Combat entity that a ship AI drives: it accepts ship command data through giveCommand and
 * exposes the engine controller that executes movement.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.EngineController;

public interface ShipAIController extends CombatEntity {

	public void giveCommand(Ship.ShipCommandData command);
	public EngineController getEngineController();
}
