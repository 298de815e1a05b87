/*
 * Checks which handler the collision checker chooses for each pair of objects and what each
 * handler does. Ships that bump are pushed apart and damaged, a shot passes its own ship, an
 * unarmed missile bounces, colliding fighters trade momentum, asteroids chip each other, and
 * contacts land on shields or on hull outlines. Each test places objects directly and steps the
 * engine for one frame or a fraction of a second, then reads hitpoints, armor and velocities.
 */
package com.fs.starfarer.combat.collision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.Battles;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

/** Each contact goes to its handler, which applies its rule. */
public class CollisionTest extends Battles {

	/**
	 * Returns the ship's first weapon with this id, or null when the ship has none.
	 */
	private static Weapon weapon(Ship ship, String id) {
		for (Weapon w : ship.getAllWeapons()) {
			if (w.getId().equals(id)) return w;
		}
		return null;
	}

	@Test
	public void shipsThatBumpArePushedApartAndBothTakeDamage() {
		CombatEngine engine = fight("carrier_strike");
		Ship bastion = place(ship(engine, 0, "bastion"), 0, 0);
		// The harrier starts 150 units from the bastion, moving toward it at 100 units a second;
		// after half a second they must end up farther apart than they started.
		Ship harrier = place(ship(engine, 1, "harrier"), 0, 150);
		harrier.getVelocity().set(0, -100);
		float bastionHull = bastion.getHitpoints(), harrierHull = harrier.getHitpoints();
		run(engine, 0.5f);
		assertTrue(Utils.getDistance(bastion.getLocation(), harrier.getLocation()) > 150);
		// Either a hull or an armor loss counts, since armor may absorb the whole impact.
		assertTrue(bastion.getHitpoints() < bastionHull || bastion.getArmorGrid().getAverageArmorFraction() < 1f);
		assertTrue(harrier.getHitpoints() < harrierHull || harrier.getArmorGrid().getAverageArmorFraction() < 1f);
	}

	@Test
	public void aShotPassesItsOwnShipAndAnUnarmedMissileOnlyBounces() {
		CombatEngine engine = fight("carrier_strike");
		Ship harrier = place(ship(engine, 1, "harrier"), 0, 0);
		float hull = harrier.getHitpoints();
		// The shot is spawned at the centre of the very ship whose gun fired it; after 0.1 seconds
		// it is still in play and the hull is untouched.
		BallisticProjectile shot = new BallisticProjectile(weapon(harrier, "heavy_gun"), new Vector2f(0, 0), 90);
		engine.addObject(shot);
		run(engine, 0.1f);
		assertTrue(engine.isInPlay(shot));
		assertEquals(hull, harrier.getHitpoints(), 0.01f);

		Ship kestrel = place(ship(engine, 0, "kestrel"), 1000, 0);
		// The torpedo is spawned right on the kestrel with a null target; one frame in it is not
		// yet armed, so it bounces off, stays in play and deals no damage.
		Missile missile = new Missile(weapon(harrier, "torpedo"), new Vector2f(1000, 0), 0, null);
		engine.addObject(missile);
		hull = kestrel.getHitpoints();
		run(engine, 1 / 60f);
		assertFalse(missile.isArmed());
		assertTrue(engine.isInPlay(missile));
		assertEquals(hull, kestrel.getHitpoints(), 0.01f);
	}

	@Test
	public void fightersThatCollideShareTheirMomentumAndSpringApart() {
		CombatEngine engine = fight("carrier_strike");
		List<Ship> wasps = new ArrayList<Ship>();
		// Two side-0 wasp fighters 20 units apart close on each other at 100 units a second each,
		// so they touch within the first frame.
		for (int i = 0; i < 2; i++) {
			FleetMember member = new FleetMember(FleetMemberType.SHIP, "wasp_Fighter");
			member.setOwner(0);
			Ship wasp = new Ship(member);
			engine.addObject(wasp);
			wasps.add(place(wasp, 2000 + i * 20, 2000));
		}
		wasps.get(0).getVelocity().set(100, 0);
		wasps.get(1).getVelocity().set(-100, 0);
		run(engine, 1 / 60f);
		// The first fighter's x velocity reverses and the second mirrors it exactly, equal and
		// opposite, as expected for equal masses.
		assertTrue(wasps.get(0).getVelocity().x < 0);
		assertEquals(-wasps.get(0).getVelocity().x, wasps.get(1).getVelocity().x, 0.01f);
	}

