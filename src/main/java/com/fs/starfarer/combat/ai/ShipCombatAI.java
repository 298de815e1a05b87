/*
 * Picks, for one AI-controlled combat ship, either a movement maneuver or a target to attack
 * directly, each time chooseManeuver is called. The ship's orders come from its side's task
 * manager, keyed on the ship's deployed fleet member, which is looked up lazily and kept once
 * found. Wing fighters that must stay with a living carrier get an escort maneuver, and other wing
 * fighters get nothing. Otherwise the order decides the path: combat tasks go through
 * chooseTaskManeuver, retreat builds a retreat maneuver, and search-and-destroy or no orders go
 * through chooseFallbackManeuver. A null result means nothing was chosen this call, and
 * isManeuverBlocked tells whether a nearby threat caused the hold.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.ai.movement.maneuvers.EscortTargetManeuverV3;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.MoveToManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.RetreatManeuver;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatOrders;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.prototype.Utils;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class ShipCombatAI {

	public static final float CLOSE_RANGE = 1750;
	public static final float MEDIUM_RANGE = 1000;
	
	private Ship ship;
	private MovementController movementController;
	private Maneuver.ManeuverContext aiContext;
	
	private boolean pendingRetreat = false;
	/**
	 * Copied from the fleet member when refreshDeployedMember first finds one.
	 */
	private boolean carrier = false;
	
	private CombatFleetManager.DeployedFleetMember deployedMember;
	private CombatTaskManager taskManager;
	private CombatFleetManager fleetManager;
	
	private final AttackAIModule attackAI;
	
	/**
	 * Reset at the start of every chooseManeuver call and set only in chooseTaskManeuver, where a
	 * threat near the task target makes the ship hold instead of moving.
	 */
	private boolean maneuverBlocked = false;
	
	private boolean inEngageRange = false;
	
	
	public ShipCombatAI(final Ship ship, final MovementController movementController, final AttackAIModule attackAI, final Maneuver.ManeuverContext aiContext) {
		this.ship = ship;
		this.movementController = movementController;
		this.attackAI = attackAI;
		this.aiContext = aiContext;
		
		// Both managers come from the original owner, and the ally flag selects which of that
		// side's task managers supplies this ship's orders.
		this.fleetManager = CombatEngine.getInstance().getFleetManager(this.ship.getOriginalOwner());
		this.taskManager = this.fleetManager.getTaskManager(ship.isAlly());
		
		// The ship may not be registered as deployed yet, so the lookup is retried on each
		// getDeployedMember call until it succeeds.
		refreshDeployedMember();
	}
	
	
	private CombatFleetManager.DeployedFleetMember getDeployedMember() {
		refreshDeployedMember();
		return this.deployedMember;
	}
	
	
	/**
	 * Looks up only while the cached member is null, so once a member is found it is never
	 * replaced.
	 */
	private void refreshDeployedMember() {
		if (this.fleetManager != null && this.deployedMember == null) {
			this.deployedMember = this.fleetManager.getDeployedFleetMember(this.ship);
			if (this.deployedMember != null) { // refresh carrier status upon new deployment
				this.carrier = this.deployedMember.getMember().isCarrier();
			}
		}
	}
	
	
	/**
	 * Depends only on the RETREAT order; the ship's own retreating flag is not read.
	 */
	public boolean isRetreating() {
      if (getOrders().getOrder() == CombatOrders.Order.RETREAT) {
    	  return true;
      }
      return false;
	}
	
	
	/**
	 * Returns s itself when it has no wing, otherwise the closest member that is not a hulk, or
	 * null if every member is a hulk; s is not skipped, so if it is in the list and alive it wins
	 * at distance zero.
	 */
	private Ship findNearestWingMember(Ship s) {
		if (s.getWing() == null) return s;
		
		List<Ship> fighters = s.getWing().getMembers();
		float minDist = Float.MAX_VALUE;
		Ship pick = null;
		for (Ship f : fighters) {
			if (f.isHulk()) continue;
			float dist = Utils.getDistance(s.getLocation(), f.getLocation());
			if (dist < minDist) {
				minDist = dist;
				pick = f;
			}
		}
		return pick;
	}
	
	
	/**
	 * The member passed in may still be null if the ship has not been found among the deployed
	 * members.
	 */
	public CombatOrders getOrders() {
		return this.taskManager.getOrdersForFleetMember(getDeployedMember());
	}
	
	public boolean hasOrders() {
		if (this.taskManager.getOrdersForFleetMember(getDeployedMember()).getOrder() != CombatOrders.Order.NO_ORDERS ) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Choose a new maneuver for this ship.
	 */
	public ManeuverChoice chooseManeuver() {
	
		ManeuverChoice choice = new ManeuverChoice();
		
		CombatOrders orders = getOrders();
		
		// Cleared here so a block recorded in an earlier call does not carry over when the next
		// choice succeeds.
		maneuverBlocked = false;
		
		// Escort applies only when the wing has a source ship, its carrier is alive, and the wing
		// either always escorts or the carrier has pulled its fighters back.
		if (this.ship.getWing() != null && this.ship.getWing().getSourceShip() != null && this.ship.getWing().isCarrierAlive() &&
				(this.ship.getWing().getSpec().isAlwaysEscort() || this.ship.getWing().getSourceShip().isPullBackFighters())) {
			choice.maneuver = new EscortTargetManeuverV3(this.ship, this.ship.getWing().getSourceShip(), this.attackAI, this.movementController, this.aiContext);
			choice.priority = 2f;
			return choice;
		}
		
		
		if (this.ship.isFighter() && this.ship.getWing() != null) {
			// fighters in a wing get no maneuver of their own here
			return null;
		}
		
		
		// Orders not listed here leave the switch and return the empty choice, with no maneuver
		// and priority zero.
		switch (orders.getOrder()) {
		case CARRY_OUT_COMBAT_TASK:
			return chooseTaskManeuver(orders);
			
		case RETREAT:
			choice.maneuver = new RetreatManeuver(this.ship, this.movementController, this.aiContext);
			choice.priority = 3;
			// Marks the ship as retreating while keeping its current direct-retreat setting.
			this.ship.setRetreating(true, this.ship.isDirectRetreat());
			break;
			
		case SEARCH_AND_DESTROY:
		case NO_ORDERS:
			return chooseFallbackManeuver();
		}
		
		return choice;
	}
	
	
	
	/**
	 * A chain of early null returns: the ship moves only if its nearest ship has a lower HullSize
	 * ordinal, it is neither overloaded nor venting, both fleets exist, it is not on
	 * search-and-destroy or full assault, and threat within 2000 is below its baseline. Only then
	 * does it head for the deployed ally under most threat.
	 */
	protected ManeuverChoice chooseFallbackManeuver() {
		Ship nearestShip = CombatAIUtils.findNearestShip(this.ship);
		if (nearestShip == null) return null;
		
		if (nearestShip.getHullSize().ordinal() >= this.ship.getHullSize().ordinal()) {
			return null;
		}
		
		if (this.ship.getFluxTracker().isOverloadedOrVenting()) {
			return null;
		}
		
		CombatFleetManager fm = CombatEngine.getInstance().getFleetManager(this.ship.getOriginalOwner());	
		if (CombatEngine.getInstance().getEnemyFleetManager(this.ship.getOriginalOwner()) == null || fm == null) {
			return null;
		}
		
		if (getOrders().getOrder() == CombatOrders.Order.SEARCH_AND_DESTROY ||
			fm.getTaskManager(this.ship.isAlly()).isFullAssault()) {
			return null;
		}
		
		if (CombatAIUtils.computeThreatInArc(this.ship, 0, 360, 2000, true) >= CombatAIUtils.getBaselineThreat(this.ship, false)) {
			return null; // It's dangerous here, let's not go in alone!
		}
		
		// head for the deployed ally facing the most threat
		CombatFleetManager.DeployedFleetMember best = null;
		// Starting at zero means an ally with no threat is never picked, and if no ally has
		// positive threat the method returns null.
		float maxThreat = 0;
		for (CombatFleetManager.DeployedFleetMember m : fm.getDeployed()) {
			if (m.getShip() == this.ship) continue;
			
			float threat = CombatAIUtils.computeThreatInArc(m.getShip(), 0, 360, 3000, true);
			if (threat > maxThreat) {
				maxThreat = threat;
				best = m;
			}
		}
		
		if (best == null) return null;
		
		// Already within 1500 units of that ally, so no move is needed.
		if (Utils.getDistance(this.ship.getLocation(), best.getShip().getLocation()) < 1500f) {
			return null;
		}
		
		ManeuverChoice choice = new ManeuverChoice();
		// The location is copied, so the destination stays fixed even as the ally moves.
		choice.maneuver = new MoveToManeuver(this.ship, new Vector2f(best.getShip().getLocation()), this.aiContext);
		choice.priority = 2f;
		// The flag records the nearest ship, not the ally being joined, as the maneuver target,
		// passing 3 as the second argument.
		this.ship.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.MANEUVER_TARGET, 3, nearestShip);
		return choice;
	}
	
	public boolean isManeuverBlocked() {
		return maneuverBlocked;
	}
	
	
	public void advance(float amount) {

	}


	/**
	 * Runs ordered checks on the distance to the task target: escort tasks first, then long-range
	 * intercept, then direct-attack cases, then a threat gate that may hold the ship, and finally
	 * a per-type switch that builds most move orders. Returns null when it yields neither a
	 * maneuver nor a target.
	 */
	private ManeuverChoice chooseTaskManeuver(CombatOrders orders) {
		ManeuverChoice choice = new ManeuverChoice();
		float dist = Utils.getDistance(this.ship.getLocation(), orders.getTask().getTarget().getLocation());
		if (orders.getTask().getType() == CombatTaskType.LIGHT_ESCORT ||
			orders.getTask().getType() == CombatTaskType.DESTROYER_ESCORT ||
			orders.getTask().getType() == CombatTaskType.FULL_ESCORT) {
			
			// The cast takes the escort task's target to be a deployed fleet member; inside 2000
			// units the ship follows that ship, beyond it moves to the target's location.
			if (dist < 2000) {
				choice.maneuver = new EscortTargetManeuverV3(this.ship, ((CombatFleetManager.DeployedFleetMember) orders.getTask().getTarget()).getShip(), this.attackAI, this.movementController, this.aiContext);
				choice.priority = 2f;
			}
			else {
				choice.maneuver = new MoveToManeuver(this.ship, orders.getTask().getTarget().getLocation(), this.aiContext);
				choice.priority = 2f;
			}
			return choice;
		}
		else if ((orders.getTask().getType() == CombatTaskType.INTERCEPT) &&
				 (dist > 2700f)) {
			// An intercept beyond 2700 closes the gap first; closer ones fall through to the
			// direct-attack check below.
			choice.maneuver = new MoveToManeuver(this.ship, orders.getTask().getTarget().getLocation(), this.aiContext);
			choice.priority = 2f;
			return choice;
		}
		
		if (dist > 1500) {
			this.inEngageRange = false;
		}
		
		int civ = orders.getTask().getType() == CombatTaskType.CIVILIAN_CRAFT ? 1 : 0;
		
		CombatTaskType type = orders.getTask().getType();
		
		// After these two checks a frigate counts hulls against FIGHTER and any other ship against
		// DESTROYER in the arc counts.
		ShipAPI.HullSize hostilityLimit = this.ship.getHullSize();
		if (this.ship.isFrigate()) {
			hostilityLimit = ShipAPI.HullSize.FIGHTER;
		}
		if (!this.ship.isFrigate()) {
			hostilityLimit = ShipAPI.HullSize.DESTROYER;
		}
		// Faster ships scan a narrower arc: max speed 100 gives 210 - 50 = 160 degrees, and any
		// speed of 200 or more gives the floor of 110.
		float threatArc = 210f - Math.min(this.ship.getMaxSpeed() * 0.5f, 100f);
		int destroyerThreat = CombatAIUtils.countShipsInArc(this.ship, orders.getTask().getTarget().getLocation(), threatArc, 1500, hostilityLimit, null);
		
		Vector2f location = orders.getTask().getTarget().getLocation();
		Ship closestShip = CombatAIUtils.findClosestShipToLocation(this.ship.getOwner(), location, false);
		CombatFleetManager.DeployedFleetMember closestMember = CombatEngine.getInstance().getFleetManager(this.ship.getOriginalOwner()).findClosestToLocation(location, false);
		// The large default makes memberDist >= dist hold when there is no other member, or when
		// the closest one is this ship.
		float memberDist = 1E10f;
		if (closestMember != null && closestMember.getShip() != this.ship) {
			memberDist = Utils.getDistance(closestMember.getLocation(), location);
		}
		float closestShipDist = Float.MAX_VALUE;
		if (closestShip != null) {
			closestShipDist = Utils.getDistance(closestShip.getLocation(), orders.getTask().getTarget().getLocation());
		}
		
		if (type == CombatTaskType.DEFEND || type == CombatTaskType.CONTROL ||
			type == CombatTaskType.HARASS || type == CombatTaskType.ENGAGE) {
			Ship threat = CombatAIUtils.findNearbyEnemy(this.ship, 3000f);
			// Example: with dist 2000, a closest ship 2500 from the target and an enemy within
			// 3000, 2500 > 2300 so the ship holds and reports itself blocked.
			if (closestShipDist > dist + 300f && dist < 3000f && threat != null) {
				maneuverBlocked = true;
				return null;
			}
		}
		
		// Carriers without the NO_AUTO_ESCORT hint treat STRIKE as holding at range rather than
		// closing in.
		boolean strikeAsCarrier = this.ship.isCarrier() &
				!this.ship.getHullSpec().getHints().contains(ShipHullSpecAPI.ShipTypeHints.NO_AUTO_ESCORT);
		
		// close enough to go straight for the task's target
		boolean permissive = (type == CombatTaskType.INTERCEPT ||
							  type == CombatTaskType.AVOID ||
							  type == CombatTaskType.STRIKE && !strikeAsCarrier);
		// Within 2700 units these tasks skip movement and hand the target ship straight to the
		// attack logic, with priority zero.
		if (permissive && dist < 2700f && orders.getTask().getTargetMember() != null)  {
			choice.target = orders.getTask().getTargetMember().getShip();
			choice.maneuver = null;
			choice.priority = 0;
			return choice;
		}
		
		boolean isBomber = false;
		boolean isSupport = false;
		if (this.ship.getWing() != null) {
			isBomber = this.ship.getWing().getSpec().isBomber();
			isSupport = this.ship.getWing().getSpec().isSupport();
		}
		
		// Bomber and support wings attack the task's target directly from as far as 3000 units.
		if ((isBomber || isSupport) && dist < 3000f && orders.getTask().getTargetMember() != null) {
			choice.target = orders.getTask().getTargetMember().getShip();
			choice.maneuver = null;
			choice.priority = 0;
			return choice;
		}
		
		// The threat gate skips civilian tasks, carrier groups beyond 1000, and bomber or support
		// ships on strike, engage or avoid. Capture and assault skip it only when no member is
		// closer, the target is not owned by this side, threat is zero and the closest ship is
		// beyond 2200. A strike force enters only with threat above zero and either no nearby
		// enemies or fire incoming.
		if (civ == 0 && (type != CombatTaskType.CARRIER_GROUP || !(dist > 1000f))
				&& (type != CombatTaskType.STRIKE || !isBomber && !isSupport)
				&& (type != CombatTaskType.ENGAGE || !isBomber && !isSupport)
				&& (type != CombatTaskType.AVOID || !isBomber && !isSupport)
				&& (type != CombatTaskType.CAPTURE && type != CombatTaskType.ASSAULT
					|| !(memberDist >= dist) || orders.getTask().getTarget().getOwner() == this.ship.getOwner()
					|| !(aiContext.getThreatEvaluator().getThreatLevel() <= 0f) || !(closestShipDist > 2200f))
				&& (type != CombatTaskType.STRIKE_FORCE && type != CombatTaskType.CIVILIAN_CRAFT
					|| !(aiContext.getThreatEvaluator().getThreatLevel() <= 0f)
					&& (!aiContext.getThreatEvaluator().hasNearbyEnemies() || aiContext.getThreatEvaluator().isUnderFire()))) {
			
			if (aiContext.getThreatEvaluator().isUnderFire() ||
					!aiContext.getThreatEvaluator().isSafe() && aiContext.getThreatEvaluator().getPrimaryThreat() != null ||
					aiContext.getThreatEvaluator().isThreatened() && destroyerThreat > 0) {
				// The arc widens as the target nears: at dist 1000 it is 90 + 20 = 110 degrees,
				// and from 3000 outward it stays at 90.
				float arc = 90f + Math.max(0f, 3000f - dist) * 0.01f;
				int threatsInArc = CombatAIUtils.countShipsInArc(this.ship, location, arc, dist + 1000f, hostilityLimit, null);
				CombatAIUtils.countShipsInArc(this.ship, location, 45f, dist + 1000f, hostilityLimit, null);
				// Under threat, the ship still moves, at priority 3, only when it is at least 1500
				// away and no counted hull lies in the arc; otherwise it holds.
				if (!(dist < 1500f) && threatsInArc <= 0) {
					choice.maneuver = new MoveToManeuver(this.ship, orders.getTask().getTarget().getLocation(), this.aiContext);
					choice.priority = 3f;
					return choice;
				}
				maneuverBlocked = true;
				return null;
			}
			
			if (dist < 2000f) {
				Ship threat = CombatAIUtils.findNearbyEnemy(this.ship, 3000f);
				// The target range is set to 3000 whether or not an enemy is found.
				aiContext.setMaxTargetRange(3000f);
				if (threat != null) {
					maneuverBlocked = true;
					return null;
				}
			}
		}
		
		
		// Most remaining task types simply move to the target's location at priority 1.
		switch (type) {
		case RECON:
		case STRIKE_FORCE:
		case RALLY_FIGHTERS:
		case CARRIER_GROUP:
		case CAPTURE:
		case CONTROL:
		case PATROL:
		case ASSAULT:
		case DEFEND:
		case RALLY_TASK_FORCE:
		case CIVILIAN_CRAFT:
		case HARASS:
			choice.maneuver = new MoveToManeuver(this.ship, orders.getTask().getTarget().getLocation(), this.aiContext);
			choice.priority = 1f;
			break;
			
		case STRIKE:
			if (strikeAsCarrier) {
				// carriers hold position just inside their strike range of the target
				float strikeRange = CombatAIUtils.getWeaponRange(this.ship, null);
				float margin = 200f;
				boolean maintainingRange = aiContext.getAIFlags().hasFlag(ShipwideAIFlags.AIFlags.MAINTAINING_STRIKE_RANGE);
				if (maintainingRange) {
					margin = 600f;
				}
				// Example with strike range 1000 and target 900 away: the flag is unset, so margin
				// is 200, 900 > 800, the flag is set for 5 to 10 seconds, and the ship moves to a
				// point 800 from the target on its own side. While the flag lasts the margin is
				// 600, so it moves in again to 400. Inside the threshold no maneuver is set and
				// the method returns null.
				if (dist > strikeRange - margin) {
					if (!maintainingRange) {
						aiContext.getAIFlags().setFlag(ShipwideAIFlags.AIFlags.MAINTAINING_STRIKE_RANGE,
								5f + (float) Math.random() * 5f);
					}
					Vector2f dest = Utils.normalize(Utils.difference(this.ship.getLocation(), location));
					dest.scale(strikeRange - margin);
					Vector2f.add(dest, location, dest);
					choice.maneuver = new MoveToManeuver(this.ship, dest, this.aiContext);
					choice.priority = 1f;
				}
			}
			break;
			
		case ENGAGE:
		case AVOID:
		case INTERCEPT:
			// Bombers and support with a target member reach here only beyond 3000 units; they get
			// the target directly, and if getShipIfShip gives null the method returns null.
			if (!isBomber && !isSupport || orders.getTask().getTargetMember() == null) {
				choice.maneuver = new MoveToManeuver(this.ship, orders.getTask().getTarget().getLocation(), this.aiContext);
				choice.priority = 1f;
				break;
			}
			choice.target = orders.getTask().getTargetMember().getShipIfShip();
			break;
			
		default:
			break;
		}
		
		if (choice.target == null && choice.maneuver == null) {
			return null;
		}
		return choice;
	}
	
	
	/**
	 * True only for a non-null ship that is not a hulk and is in the engine's current list of Ship
	 * objects.
	 */
	private boolean isShipActive(final Ship ship) {
		List<Ship> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		
		if (ship != null && !ship.isHulk() && ships.contains(ship)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Result of a choice: a null maneuver with a target means attack that ship directly.
	 * Priorities used above are 0 for direct targets, 1 for ordinary moves, 2 for escorts and
	 * fallback moves, and 3 for retreat or a move made under threat.
	 */
	public class ManeuverChoice {
		Maneuver maneuver;
		float priority;
		/** Seconds the maneuver runs before the next choice. */
		float duration = 1f;
		Ship target;
	}
}
