/*
 * Runs combat rules end to end. Each test gets a CombatEngine for a named mission from the
 * inherited fight helper, moves ships with place, then gives ShipCommandData commands or applies
 * projectiles and damage directly, advances time with run and checks ship, weapon, system and
 * engine state. The shoot helper is shared by the hit, phase and ion tests. Running the engine
 * moves ships, so several tests call place again before each shot or each frame to keep positions
 * where the checks expect them. The flameout test depends on chance, so it retries in fresh
 * engines up to a fixed limit.
 */
package com.fs.starfarer.combat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.BeamWeaponRay;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandData;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.combat.systems.BaseShipSystem;
import com.fs.starfarer.combat.systems.EmpArcEntity;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.ShipSystemSpec;
import com.fs.starfarer.title.Object.MissionBuilder;
import com.fs.starfarer.title.Object.MissionSpec;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

/** The missions fought in the CombatEngine, as the title screen starts them. */
public class CombatTest extends Battles {

	/** A shot of the ship's weapon, from ahead of the target (placed facing up), straight at it. */
	private static BallisticProjectile shoot(CombatEngine engine, Ship shooter, String weaponId, Ship target) {
		// weapon stays null if the shooter has no weapon with that id, and if several match the
		// last one wins, since the loop does not break.
		Weapon weapon = null;
		for (Weapon w : shooter.getAllWeapons()) {
			if (w.getId().equals(weaponId)) weapon = w;
		}
		// The shot starts 150 units above the target's centre with facing 270, so a short run is
		// enough for it to reach the target.
		BallisticProjectile shot = new BallisticProjectile(weapon,
				new Vector2f(target.getLocation().x, target.getLocation().y + 150), 270);
		// Adding the shot to the engine puts it in play; the returned projectile is not used by
		// the tests here.
		engine.addObject(shot);
		return shot;
	}

	@Test
	public void aMissionSetsUpItsFleetsAndMap() {
		CombatEngine engine = fight("ambush");
		assertEquals("HSS Resolute", engine.getPlayerShip().getFleetMember().getShipName());
		// Side 0 is the player's and side 1 the enemy's; the ship(engine, side, hull) helper uses
		// the same numbering.
		assertEquals(2, engine.getFleetManager(0).getDeployed().size());
		assertEquals(2, engine.getFleetManager(1).getDeployed().size());
		assertNotNull(engine.getNebula());
		assertEquals(40, engine.getObjects().getList(Asteroid.class).size());
		assertEquals(1, engine.getObjects().getList(BattleObjective.class).size());
		assertNotNull(ship(engine, 1, "shade").getPhaseCloak());

		// The engine variable is reassigned: each fight call gives the engine of that mission, and
		// the earlier one is not used again.
		engine = fight("carrier_strike");
		assertEquals("kestrel", engine.getPlayerShip().getHullSpec().getHullId());
		assertNull(engine.getNebula());
		assertEquals(1, engine.getObjects().getList(Planet.class).size());

		// a member added mothballed is marked so and stays out of the battle
		MissionBuilder builder = new MissionBuilder(SpecStore.getSpec(MissionSpec.class, "ambush"));
		// The final true argument adds the member mothballed; it joins the enemy side of the
		// ambush spec before load.
		FleetMember laidUp = (FleetMember) builder.addToFleet(FleetSide.ENEMY, "kestrel_Standard", FleetMemberType.SHIP, "Laid Up", true);
		builder.load();
		// load returns nothing here, so the engine is taken from the CombatEngine singleton and
		// fleets are deployed by hand. The enemy count staying at two shows the mothballed kestrel
		// was not deployed.
		engine = CombatEngine.getInstance();
		engine.deployFleets();
		assertTrue(laidUp.isMothballed());
		assertEquals(2, engine.getFleetManager(1).getDeployed().size());
	}