	@Test
	public void asteroidsChipEachOtherButARingAsteroidSparesWhatItHits() {
		CombatEngine engine = fight("carrier_strike");
		Asteroid a = new Asteroid("graphics/asteroids/asteroid1.png", 1000, 20, 0, 50, 0);
		// b takes the extra true argument and is 30 units from a, so they touch at once; a keeps
		// all 1000 hitpoints while b loses some.
		Asteroid b = new Asteroid("graphics/asteroids/asteroid1.png", 1000, 20, 0, -50, 0, true);
		a.getLocation().set(2500, -2500);
		b.getLocation().set(2530, -2500);
		engine.addObject(a);
		engine.addObject(b);
		run(engine, 1 / 60f);
		assertEquals(1000, a.getHitpoints(), 0.01f);
		assertTrue(b.getHitpoints() < 1000);
	}

	@Test
	public void theHandlerTableKeepsShotsOffShotsAlliesAndFightersOffShips() {
		CombatEngine engine = fight("carrier_strike");
		CollisionChecker checker = engine.getCollisionChecker();
		Ship bastion = ship(engine, 0, "bastion");
		Ship harrier = ship(engine, 1, "harrier");
		Ship kestrel = ship(engine, 0, "kestrel");
		BallisticProjectile shot = new BallisticProjectile(weapon(harrier, "heavy_gun"), new Vector2f(), 0);
		BallisticProjectile otherShot = new BallisticProjectile(weapon(kestrel, "autocannon"), new Vector2f(), 0);
		// Two shots get no handler at all, so they pass through each other.
		assertNull(checker.getHandler(shot, otherShot));
		assertTrue(checker.getHandler(shot, bastion) instanceof DamageCollisionHandler);
		assertSame(checker.getDefaultCollisionHandler(), checker.getHandler(bastion, harrier));

		// This wasp is never given an owner or added to the engine; only its being a fighter
		// decides its handlers.
		FleetMember member = new FleetMember(FleetMemberType.SHIP, "wasp_Fighter");
		Ship wasp = new Ship(member);
		// A fighter against a ship gets no handler, while two fighters collide inelastically.
		assertNull(checker.getHandler(wasp, bastion));
		assertTrue(checker.getHandler(wasp, wasp) instanceof InelasticCollisionHandler);

		// Once the shot is PROJECTILE_NO_FF, it gets no handler against its own side's harrier,
		// although above it had a damage handler against the enemy bastion.
		shot.setCollisionClass(com.fs.starfarer.api.combat.CollisionClass.PROJECTILE_NO_FF);
		assertNull(checker.getHandler(shot, ship(engine, 1, "harrier")));
	}

	@Test
	public void contactsLandOnRaisedShieldsWithinTheirArcElseOnTheOutline() {
		CombatEngine engine = fight("carrier_strike");
		CollisionChecker checker = engine.getCollisionChecker();
		Ship kestrel = place(ship(engine, 0, "kestrel"), 0, 0);
		Ship harrier = ship(engine, 1, "harrier");
		// Three shots near the kestrel at the origin: ahead heading back at it, behind heading
		// into it, and beside at 60 units, out of reach.
		BallisticProjectile ahead = new BallisticProjectile(weapon(harrier, "heavy_gun"), new Vector2f(0, 30), 270);
		BallisticProjectile behind = new BallisticProjectile(weapon(harrier, "heavy_gun"), new Vector2f(0, -30), 90);
		BallisticProjectile beside = new BallisticProjectile(weapon(harrier, "heavy_gun"), new Vector2f(60, 0), 90);
		// With shields down, the ahead shot hits the hull outline and the shot beside finds no
		// contact.
		assertFalse(checker.findContact(ahead, kestrel, 1 / 60f).secondShield);
		assertNull(checker.findContact(beside, kestrel, 1 / 60f));

		// The shield is raised and given a second to come up, the ship is put back at the origin
		// in case it drifted, and one more frame updates the shield's position.
		kestrel.giveCommand(new Ship.ShipCommandData(Ship.ShipCommand.TOGGLE_SHIELD, null));
		run(engine, 1f);
		place(kestrel, 0, 0);
		run(engine, 1 / 60f);
		CollisionChecker.Contact front = checker.findContact(ahead, kestrel, 1 / 60f);
		assertTrue(front.secondShield);
		// The front contact lies on the shield circle, exactly one shield radius from the shield's
		// centre.
		assertEquals(kestrel.getShield().getRadius(), Utils.getDistance(front.point, kestrel.getShield().getLocation()), 0.01f);
		// The shot from behind falls outside the shield's arc, so it still lands on the outline.
		assertFalse(checker.findContact(behind, kestrel, 1 / 60f).secondShield);
	}
}
