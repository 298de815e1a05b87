/*
 * Runs ship, fighter and drone AI, task assignment, timed AI flags, danger tracking and collision
 * analysis inside missions set up by the Battles base, and asserts on positions, flux, targets and
 * orders after the engine has stepped through set spans of simulated seconds. Each test builds its
 * own engine with fight, so nothing carries from one test to the next. The ship, place and
 * stillTarget helpers find a ship by side and id and put it at fixed coordinates. That way the
 * outcome depends only on the AI code being exercised.
 */
package com.fs.starfarer.combat.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.combat.Battles;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.BattlefieldWaypoint;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.DroneLauncherSystem;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.combat.tasks.CombatOrders;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.combat.tasks.TaskCompatibility;
import com.fs.starfarer.prototype.Utils;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

/** The AI flying the ships of the missions, as the title screen starts them. */
public class CombatAITest extends Battles {

	@Test
	public void aShipClosesOnAnEnemyAndFiresAtIt() {
		CombatEngine engine = fight("carrier_strike");
		Ship kestrel = ship(engine, 0, "kestrel");
		// The kestrel starts with no AI while the bastion already has a BasicShipAI, so the test
		// installs one itself and everything the kestrel then does comes from that AI.
		assertNull(kestrel.getAI());
		assertTrue(ship(engine, 0, "bastion").getAI() instanceof BasicShipAI);
		kestrel.setAI(new BasicShipAI(kestrel));
		Ship harrier = stillTarget(engine, ship(engine, 1, "harrier"), 0, 0);
		float start = Utils.getDistance(kestrel.getLocation(), harrier.getLocation());
		run(engine, 20f);
		assertEquals(harrier, kestrel.getShipTarget());
		// Over 20 seconds the kestrel must close more than 800 units on the harrier, and the
		// harrier's armor falling below full shows that shots actually landed.
		assertTrue(Utils.getDistance(kestrel.getLocation(), harrier.getLocation()) < start - 800f);
		assertTrue(harrier.getArmorGrid().getAverageArmorFraction() < 1f);
	}

	@Test
	public void aShipVentsWhenSafeAndBacksOffWhenNot() {
		CombatEngine engine = fight("carrier_strike");
		Ship kestrel = ship(engine, 0, "kestrel");
		kestrel.setAI(new BasicShipAI(kestrel));
		// Every side-1 ship is moved to (2500, 2500), far from the kestrel, so the AI sees no
		// threat and may vent at 80% flux.
		for (Object o : engine.getObjects().getList(Ship.class)) {
			if (((Ship) o).getOwner() == 1) place((Ship) o, 2500, 2500);
		}
		kestrel.getFluxTracker().setCurrFlux(kestrel.getMaxFlux() * 0.8f);
		run(engine, 2f);
		assertTrue(kestrel.getFluxTracker().isVenting());

		// The second half builds a fresh engine so that the venting state from the first half
		// cannot carry over.
		engine = fight("carrier_strike");
		kestrel = ship(engine, 0, "kestrel");
		kestrel.setAI(new BasicShipAI(kestrel));
		Ship harrier = stillTarget(engine, ship(engine, 1, "harrier"), 0, 0);
		// The kestrel starts 500 units from the harrier held at the origin, close enough that
		// venting would leave it exposed.
		kestrel.getLocation().set(0, -500);
		kestrel.setFacing(90);
		// Soft and hard flux are both set to 90%; with an enemy this near, the AI must not vent
		// and must instead open the gap beyond 600 units from its start at 500.
		kestrel.getFluxTracker().setCurrFlux(kestrel.getMaxFlux() * 0.9f);
		kestrel.getFluxTracker().setHardFlux(kestrel.getMaxFlux() * 0.9f);
		run(engine, 3f);
		assertFalse(kestrel.getFluxTracker().isVenting());
		assertTrue(Utils.getDistance(kestrel.getLocation(), harrier.getLocation()) > 600f);
	}

	@Test
	public void autofireTurnsGroupsOffAtHighFluxAndOnAgainWhenItFalls() {
		CombatEngine engine = fight("carrier_strike");
		Ship harrier = ship(engine, 1, "harrier");
		// far from the fight, so that only the flux set here counts
		harrier.getLocation().set(2800, 2800);
		WeaponGroup autocannons = harrier.getWeaponGroup(1);
		assertTrue(autocannons.isFiringAtWill());
		// Flux is reset before each half-second step because the ship would otherwise dissipate
		// it; ten steps give the autofire logic 5 seconds at a steady 95%.
		for (int i = 0; i < 10; i++) {
			harrier.getFluxTracker().setCurrFlux(harrier.getMaxFlux() * 0.95f);
			run(engine, 0.5f);
		}
		assertFalse(autocannons.isFiringAtWill());
		// Sixteen half-second steps, 8 seconds at zero flux, are allowed for the group to come
		// back on.
		for (int i = 0; i < 16; i++) {
			harrier.getFluxTracker().setCurrFlux(0);
			run(engine, 0.5f);
		}
		assertTrue(autocannons.isFiringAtWill());
	}