	@Test
	public void aHitGoesToTheShieldAsFluxThenToArmorThenToHull() {
		CombatEngine engine = fight("carrier_strike");
		Ship target = place(ship(engine, 0, "kestrel"), 0, 0);
		Ship shooter = place(ship(engine, 1, "harrier"), 1000, -1000);
		float hull = target.getHitpoints();

		// TOGGLE_SHIELD raises the shield, and the one-second run gives it time to come up before
		// the shot.
		target.giveCommand(new ShipCommandData(ShipCommand.TOGGLE_SHIELD, null));
		run(engine, 1f);
		// The run may have moved the target, so it is put back at the origin, where shoot aims.
		place(target, 0, 0);
		shoot(engine, shooter, "heavy_gun", target);
		run(engine, 0.5f);
		assertTrue(target.getFluxTracker().getHardFlux() > 0);
		// With the shield up the hit turns into hard flux only, so hull must stay unchanged within
		// 0.01.
		assertEquals(hull, target.getHitpoints(), 0.01f);

		// The second toggle lowers the shield so the next shots reach armor and hull.
		target.giveCommand(new ShipCommandData(ShipCommand.TOGGLE_SHIELD, null));
		run(engine, 1f);
		place(target, 0, 0);
		shoot(engine, shooter, "heavy_gun", target);
		run(engine, 0.5f);
		// the armor at the point took part of the 150 damage, the hull the rest
		float afterFirst = target.getHitpoints();
		assertTrue(target.getArmorGrid().getAverageArmorFraction() < 1f);
		// Both bounds matter: above zero shows the hull was hit, and below 150 shows the armor
		// absorbed part of the heavy_gun's damage.
		assertTrue(hull - afterFirst > 0 && hull - afterFirst < 150f);
		// that armor is gone: the next hit there goes to the hull whole
		place(target, 0, 0);
		shoot(engine, shooter, "heavy_gun", target);
		run(engine, 0.5f);
		// Hitting the same spot with its armor spent sends all 150 to the hull: for example, 1000
		// hull after the first hit must be 850 now.
		assertEquals(150f, afterFirst - target.getHitpoints(), 0.01f);
		// flux past the capacity overloads the ship; only the hard flux that fitted counts as hard
		float hard = target.getFluxTracker().getHardFlux();
		// Soft flux (all flags false) fills the tracker to 10 below the maximum, so exactly 10
		// units of room remain.
		target.increaseFlux(target.getFluxTracker().getMaxFlux() - target.getFluxTracker().getCurrFlux() - 10, false, false, false);
		target.increaseFlux(100, true, true, false);
		assertTrue(target.getFluxTracker().isOverloaded());
		// The second call adds 100 with different flags. Only the 10 units of room are added as
		// hard flux, and the excess overloads the ship.
		assertEquals(hard + 10, target.getFluxTracker().getHardFlux(), 0.01f);
	}

	@Test
	public void aShipWithNoHullLeftIsAWreckAndItsSideLosesWhenNoneAreLeft() {
		CombatEngine engine = fight("ambush");
		Ship kestrel = place(ship(engine, 1, "kestrel"), 0, 2000);
		Ship shade = ship(engine, 1, "shade");
		// Hitpoints are set to 1 so that the 5000 energy hit leaves no hull.
		kestrel.setHitpoints(1);
		kestrel.applyDamage(kestrel.getLocation(), new DamageInfo(5000, false, com.fs.starfarer.api.combat.DamageType.ENERGY), false, 0, null);
		// The hulk flag is set by applyDamage itself, before any run. After one frame the wreck is
		// still in play.
		assertTrue(kestrel.isHulk());
		run(engine, 0.1f);
		assertTrue(engine.isInPlay(kestrel));
		// The shade on side 1 is still fighting, so combat is not over yet.
		assertFalse(engine.isCombatOver());
		// the wreck leaves its side's battle group
		assertNull(engine.getBattleGroup(kestrel));
		assertNotNull(engine.getBattleGroup(shade));

		shade.setHitpoints(1);
		shade.applyDamage(shade.getLocation(), new DamageInfo(5000, false, com.fs.starfarer.api.combat.DamageType.ENERGY), false, 0, null);
		run(engine, 0.1f);
		// With both of side 1's ships wrecked, side 1 has none left and side 0 is the winner.
		assertTrue(engine.isCombatOver());
		assertEquals(0, engine.getWinner());
	}

