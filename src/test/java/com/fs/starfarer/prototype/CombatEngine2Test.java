/*
 * Checks CombatEngine2 from start to finish. Ships are built and registered through the static
 * ship helper, given commands, and the engine is advanced by a frame time. The tests then check
 * velocity, location, energy, armor and the engine's Projectile list. Each test starts from a
 * fresh engine held in a field, so entities never carry over between tests. ShipAITest reuses the
 * static helper, so both suites set up ships the same way.
 */
package com.fs.starfarer.prototype;

import static org.junit.Assert.*;

import com.fs.starfarer.prototype.entities.Projectile;
import com.fs.starfarer.prototype.entities.Ship;
import com.fs.starfarer.prototype.entities.Ship.ShipCommand;
import com.fs.starfarer.prototype.entities.Ship.ShipCommandType;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class CombatEngine2Test {

	/**
	 * JUnit 4 makes a new instance for each test method, so every test gets its own empty engine.
	 */
	private CombatEngine2 engine = new CombatEngine2();

	private Ship ship(int owner, float x, float y, float facing) {
		return ship(engine, owner, x, y, facing);
	}

	/**
	 * Sets owner, position and facing, then registers the ship with the given engine before
	 * returning it, so the next advance() on that engine already includes the ship.
	 */
	static Ship ship(CombatEngine2 engine, int owner, float x, float y, float facing) {
		Ship ship = new Ship(engine);
		ship.setOwner(owner);
		ship.getLocation().set(x, y);
		ship.setFacing(facing);
		engine.addEntity(ship);
		return ship;
	}

	/**
	 * Scans the engine's Projectile list for the one whose source is this very ship, compared by
	 * identity. It returns null when the ship has none, which the check after the target's
	 * destruction relies on.
	 */
	private Projectile beamOf(Ship ship) {
		for (Object o : engine.getEntities().getList(Projectile.class)) {
			if (((Projectile) o).getSource() == ship) return (Projectile) o;
		}
		return null;
	}

	@Test
	public void shipsMoveByVelocityTimesFrameTime() {
		Ship s = ship(0, 0, 0, 0);
		s.getVelocity().set(10, 0);
		// Half a second at 10 per second along x gives 10 * 0.5 = 5, and y stays at 0.
		engine.advance(0.5f);
		assertEquals(5f, s.getLocation().x, 0.001f);
		assertEquals(0f, s.getLocation().y, 0.001f);
	}

	@Test
	public void overlappingShipsArePushedApart() {
		Ship a = ship(0, 0, 0, 0);
		Ship b = ship(1, 10, 0, 0);
		// The centres are 10 apart. The tiny frame time keeps movement negligible, so the push
		// shows up only as velocities of -5 and +5 along x.
		engine.advance(0.001f);
		assertEquals(-5f, a.getVelocity().x, 0.01f);
		assertEquals(5f, b.getVelocity().x, 0.01f);

		// This ship is far from both others, so it must stay at rest; only overlapping pairs get
		// pushed.
		Ship far = ship(2, 500, 500, 0);
		engine.advance(0.001f);
		assertEquals(0f, far.getVelocity().length(), 0.001f);
	}

	@Test
	public void shieldTakesDamageAsEnergyThenArmorThenTheShipDies() {
		Ship shooter = ship(0, 0, 0, 0);
		Ship target = ship(1, 200, 0, 180);
		// Regen is zeroed so that the energy reading depends only on damage taken during the
		// frame.
		target.setEnergyRegen(0);
		target.setEnergy(4f);

		// The shield faces the shooter: a quarter second of a 40/s beam is 10 damage, 4 taken as
		// energy and 6 carried over to armor.
		shooter.giveCommand(new ShipCommand(ShipCommandType.FIRE, new Vector2f(target.getLocation())));
		target.giveCommand(new ShipCommand(ShipCommandType.RAISE_SHIELD, new Vector2f(shooter.getLocation())));
		engine.advance(0.25f);
		assertEquals(0f, target.getEnergy(), 0.001f);
		assertEquals(target.getMaxArmor() - 6f, target.getArmor(), 0.01f);
		// The beam ended on the target, so it records where it struck.
		assertNotNull(beamOf(shooter).getImpactPoint());

		// With the shield down the whole hit goes to armor, and the ship leaves at 0 armor,
		// taking its beam with it.
		target.setArmor(5f);
		// The target fires instead of raising its shield. This gives it a beam of its own, so the
		// last assertion can check that the beam is removed along with the ship.
		target.giveCommand(new ShipCommand(ShipCommandType.FIRE, new Vector2f(shooter.getLocation())));
		shooter.giveCommand(new ShipCommand(ShipCommandType.FIRE, new Vector2f(target.getLocation())));
		engine.advance(0.25f);
		assertEquals(0f, target.getArmor(), 0.001f);
		assertFalse(engine.getEntities().contains(target));
		assertNull(beamOf(target));
	}

	@Test
	public void theBeamHitsTheNearestShipOnly() {
		Ship shooter = ship(0, 0, 0, 0);
		Ship near = ship(1, 100, 0, 0);
		Ship behind = ship(2, 250, 0, 0);
		// The aim point at x=300 lies past both ships, so the beam's line crosses near at 100 and
		// behind at 250.
		shooter.giveCommand(new ShipCommand(ShipCommandType.FIRE, new Vector2f(300, 0)));
		engine.advance(0.25f);
		// Only near loses the 10 of a quarter second. The ship behind it on the same line keeps
		// full armor, and so does the shooter.
		assertEquals(near.getMaxArmor() - 10f, near.getArmor(), 0.01f);
		assertEquals(behind.getMaxArmor(), behind.getArmor(), 0.01f);
		assertEquals(shooter.getMaxArmor(), shooter.getArmor(), 0.01f);
	}
}