	@Test
	public void aCarrierLaunchesFightersThatAttackLandToRearmAndRelaunch() {
		CombatEngine engine = fight("carrier_strike");
		// flown by no one, the carrier holds still while its fighters come and go
		Ship bastion = ship(engine, 0, "bastion");
		// With no AI, the carrier only launches and recovers its wings and does not move.
		bastion.setAI(null);
		run(engine, 3f);
		// After 3 seconds, two wings are active across the whole battle.
		assertEquals(2, engine.getActiveFighterWings().size());
		FighterWing wing = bastion.getLaunchBays().get(0).getWing();
		assertEquals(3, wing.getMembers().size());
		Ship fighter = wing.getMembers().get(1);
		assertTrue(fighter.getAI() instanceof FighterAI);
		run(engine, 5f);
		assertNotNull(fighter.getShipTarget());
		assertTrue(fighter.getShipTarget().isEnemyOf(fighter));

		// Emptying every weapon is what should send the fighter home to rearm.
		for (Weapon w : fighter.getAllWeapons()) w.setAmmo(0);
		// the enemies held still far off, so that none harries the fighter on its way home
		for (Object o : engine.getObjects().getList(Ship.class)) {
			if (((Ship) o).getOwner() == 1) place((Ship) o, 2500, 2500);
		}
		boolean landed = false;
		// Steps one frame at a time for up to 30 seconds and stops as soon as the fighter leaves
		// play, which is taken as it having landed.
		for (int i = 0; i < 60 * 30 && !landed; i++) {
			run(engine, 1 / 60f);
			landed = !engine.isInPlay(fighter);
		}
		assertTrue(landed);
		assertFalse(wing.getMembers().contains(fighter));
		// Running until half a second before the wing's refit time runs out, the fighter must
		// still be out of play, so it is not relaunched early.
		run(engine, wing.getSpec().getRefitTime() - 0.5f);
		assertFalse(engine.isInPlay(fighter));
		// Then up to 10 more seconds, frame by frame, are allowed for the relaunch.
		for (int i = 0; i < 60 * 10 && !engine.isInPlay(fighter); i++) {
			run(engine, 1 / 60f);
		}
		assertTrue(engine.isInPlay(fighter));
		assertTrue(wing.getMembers().contains(fighter));
		// The same Ship object comes back with its first weapon at full ammo, so the refit
		// restores the ammo taken away above.
		assertEquals(fighter.getAllWeapons().get(0).getMaxAmmo(), fighter.getAllWeapons().get(0).getAmmo());
	}

	@Test
	public void dronesDieWithTheirMothership() {
		CombatEngine engine = fight("carrier_strike");
		Ship warden = stillTarget(engine, ship(engine, 1, "harrier_warden"), 0, 2000);
		// The USE_SYSTEM command fires the drone launcher; 2 seconds later it holds two drones.
		warden.giveCommand(new Ship.ShipCommandData(Ship.ShipCommand.USE_SYSTEM, null));
		run(engine, 2f);
		DroneLauncherSystem launcher = (DroneLauncherSystem) warden.getSystem();
		assertEquals(2, launcher.getDrones().size());
		Ship drone = launcher.getDrones().get(0);
		assertTrue(drone.isDrone());
		assertFalse(drone.isHulk());

		// Once the mothership becomes a hulk, within 0.1 seconds each drone must be a hulk as well
		// and must pass to owner 100.
		warden.setHulk(true);
		run(engine, 0.1f);
		assertTrue(drone.isHulk());
		assertEquals(100, drone.getOwner());
	}

	@Test
	public void aPhaseShipCloaksUnderFire() {
		CombatEngine engine = fight("ambush");
		Ship shade = ship(engine, 1, "shade");
		Ship kestrel = place(engine.getPlayerShip(), 0, 0);
		shade.getLocation().set(0, 1200);
		// Two quiet seconds first confirm that the shade does not phase when no shot is coming.
		run(engine, 2f);
		assertFalse(shade.isPhased());
		Weapon gun = kestrel.getAllWeapons().get(0);
		boolean phased = false;
		// Every sixth frame, ten shots a second, a projectile from the kestrel's first weapon is
		// spawned 250 units below the shade at heading 90; the loop allows 1.5 seconds for the
		// shade to phase.
		for (int i = 0; i < 90 && !phased; i++) {
			if (i % 6 == 0) {
				engine.addObject(new BallisticProjectile(gun, new Vector2f(shade.getLocation().x, shade.getLocation().y - 250), 90));
			}
			run(engine, 1 / 60f);
			phased = shade.isPhased();
		}
		assertTrue(phased);
		// The incoming-damage flag must be set as well, since the phase reaction is tied to it.
		assertTrue(shade.getAIFlags().hasFlag(AIFlags.HAS_INCOMING_DAMAGE));
	}