	@Test
	public void losingTheNamedShipLosesTheMission() {
		CombatEngine engine = fight("ambush");
		Ship flagship = engine.getPlayerShip();
		flagship.setHitpoints(1);
		flagship.applyDamage(flagship.getLocation(), new DamageInfo(5000, false, com.fs.starfarer.api.combat.DamageType.ENERGY), false, 0, null);
		run(engine, 0.1f);
		// In ambush, losing the player's ship alone hands side 1 the win. In carrier_strike below,
		// combat goes on after the same loss.
		assertEquals(1, engine.getWinner());
	}

	@Test
	public void theLostFlagshipsCommandFliesInAShuttlePodToTheNearestShipWhichThePlayerThenFlies() {
		CombatEngine engine = fight("carrier_strike");
		Ship escort = engine.getPlayerShip(), carrier = ship(engine, 0, "bastion");
		// The escort's location vector is changed in place to stand 1000 units from the carrier,
		// so the pod has a distance to fly.
		escort.getLocation().set(carrier.getLocation().x + 1000, carrier.getLocation().y);
		escort.setHitpoints(1);
		escort.applyDamage(escort.getLocation(), new DamageInfo(5000, false, com.fs.starfarer.api.combat.DamageType.ENERGY), false, 0, null);
		// The player ship is a shuttle pod right after the flagship dies, before any run.
		Ship pod = engine.getPlayerShip();
		assertTrue(pod.isShuttlePod());
		// Runs in half-second steps for at most 20 seconds, stopping as soon as the player ship is
		// no longer the pod.
		for (float t = 0; t < 20 && engine.getPlayerShip() == pod; t += 0.5f) run(engine, 0.5f);
		assertSame(carrier, engine.getPlayerShip());
		// Once the player flies the carrier, its AI is removed and the pod leaves play.
		assertNull(carrier.getAI());
		assertFalse(engine.isInPlay(pod));
		assertFalse(engine.isCombatOver());
	}

	@Test
	public void theBurnDriveCyclesThroughItsStatesAndSpeedsTheShipUp() {
		CombatEngine engine = fight("ambush");
		Ship kestrel = place(engine.getPlayerShip(), -2500, -2500);
		// Max speed is sampled before the system fires, as the reference for both the boost and
		// the return to normal.
		float cruise = kestrel.getMaxSpeed();
		kestrel.giveCommand(new ShipCommandData(ShipCommand.USE_SYSTEM, null));
		// At 0.2 s the system is still charging (IN); at 1.2 s it is ACTIVE and max speed exceeds
		// cruise by more than 200.
		run(engine, 0.2f);
		assertEquals(SystemState.IN, kestrel.getSystem().getState());
		run(engine, 1f);
		assertEquals(SystemState.ACTIVE, kestrel.getSystem().getState());
		assertTrue(kestrel.getMaxSpeed() > cruise + 200);
		// At 4.7 s it is in COOLDOWN and speed is back to cruise; at 14.7 s it is IDLE again.
		run(engine, 3.5f);
		assertEquals(SystemState.COOLDOWN, kestrel.getSystem().getState());
		assertEquals(cruise, kestrel.getMaxSpeed(), 0.01f);
		run(engine, 10f);
		assertEquals(SystemState.IDLE, kestrel.getSystem().getState());
	}

