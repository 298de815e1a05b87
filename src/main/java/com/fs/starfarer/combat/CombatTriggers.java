/*
 * Ends the battle when a ship with a given name is wrecked: the engine calls each Trigger's check
 * every frame, and DefeatOnShipLossTrigger scans all ships for a hulk whose fleet member has that
 * name.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.combat.entities.Ship;

import java.util.List;

/** Conditions that end a battle. */
public class CombatTriggers {

	/** Checked every frame; it may end the battle. */
	public interface Trigger {
		void check(CombatEngine engine);
	}

	/** The side of the ship with the name loses when that ship is destroyed. */
	public static class DefeatOnShipLossTrigger implements Trigger {
		private String shipName;

		public DefeatOnShipLossTrigger(String shipName) {
			this.shipName = shipName;
		}

		public void check(CombatEngine engine) {
			List<Ship> ships = engine.getObjects().getList(Ship.class);
			for (Ship ship : ships) {
				if (ship.isHulk() && shipName.equals(ship.getFleetMember().getShipName())) {
					// Owner 0 makes side 1 the winner and owner 1 makes side 0; the call is made
					// for every matching hulk found.
					engine.endCombat(1 - ship.getOriginalOwner());
				}
			}
		}
	}
}
