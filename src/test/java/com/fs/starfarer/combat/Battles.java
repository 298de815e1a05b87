/*
 * Helpers shared by the combat tests. fight builds a mission into the CombatEngine singleton and
 * deploys both fleets. run steps the engine in 1/60 s frames with no input. ship finds a ship by
 * side and hull id. place and stillTarget pin a ship in place, flown by hand, so tests can aim
 * shots at known positions.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.GameData;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.title.Object.MissionBuilder;
import com.fs.starfarer.title.Object.MissionSpec;
import com.fs.starfarer.util.input.InputEventList;

import org.junit.BeforeClass;

/** Missions set up as the title screen does, for the combat tests. */
public class Battles {

	@BeforeClass
	public static void loadData() {
		GameData.load();
	}

	public static CombatEngine fight(String missionId) {
		new MissionBuilder(SpecStore.getSpec(MissionSpec.class, missionId)).load();
		// The mission builder fills the singleton, so each fight call replaces the battle an
		// earlier call made.
		CombatEngine engine = CombatEngine.getInstance();
		engine.deployFleets();
		return engine;
	}

	public static void run(CombatEngine engine, float seconds) {
		// About seconds × 60 frames, give or take one from float rounding in t.
		for (float t = 0; t < seconds; t += 1 / 60f) {
			engine.advance(1 / 60f, new InputEventList());
		}
	}

	public static Ship ship(CombatEngine engine, int side, String hullId) {
		for (Object o : engine.getObjects().getList(Ship.class)) {
			Ship ship = (Ship) o;
			// The first match in list order is returned; null when the side has no ship of that
			// hull.
			if (ship.getOwner() == side && ship.getHullSpec().getHullId().equals(hullId)) return ship;
		}
		return null;
	}

	/** Puts the ship still at the place, flown by hand, and makes it every enemy's target: it alone stays on its side's side. */
	public static Ship stillTarget(CombatEngine engine, Ship ship, float x, float y) {
		for (Object o : engine.getObjects().getList(Ship.class)) {
			Ship other = (Ship) o;
			if (other != ship && other.getOwner() == ship.getOwner()) engine.removeObject(other);
		}
		return place(ship, x, y);
	}

	/** Puts the ship still at the place, facing up, flown by hand (its AI taken off). */
	public static Ship place(Ship ship, float x, float y) {
		// With no AI, the ship acts only on the commands a test gives it.
		ship.setAI(null);
		ship.getLocation().set(x, y);
		ship.getVelocity().set(0, 0);
		ship.setAngularVelocity(0);
		ship.setFacing(90);
		return ship;
	}
}