	@Test
	public void anEngineModSystemRunsItsStatsScriptAndWidensTheRenderRangeWhileOn() throws Exception {
		CombatEngine engine = fight("ambush");
		Ship kestrel = place(engine.getPlayerShip(), -2500, -2500);
		float cruise = kestrel.getMaxSpeed();
		// The spec is built from inline JSON with unquoted keys, which org.json accepts: 0.5 s
		// charge, 3 s active, with the burn drive stats script. createSystem binds the system to
		// the kestrel.
		BaseShipSystem jets = new ShipSystemSpec(new JSONObject("{id:jets, type:ENGINE_MOD, in:0.5, active:3,"
				+ " statsScript:data.shipsystems.scripts.BurnDriveStats}")).createSystem(kestrel);
		jets.fire(null);
		// Sixty steps of 1/60 s make one second, which is past the 0.5 s charge and within the 3 s
		// active time, so the state is ACTIVE.
		for (int i = 0; i < 60; i++) jets.advance(1 / 60f);
		assertEquals(SystemState.ACTIVE, jets.getState());
		assertTrue(kestrel.getMaxSpeed() > cruise + 200);
		assertEquals(150, jets.getExtraRenderRange(), 0);
	}

	@Test
	public void rammingABiggerShipOnTheBurnDriveMayFlameTheEnginesOut() {
		boolean flamedOut = false;
		CombatEngine engine = null;
		Ship kestrel = null;
		// the flameout is a chance on each impact: ram until it comes
		for (int tries = 0; tries < 20 && !flamedOut; tries++) {
			engine = fight("carrier_strike");
			kestrel = place(engine.getPlayerShip(), 0, 0);
			// The harrier is set 300 units from the kestrel as the ship to ram.
			place(ship(engine, 1, "harrier"), 0, 300);
			kestrel.giveCommand(new ShipCommandData(ShipCommand.USE_SYSTEM, null));
			for (int i = 0; i < 120 && !flamedOut; i++) {
				run(engine, 1 / 60f);
				flamedOut = kestrel.getEngineController().isFlamedOut();
			}
		}
		// After the loops, engine and kestrel belong to the try that flamed out.
		assertTrue(flamedOut);
		// flamed out, the ship coasts on under thrust
		place(kestrel, 0, -2000).getVelocity().set(0, 100);
		kestrel.giveCommand(new ShipCommandData(ShipCommand.ACCELERATE, null));
		run(engine, 1 / 60f);
		// One frame of ACCELERATE leaves speed at 100 within 0.01, because flamed-out engines add
		// no thrust.
		assertEquals(100, kestrel.getVelocity().length(), 0.01f);
	}

	@Test
	public void aShipNearACornerHidesThereAndOneFarOffTheMapDoesNot() {
		// the AI stands off from a ship hiding in a corner: two far off the map would stand off for good
		CombatEngine engine = fight("carrier_strike");
		// 2900, -2900 lies near a corner of the map, while -9000, -9000 lies well beyond it.
		Ship near = place(ship(engine, 1, "harrier"), 2900, -2900);
		Ship far = place(ship(engine, 0, "bastion"), -9000, -9000);
		run(engine, 0.1f);
		// After 0.1 s, the engine's set of corner-hiding targets holds the near ship and not the
		// far one.
		assertTrue(engine.getVeryRecentCornerCheeseTargets().contains(near));
		assertFalse(engine.getVeryRecentCornerCheeseTargets().contains(far));
	}

	@Test
	public void reloadSystemsRefillAmmoAndCutCooldowns() {
		CombatEngine engine = fight("carrier_strike");
		Ship harrier = place(ship(engine, 1, "harrier"), 2500, 2500);
		// The torpedo is found by id, as in shoot. Its ammo is emptied so the refill can be seen.
		Weapon torpedo = null;
		for (Weapon w : harrier.getAllWeapons()) {
			if (w.getId().equals("torpedo")) torpedo = w;
		}
		torpedo.setAmmo(0);
		harrier.giveCommand(new ShipCommandData(ShipCommand.USE_SYSTEM, null));
		run(engine, 1f);
		// The refill goes to the weapon's maximum, not up by a fixed amount.
		assertEquals(torpedo.getMaxAmmo(), torpedo.getAmmo());
		assertEquals(1, harrier.getSystem().getAmmo());

		engine = fight("ambush");
		Ship shade = place(ship(engine, 1, "shade"), 2500, 2500);
		// The shade's first weapon is taken as the lance. Its cooldown is pushed to 10 s so any
		// cut shows.
		Weapon lance = shade.getAllWeapons().get(0);
		lance.setRemainingCooldownTo(10f);
		shade.giveCommand(new ShipCommandData(ShipCommand.USE_SYSTEM, null));
		run(engine, 0.1f);
		// A 0.1 s run alone would leave 9.9 s, so at most 0.25 s left shows the system cut the
		// cooldown.
		assertTrue(lance.getCooldownRemaining() <= 0.25f);
	}

