/*
 * Tracks the fighters launched from one carrier bay as a wing. Members are added from outside.
 * Each advance drops the destroyed fighters, hands landed ones to the bay, and marks others as
 * returning when they need a refit or the wing is recalled. The leader is not stored: it is
 * recomputed as the first live entry of the members list, so list order decides who leads. The
 * returning map holds one ReturningFighter per fighter sent home, and removeMember keeps it in
 * step with the members list. The leader's threat evaluator and movement controller are only held
 * here for other code to share.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.parts.FighterBay;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.loading.specs.FighterWingSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A wing of fighters from a carrier's bay. The first living member leads; the others follow it.
 * A fighter that is worn out or out of ammo (or every one, when the carrier calls them back)
 * returns to the bay to land, and the bay rearms it.
 */
public class FighterWing implements FighterWingAPI {

	/** What the wing as a whole is told to do. */
	public enum Order {
		FOLLOW_LEADER, RETURN_TO_CARRIER
	}

	/** A fighter below this hull level goes back to be repaired. */
	public static final float REFIT_HULL_LEVEL = 0.5f;

	private FighterWingSpec spec;
	private Ship source;
	private FighterBay bay;
	private int owner;
	/**
	 * Order matters here: the first member that is not a hulk is the leader, so removing or
	 * reordering entries changes who leads.
	 */
	private List<Ship> members = new ArrayList<Ship>();
	/**
	 * Only fighters sent home have an entry. Advance creates the entry once, and only removeMember
	 * drops it, so a fighter stays returning until it is removed from the wing.
	 */
	private Map<Ship, ReturningFighter> returning = new HashMap<Ship, ReturningFighter>();
	/**
	 * Advance sets this to RETURN_TO_CARRIER when the carrier retreats; only
	 * cancelOrderAndFollowLeader sets it back.
	 */
	private Order order = Order.FOLLOW_LEADER;
	private ShipAIContext leaderThreatEval;
	private MovementController leaderFlockingAI;
	private CombatFleetManager.DeployedFleetMember dfm;

	public FighterWing(FighterWingSpec spec, Ship source, FighterBay bay) {
		this.spec = spec;
		this.source = source;
		this.bay = bay;
		// Owner is read once here, and getWingOwner returns this copy rather than the carrier's
		// current owner.
		this.owner = source.getOwner();
	}

	public FighterWingSpec getSpec() {
		return spec;
	}

	/** The carrier the wing flies from. */
	public Ship getSourceShip() {
		return source;
	}

	/** The fleet member the wing was deployed as, when it was deployed on its own; else null. */
	public CombatFleetManager.DeployedFleetMember getDfm() {
		return dfm;
	}

	public int getWingOwner() {
		return owner;
	}

	/** How far from its carrier the wing fights. */
	public float getRange() {
		return spec.getRange();
	}

	public List<Ship> getMembers() {
		return members;
	}

	public void addMember(Ship fighter) {
		members.add(fighter);
	}

	public void removeMember(Ship fighter) {
		members.remove(fighter);
		// Also clears any return entry, so a removed fighter leaves no landing data behind.
		returning.remove(fighter);
	}

	/** The first member that is alive, or null. */
	public Ship getLeader() {
		// Hulks are skipped, so when the leader dies the next live member in list order takes over
		// with no bookkeeping. The result is null only when the list is empty or every member is a
		// hulk.
		for (Ship s : members) {
			if (!s.isHulk()) return s;
		}
		return null;
	}

	public boolean isLeader(Ship ship) {
		// Reference comparison against the freshly computed leader; a null ship counts as the
		// leader only when no member is alive.
		return ship == getLeader();
	}

	/** The ship the leader attacks. */
	public Ship getLeaderTarget() {
		Ship leader = getLeader();
		return leader == null ? null : leader.getShipTarget();
	}

	public ShipAIContext getLeaderThreatEval() {
		return leaderThreatEval;
	}

	public void setLeaderThreatEval(ShipAIContext leaderThreatEval) {
		this.leaderThreatEval = leaderThreatEval;
	}

	public MovementController getLeaderFlockingAI() {
		return leaderFlockingAI;
	}

	public void setLeaderFlockingAI(MovementController leaderFlockingAI) {
		this.leaderFlockingAI = leaderFlockingAI;
	}

	public Order getOrder() {
		return order;
	}

	public void cancelOrderAndFollowLeader() {
		order = Order.FOLLOW_LEADER;
	}

	public boolean isCarrierAlive() {
		// A carrier that is no longer in play fails this test even if it is not a hulk.
		return source != null && !source.isHulk() && CombatEngine.getInstance().isInPlay(source);
	}

	public boolean isReturning(Ship ship) {
		return returning.containsKey(ship);
	}

	/** Where the returning fighter is to land, or null if it isn't returning. */
	public ReturningFighter getReturnData(Ship ship) {
		return returning.get(ship);
	}

	/** Whether the fighter should go back to its bay: hull below REFIT_HULL_LEVEL, or every weapon that uses ammo empty. */
	public boolean fighterNeedsRefit(Ship ship) {
		// Example: at hull level 0.4 the fighter returns whatever its ammo.
		if (ship.getHullLevel() < REFIT_HULL_LEVEL) return true;
		boolean usesAmmo = false;
		for (Weapon w : ship.getAllWeapons()) {
			// Weapons without ammo neither keep nor send the fighter home. Any ammo weapon with
			// rounds left keeps it out, so a fighter with only non-ammo weapons returns only for
			// hull damage.
			if (!w.usesAmmo()) continue;
			if (w.getAmmo() > 0) return false;
			usesAmmo = true;
		}
		// True only when the fighter has at least one ammo weapon and all of them are empty.
		return usesAmmo;
	}

	/**
	 * Drops members that were destroyed, sends to their bay those that need a refit (every one,
	 * when the carrier retreats), and hands the bay those that have landed.
	 */
	public void advance(float amount) {
		// The recall persists after the carrier stops retreating, until the order is cancelled.
		if (source != null && source.isRetreating()) order = Order.RETURN_TO_CARRIER;
		// Iterates a copy because removeMember changes the list inside the loop.
		for (Ship s : new ArrayList<Ship>(members)) {
			// Dead or out-of-play fighters are dropped first, so they are never landed or sent
			// home.
			if (s.isHulk() || !CombatEngine.getInstance().isInPlay(s)) {
				removeMember(s);
			} else if (s.isLanded()) {
				bay.land(s);
			} else if (!isReturning(s) && isCarrierAlive() && (order == Order.RETURN_TO_CARRIER || fighterNeedsRefit(s))) {
				returning.put(s, new ReturningFighter(s, bay));
			}
		}
	}

	/** A wing whose carrier is gone and whose fighters are all gone is over. */
	public boolean isDone() {
		// A wing with live fighters is not done even after its carrier dies, and an empty wing is
		// not done while its carrier is alive.
		return members.isEmpty() && !isCarrierAlive();
	}
}