	@Test
	public void theTaskRegistryRunsTheHighestPriorityFirstAndDropsDuplicates() {
		CombatEngine engine = fight("ambush");
		CombatFleetManager side = engine.getFleetManager(1);
		CombatTaskManager tasks = side.getTaskManager(false);
		// Removing the admiral AI means only the tasks added here decide side 1's orders.
		side.setAdmiralAI(null);
		BattleObjective buoy = (BattleObjective) engine.getObjects().getList(BattleObjective.class).get(0);
		CombatFleetManager.DeployedFleetMember enemy = engine.getFleetManager(0).getDeployed().get(0);
		CombatTask capture = new CombatTask(CombatTaskType.CAPTURE, buoy, 1);
		CombatTask engage = new CombatTask(CombatTaskType.ENGAGE, enemy, 5);
		tasks.addTask(capture);
		tasks.addTask(engage);
		// This third task matches the engage task in type, target and priority 5, so the registry
		// drops it and the count stays at 2.
		tasks.addTask(new CombatTask(CombatTaskType.ENGAGE, enemy, 5));
		assertEquals(2, tasks.getTasks().countTasks());
		// After one tick, every deployed member of side 1 carries out the priority-5 engage task
		// rather than the priority-1 capture.
		run(engine, 0.1f);
		for (CombatFleetManager.DeployedFleetMember dfm : side.getDeployed()) {
			CombatOrders orders = tasks.getOrdersForFleetMember(dfm);
			assertEquals(CombatOrders.Order.CARRY_OUT_COMBAT_TASK, orders.getOrder());
			assertEquals(engage, orders.getTask());
		}
		// Once the engage task on that enemy is removed, the next tick hands out the capture task
		// instead.
		tasks.getTasks().removeTasks(CombatTaskType.ENGAGE, enemy);
		run(engine, 0.1f);
		assertEquals(capture, tasks.getOrdersForFleetMember(side.getDeployed().get(0)).getTask());
	}

	@Test
	public void taskCompatibilityFitsEachKindOfTaskToItsKindOfTarget() {
		CombatEngine engine = fight("ambush");
		BattleObjective buoy = (BattleObjective) engine.getObjects().getList(BattleObjective.class).get(0);
		// The first argument is side 0, the side the target is judged from: a buoy is there to
		// capture, not to defend.
		assertTrue(TaskCompatibility.isApplicable(0, buoy, CombatTaskType.CAPTURE));
		assertFalse(TaskCompatibility.isApplicable(0, buoy, CombatTaskType.DEFEND));
		CombatFleetManager.DeployedFleetMember own = engine.getFleetManager(0).getDeployed().get(0);
		CombatFleetManager.DeployedFleetMember enemy = engine.getFleetManager(1).getDeployed().get(0);
		assertTrue(TaskCompatibility.isApplicable(0, own, CombatTaskType.FULL_ESCORT));
		assertFalse(TaskCompatibility.isApplicable(0, own, CombatTaskType.ENGAGE));
		assertTrue(TaskCompatibility.isApplicable(0, enemy, CombatTaskType.ENGAGE));
		assertFalse(TaskCompatibility.isApplicable(0, enemy, CombatTaskType.LIGHT_ESCORT));
		// A waypoint owned by side 0 at the origin counts as a friendly waypoint from side 0's
		// point of view.
		BattlefieldWaypoint waypoint = new BattlefieldWaypoint(0, new Vector2f(), false);
		assertEquals(TaskCompatibility.TargetCategory.FRIENDLY_WAYPOINT, TaskCompatibility.classify(0, waypoint));
		assertTrue(TaskCompatibility.isApplicable(0, waypoint, CombatTaskType.RECON));
	}

	@Test
	public void aFlagSetWithATimeDropsWhenItRunsOutAndKeepsItsValue() {
		ShipwideAIFlags flags = new ShipwideAIFlags();
		// BACK_OFF_MIN_RANGE is set for 2 seconds with the custom value 3700, while BACK_OFF is
		// set with no time given.
		flags.setFlag(AIFlags.BACK_OFF_MIN_RANGE, 2f, 3700f);
		flags.setFlag(AIFlags.BACK_OFF);
		// After 1.5 seconds the timed flag and its value are still there, but the flag set without
		// a time has not survived the advance.
		flags.advance(1.5f);
		assertTrue(flags.hasFlag(AIFlags.BACK_OFF_MIN_RANGE));
		assertEquals(3700f, flags.getCustom(AIFlags.BACK_OFF_MIN_RANGE));
		assertFalse(flags.hasFlag(AIFlags.BACK_OFF));
		// The total now reaches 2.5 seconds, past the 2 given, so both the flag and its custom
		// value are gone.
		flags.advance(1f);
		assertFalse(flags.hasFlag(AIFlags.BACK_OFF_MIN_RANGE));
		assertNull(flags.getCustom(AIFlags.BACK_OFF_MIN_RANGE));
	}