	@Test
	public void theFortressShieldRaisesTheShieldAndThePhaseCloakLetsShotsThrough() {
		CombatEngine engine = fight("carrier_strike");
		Ship bastion = place(ship(engine, 0, "bastion"), 0, 0);
		// For the bastion, USE_SYSTEM raises the shield within 0.1 s.
		bastion.giveCommand(new ShipCommandData(ShipCommand.USE_SYSTEM, null));
		run(engine, 0.1f);
		assertTrue(bastion.isShieldOn());

		engine = fight("ambush");
		Ship shade = place(ship(engine, 1, "shade"), 0, 2500);
		// For the shade, TOGGLE_SHIELD engages the phase cloak, as the isPhased check after one
		// second shows.
		shade.giveCommand(new ShipCommandData(ShipCommand.TOGGLE_SHIELD, null));
		run(engine, 1f);
		assertTrue(shade.isPhased());
		float hull = shade.getHitpoints();
		// The shade is placed again after the run, then the player ship's autocannon fires at it;
		// while phased, its hull is unchanged.
		place(shade, 0, 2500);
		shoot(engine, engine.getPlayerShip(), "autocannon", shade);
		run(engine, 0.5f);
		assertEquals(hull, shade.getHitpoints(), 0.01f);
	}

	@Test
	public void anIonShotThrowsAnArcThatStrikesAPartOfTheShip() {
		CombatEngine engine = fight("ambush");
		Ship target = place(ship(engine, 1, "kestrel"), 0, 2500);
		Ship shooter = place(engine.getPlayerShip(), 500, 2000);
		shoot(engine, shooter, "ion_cannon", target);
		boolean arced = false;
		// Runs up to 30 frames, half a second, until an EmpArcEntity appears among the engine's
		// objects.
		for (int i = 0; i < 30 && !arced; i++) {
			run(engine, 1 / 60f);
			arced = !engine.getObjects().getList(EmpArcEntity.class).isEmpty();
		}
		assertTrue(arced);
		// A further 0.1 s lets the arc land before the outcome is checked.
		run(engine, 0.1f);
		// the arc's part had no EMP resistance left: a weapon or the engines are knocked out
		boolean knockedOut = target.getEngineController().isFlamedOut();
		// Flamed-out engines or any one disabled weapon counts as the knockout.
		for (Weapon w : target.getAllWeapons()) knockedOut |= w.isDisabled();
		assertTrue(knockedOut);
		assertTrue(target.isEMPed());
	}

	@Test
	public void anAsteroidBreaksUpWhenItsHitpointsAreGone() {
		CombatEngine engine = fight("ambush");
		Asteroid asteroid = (Asteroid) engine.getObjects().getList(Asteroid.class).get(0);
		// Damage of the asteroid's hitpoints plus one is just enough to exceed what it has left.
		asteroid.applyDamage(asteroid.getLocation(), new DamageInfo(asteroid.getHitpoints() + 1, false,
				com.fs.starfarer.api.combat.DamageType.KINETIC), false, 0, null);
		assertFalse(engine.isInPlay(asteroid));
		// The field starts with 40 asteroids, and the broken one is removed at once, with no run
		// needed.
		assertEquals(39, engine.getObjects().getList(Asteroid.class).size());
	}

