/*
 * Exercises one Ship outside the engine's frame loop. Each command is given and then applied by
 * advancing the ship itself. The ship is still registered in a fresh engine, so any beam it fires
 * appears in the engine's Projectile list.
 */
package com.fs.starfarer.prototype;

import static org.junit.Assert.*;

import com.fs.starfarer.prototype.entities.Projectile;
import com.fs.starfarer.prototype.entities.Ship;
import com.fs.starfarer.prototype.entities.Ship.ShipCommand;
import com.fs.starfarer.prototype.entities.Ship.ShipCommandType;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class ShipTest {

	private CombatEngine2 engine = new CombatEngine2();
	private Ship ship = new Ship(engine);

	{
		engine.addEntity(ship);
	}

	/**
	 * Gives a single command and advances by amount straight away, so each command acts for
	 * exactly that time.
	 */
	private void command(ShipCommandType type, Vector2f target, float amount) {
		ship.giveCommand(new ShipCommand(type, target));
		ship.advance(amount);
	}

	@Test
	public void thrustIsCappedAtMaxSpeedAndTurnsChangeFacing() {
		ship.setMaxSpeed(50f);
		// Five seconds of thrust in total; the speed must stop at the set maximum of 50.
		for (int i = 0; i < 10; i++) command(ShipCommandType.ACCELERATE, null, 0.5f);
		assertEquals(50f, ship.getVelocity().length(), 0.01f);
		command(ShipCommandType.DECELERATE, null, 10f);
		assertEquals(0f, ship.getVelocity().length(), 0.01f);

		// From facing 0, half a second turning right ends at 300, which is 60 degrees in half a
		// second, or 120 per second. One second turning left from 300 reaches 420, which wraps to
		// 60.
		command(ShipCommandType.TURN_RIGHT, null, 0.5f);
		assertEquals(300f, ship.getFacing(), 0.01f);
		command(ShipCommandType.TURN_LEFT, null, 1f);
		assertEquals(60f, ship.getFacing(), 0.01f);
	}

	@Test
	public void theBeamFiresOnlyInsideTheCoverageAndStopsWithTheCommands() {
		// At facing 0, a target at (-100, 0) lies directly behind the ship, outside the beam's
		// coverage, so nothing is fired.
		command(ShipCommandType.FIRE, new Vector2f(-100, 0), 0.1f);
		assertTrue(engine.getEntities().getList(Projectile.class).isEmpty());

		command(ShipCommandType.FIRE, new Vector2f(100, 10), 0.1f);
		assertEquals(1, engine.getEntities().getList(Projectile.class).size());
		// A further advance with no new command must end the beam.
		ship.advance(0.1f);
		assertTrue(engine.getEntities().getList(Projectile.class).isEmpty());
	}

	@Test
	public void theShieldNeedsEnergy() {
		command(ShipCommandType.RAISE_SHIELD, new Vector2f(100, 0), 0.1f);
		assertTrue(ship.getShield().covers(new Vector2f(50, 10)));
		assertFalse(ship.getShield().covers(new Vector2f(-50, 0)));

		// With no energy and no regen, the raise command must leave the shield down.
		ship.setEnergyRegen(0);
		ship.setEnergy(0);
		command(ShipCommandType.RAISE_SHIELD, new Vector2f(100, 0), 0.1f);
		assertFalse(ship.getShield().isActive());
	}
}
