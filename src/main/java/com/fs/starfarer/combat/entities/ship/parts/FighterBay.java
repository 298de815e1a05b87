/*
 * Runs one bay and its wing. advance runs every frame: on its first call it forms the wing with a
 * null ready entry for each fighter to be built. After that it ticks refit timers, moves finished
 * fighters to ready, and queues a build for every fighter not accounted for. It launches at most
 * one ready fighter per LAUNCH_INTERVAL while the carrier isn't overloaded. land takes a fighter
 * out of the battle into the refit queue, and launch restores a fighter and returns it to the wing
 * and the engine.
 */
package com.fs.starfarer.combat.entities.ship.parts;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.FighterAI;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.WeaponSlotSpec;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * A carrier's launch bay and the wing it keeps in the air: it launches the wing's fighters one by
 * one, takes back those that land, rearms and repairs them and launches them again, and builds a
 * new fighter for each one lost, each after the wing's refit time.
 */
public class FighterBay {
	/** Seconds between two fighters leaving the same bay. */
	public static final float LAUNCH_INTERVAL = 0.5f;
	/** How fast a fighter leaves the bay, on top of the carrier's velocity. */
	public static final float LAUNCH_SPEED = 100f;

	private Ship ship;
	private WeaponSlotSpec slot;
	private FighterWingSpec spec;
	private FighterWing wing;
	/**
	 * Fighters waiting to launch, in order; null means a new fighter to be built at launch.
	 */
	private List<Ship> ready = new ArrayList<Ship>();
	/**
	 * Parallel to refitting: refitTimes.get(i) is the time left for refitting.get(i), so both
	 * lists must change together.
	 */
	private List<Float> refitTimes = new ArrayList<Float>();
	private List<Ship> refitting = new ArrayList<Ship>();
	/**
	 * Starts at the interval so the first ready fighter launches on the first frame.
	 */
	private float sinceLaunch = LAUNCH_INTERVAL;

	public FighterBay(Ship ship, WeaponSlotSpec slot, FighterWingSpec spec) {
		this.ship = ship;
		this.slot = slot;
		this.spec = spec;
	}

	/** The carrier. */
	public Ship getShip() {
		return ship;
	}

	/** The wing this bay launches; null until the carrier enters the battle. */
	public FighterWing getWing() {
		return wing;
	}

	/** Where the bay is in the world. */
	public Vector2f getLocation() {
		return slot.computePosition(ship);
	}

	/**
	 * Once the carrier is in the battle: forms the wing with all its fighters ready, then launches
	 * the ready ones, moves refitted fighters to the ready ones and builds replacements for those lost.
	 */
	public void advance(float amount) {
		CombatEngine engine = CombatEngine.getInstance();
		if (wing == null) {
			wing = new FighterWing(spec, ship, this);
			engine.getActiveFighterWings().add(wing);
			// The wing's full complement starts ready as nulls, so fighters are built as they
			// launch rather than all at once.
			for (int i = 0; i < spec.getNumFighters(); i++) ready.add(null);
		}
		// Iterates backward so removing an entry does not skip the next one.
		for (int i = refitting.size() - 1; i >= 0; i--) {
			refitTimes.set(i, refitTimes.get(i) - amount);
			if (refitTimes.get(i) <= 0) {
				ready.add(refitting.get(i));
				refitting.remove(i);
				refitTimes.remove(i);
			}
		}
		// Fighters in none of the wing, ready or refitting lists were lost, and each gets a new
		// build. Example: 4 fighters with 2 in the wing, 1 ready and 0 refitting gives 1 lost.
		int lost = spec.getNumFighters() - wing.getMembers().size() - ready.size() - refitting.size();
		for (int i = 0; i < lost; i++) startRefit(null);
		sinceLaunch += amount;
		// Only one fighter launches per frame, and none while the carrier is overloaded.
		if (!ready.isEmpty() && sinceLaunch >= LAUNCH_INTERVAL && !ship.getFluxTracker().isOverloaded()) {
			launch(ready.remove(0));
			sinceLaunch = 0;
		}
	}

	/** Puts a fighter (null: a new one to build) in the bay to be ready after the refit time. */
	private void startRefit(Ship fighter) {
		refitting.add(fighter);
		refitTimes.add(spec.getRefitTime());
	}

	/** The fighter set down in this bay: it leaves the battle to be rearmed and repaired. */
	public void land(Ship fighter) {
		CombatEngine.getInstance().removeObject(fighter);
		// The fighter leaves the wing as it enters refitting, so advance's loss count neither
		// counts it twice nor builds a replacement for it.
		wing.removeMember(fighter);
		startRefit(fighter);
	}

	/** Sends the fighter (a new one if null) out of the bay, whole and rearmed. */
	private void launch(Ship fighter) {
		if (fighter == null) {
			FleetMember member = new FleetMember(FleetMemberType.SHIP, spec.getVariantId());
			member.setOwner(ship.getOwner());
			fighter = new Ship(member);
		}
		// A relaunched fighter is reset to full hull, zero flux and full ammo. Hard flux is
		// cleared after current flux because it is capped by it.
		fighter.abortLanding();
		fighter.setHitpoints(fighter.getMaxHitpoints());
		fighter.getFluxTracker().setCurrFlux(0);
		fighter.getFluxTracker().setHardFlux(0);
		for (Weapon w : fighter.getAllWeapons()) w.resetAmmo();
		fighter.setOwner(ship.getOwner());
		fighter.getLocation().set(getLocation());
		fighter.setFacing(ship.getFacing());
		Vector2f out = Utils.getUnitVector(ship.getFacing());
		out.scale(LAUNCH_SPEED);
		// The fighter leaves at the carrier's velocity plus LAUNCH_SPEED along the carrier's
		// facing.
		fighter.getVelocity().set(Vector2f.add(ship.getVelocity(), out, null));
		fighter.setWing(wing);
		wing.addMember(fighter);
		fighter.setAI(new FighterAI(fighter, wing));
		CombatEngine.getInstance().addObject(fighter);
	}
}