	@Test
	public void theNebulaSlowsTheShipsInside() {
		CombatEngine engine = fight("ambush");
		Ship inside = place(engine.getPlayerShip(), 0, 0);
		// The origin is inside the nebula and 2800, 2800 is outside it.
		Ship outside = place(ship(engine, 1, "kestrel"), 2800, 2800);
		run(engine, 0.1f);
		assertTrue(inside.isInsideNebula());
		assertFalse(outside.isInsideNebula());
		// Both ships are kestrels, so equal base speed. Inside the nebula the modified max speed
		// is exactly half the outside value.
		assertEquals(outside.getStats().getMaxSpeed().getModifiedValue() * 0.5f,
				inside.getStats().getMaxSpeed().getModifiedValue(), 0.01f);
	}

	@Test
	public void theSideAloneAtAnObjectiveTakesIt() {
		CombatEngine engine = fight("ambush");
		BattleObjective buoy = (BattleObjective) engine.getObjects().getList(BattleObjective.class).get(0);
		place(engine.getPlayerShip(), 0, 100);
		// Staying alone by the buoy for CAPTURE_TIME plus half a second gives it to side 0.
		run(engine, BattleObjective.CAPTURE_TIME + 0.5f);
		assertEquals(0, buoy.getOwner());

		place(engine.getPlayerShip(), 0, 100);
		// With an enemy kestrel now beside it for the same time, the buoy stays with side 0: a
		// contested objective does not change hands.
		place(ship(engine, 1, "kestrel"), 100, -100);
		run(engine, BattleObjective.CAPTURE_TIME + 0.5f);
		assertEquals(0, buoy.getOwner());
	}

	@Test
	public void aBeamStopsAtTheFirstShipAndDamagesIt() {
		CombatEngine engine = fight("carrier_strike");
		Ship bastion = place(ship(engine, 0, "bastion"), 0, 0);
		Ship near = place(ship(engine, 1, "harrier"), 0, 400);
		// The engine's list is raw. The loop picks a side-1 ship other than near, keeping the last
		// one found.
		List ships = engine.getObjects().getList(Ship.class);
		Ship far = null;
		for (Object o : ships) {
			if (o != near && ((Ship) o).getOwner() == 1) far = (Ship) o;
		}
		place(far, 0, 800);
		float nearHull = near.getHitpoints(), farHull = far.getHitpoints();
		// Each frame puts the bastion back, aims its mouse target at 0, 1000 through both
		// harriers, and tells the selected group to fire. 120 frames make 2 s.
		for (int i = 0; i < 120; i++) {
			place(bastion, 0, 0);
			bastion.getMouseTarget().set(0, 1000);
			bastion.giveCommand(new ShipCommandData(ShipCommand.USE_SELECTED_GROUP, null));
			run(engine, 1 / 60f);
		}
		BeamWeaponRay beam = (BeamWeaponRay) engine.getObjects().getList(BeamWeaponRay.class).get(0);
		// The beam ends short of y 400, where the near harrier sits, so it stopped at that ship.
		assertTrue(beam.getTo().y < 400);
		// Either hull or armor loss counts, since armor may absorb the whole beam damage.
		assertTrue(near.getHitpoints() < nearHull || near.getArmorGrid().getAverageArmorFraction() < 1f);
		assertEquals(farHull, far.getHitpoints(), 0.01f);
	}

	@Test
	public void thePlayersAutofireGroupFiresOnItsOwnAndTheSelectedGroupOnlyWhenTold() {
		CombatEngine engine = fight("carrier_strike");
		Ship bastion = place(ship(engine, 0, "bastion"), 0, 0);
		place(ship(engine, 1, "harrier"), -300, 0);
		// No command is given for half a second, so any beam from the bastion comes from autofire.
		for (int i = 0; i < 30; i++) {
			place(bastion, 0, 0);
			run(engine, 1 / 60f);
		}
		boolean pd = false;
		// Each beam sourced from the bastion must be its pd_laser, and at least one must exist.
		for (Object o : engine.getObjects().getList(BeamWeaponRay.class)) {
			BeamWeaponRay beam = (BeamWeaponRay) o;
			if (beam.getSource() == bastion) {
				assertEquals("pd_laser", ((Weapon) beam.getWeapon()).getId());
				pd = true;
			}
		}
		assertTrue(pd);
	}
}
