/*
 * Places each side's ships in opposite quarters of the map and checks what each side's fog of war
 * reveals. Points near a side's own ships are visible, the enemy's area and ships are not, and a
 * ship a given distance away is within sight.
 */
package com.fs.starfarer.combat.tactical;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.combat.Battles;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;

import org.junit.Test;

/** Each side sees around its own ships only. */
public class FogOfWarTest extends Battles {

	@Test
	public void aSideSeesAroundItsShipsAndNotTheRest() {
		CombatEngine engine = fight("ambush");
		for (Object o : engine.getObjects().getList(Ship.class)) {
			Ship ship = (Ship) o;
			// Side 0 goes to (-2000, -1000) and side 1 to (2000, 1000).
			place(ship, ship.getOwner() == 0 ? -2000 : 2000, ship.getOwner() == 0 ? -1000 : 1000);
		}
		run(engine, 0.1f);
		FogOfWar player = engine.getPlayerPOVFog();
		// (-1000, 0) is about 1414 units from side 0's ships, while (2000, 1000) is where the
		// enemy sits.
		assertTrue(player.isVisible(-1000, 0));
		assertFalse(player.isVisible(2000, 1000));
		assertFalse(player.isVisible(ship(engine, 1, "kestrel")));
		assertTrue(engine.getFogOfWar(1).isVisible(ship(engine, 1, "kestrel")));

		// a ship seen hiding in a corner is seen by all
		Ship kestrel = ship(engine, 1, "kestrel");
		// At (2900, -2900) the kestrel is about 5255 units from side 0's ships, since 4900 squared
		// plus 1900 squared is about 27.6 million, well beyond the 3000 of sight, yet the player
		// must still see it.
		place(kestrel, 2900, -2900);
		run(engine, 0.1f);
		assertTrue(player.isVisible(kestrel));
	}

	@Test
	public void aShipSouthWestOfTheCentreSeesAllWithinItsSight() {
		CombatEngine engine = fight("ambush");
		// The player's ship is held at (-1250, -2250).
		stillTarget(engine, engine.getPlayerShip(), -1250, -2250);
		run(engine, 0.1f);
		// 2900 north of the ship, within its sight of 3000
		assertTrue(engine.getPlayerPOVFog().isVisible(-1250, 650));
	}
}
