/*
 * Drives ShipAI against a real CombatEngine2. The AI is advanced so that it makes a decision, then
 * the ship is advanced briefly so the chosen command takes effect. The outcome is read from the
 * engine's projectiles and the ship's shield.
 */
package com.fs.starfarer.prototype;

import static org.junit.Assert.*;

import com.fs.starfarer.prototype.entities.Projectile;
import com.fs.starfarer.prototype.entities.Ship;

import org.junit.Test;

public class ShipAITest {

	private CombatEngine2 engine = new CombatEngine2();

	private Ship ship(int owner, float x, float y, float facing) {
		return CombatEngine2Test.ship(engine, owner, x, y, facing);
	}

	@Test
	public void attacksAnEnemyInRangeThenDefendsOnceItsArmorDrops() {
		Ship ship = ship(1, 0, 0, 0);
		Ship enemy = ship(0, 300, 0, 180);
		ShipAI ai = new ShipAI(engine, ship);

		// With full armor and energy the first decision is to attack: the ship fires its beam at
		// the enemy ahead, in range.
		ai.advance(2f);
		ship.advance(0.01f);
		assertEquals(1, engine.getEntities().getList(Projectile.class).size());
		assertFalse(ship.getShield().isActive());

		// After losing armor, the next decision is to defend: shield raised toward the enemy.
		ship.setArmor(ship.getArmor() - 10f);
		ai.advance(3f);
		ship.advance(0.01f);
		assertTrue(ship.getShield().isActive());
		assertTrue(ship.getShield().covers(enemy.getLocation()));
	}

	@Test
	public void theAIOfADestroyedShipStops() {
		Ship ship = ship(1, 0, 0, 0);
		ShipAI ai = new ShipAI(engine, ship);
		// The ship is removed before the AI runs, so no projectile may appear even after a long AI
		// step and a ship advance.
		engine.removeEntity(ship);
		ai.advance(3f);
		ship.advance(0.01f);
		assertTrue(engine.getEntities().getList(Projectile.class).isEmpty());
	}
}