	@Test
	public void theDangerTrackerCountsShotsOnACollisionCourseAndNotThoseThatMiss() {
		CombatEngine engine = fight("ambush");
		Ship kestrel = place(ship(engine, 1, "kestrel"), 0, 2500);
		Weapon gun = place(engine.getPlayerShip(), 0, 0).getAllWeapons().get(0);
		// The tracker is built directly with a fresh set of flags, so only the shots added below
		// count.
		DangerTracker tracker = new DangerTracker(kestrel, new ShipwideAIFlags());
		// This shot starts at (300, 2200) heading 90, and the ship at (0, 2500) is not in its
		// path, so there is no danger and the safe time stays at SAFE_TIME.
		engine.addObject(new BallisticProjectile(gun, new Vector2f(300, 2200), 90));
		tracker.update();
		assertFalse(tracker.isInDanger());
		assertEquals(DangerTracker.SAFE_TIME, tracker.getSafeTime(), 0f);
		// This shot starts 400 units straight below the kestrel; danger is reported with a safe
		// time between 0.3 and 0.6 seconds.
		engine.addObject(new BallisticProjectile(gun, new Vector2f(0, 2100), 90));
		tracker.update();
		assertTrue(tracker.isInDanger());
		assertTrue(tracker.getSafeTime() > 0.3f && tracker.getSafeTime() < 0.6f);
		// Incoming damage equals one shot's damage even though the first shot is still in play, so
		// shots that miss add nothing.
		assertEquals(gun.getSpec().getDerivedStats().getDamagePerShot(), tracker.getIncomingDamage(), 0.01f);
	}

	@Test
	public void aFighterGoesBackToRefitWhenWornOrOutOfAmmoAndItsWingRetreatsWithoutItsCarrier() {
		CombatEngine engine = fight("carrier_strike");
		run(engine, 3f);
		FighterWing wing = ship(engine, 0, "bastion").getLaunchBays().get(0).getWing();
		Ship fighter = wing.getMembers().get(0);
		assertFalse(wing.fighterNeedsRefit(fighter));
		// At 40% hull the fighter needs a refit even with ammo left.
		fighter.setHitpoints(fighter.getMaxHitpoints() * 0.4f);
		assertTrue(wing.fighterNeedsRefit(fighter));
		// One 0.1-second tick lets the wing switch the fighter to returning.
		run(engine, 0.1f);
		assertTrue(wing.isReturning(fighter));

		// the carrier leaves the battle (a wreck would lose the mission, which names it)
		engine.removeObject(ship(engine, 0, "bastion"));
		assertFalse(wing.isCarrierAlive());
		run(engine, 2f);
		// After 2 seconds the wing still has members, and every one of them is retreating.
		assertFalse(wing.getMembers().isEmpty());
		for (Ship s : wing.getMembers()) assertTrue(s.isRetreating());
	}

	@Test
	public void collisionAnalysisFindsWhatTheShipWouldHitAndTheWayClear() {
		CombatEngine engine = fight("carrier_strike");
		Ship kestrel = place(ship(engine, 0, "kestrel"), 0, 0);
		Ship harrier = place(ship(engine, 1, "harrier"), 0, 600);
		// The module is built for the kestrel with a null second argument and given the harrier,
		// 600 units ahead along y, as its only obstacle.
		com.fs.starfarer.combat.ai.collisions.CollisionAnalysisModule analysis =
				new com.fs.starfarer.combat.ai.collisions.CollisionAnalysisModule(kestrel, null);
		analysis.registerShip(harrier);
		// At 100 units a second no collision is imminent, while at 400 one is, and the harrier is
		// the object in the way.
		kestrel.getVelocity().set(0, 100);
		analysis.advance(0.1f);
		assertFalse(analysis.isCollisionImminent());
		kestrel.getVelocity().set(0, 400);
		analysis.advance(0.1f);
		assertTrue(analysis.isCollisionImminent());
		assertEquals(harrier, analysis.getBlockingObject());
		// The avoidance vector points straight sideways, with an x component of magnitude 1.
		analysis.computeAvoidance();
		assertEquals(1f, Math.abs(analysis.getAvoidanceVector().x), 0.01f);
		// Once the kestrel moves along x and no longer heads for the harrier, the avoidance vector
		// is cleared to null.
		kestrel.getVelocity().set(400, 0);
		analysis.advance(0.1f);
		assertNull(analysis.getAvoidanceVector());
	}
}
