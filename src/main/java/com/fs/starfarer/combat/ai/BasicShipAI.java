/*
 * Runs one AI-controlled ship each frame. It feeds its evaluators, keeps a one-entry maneuver
 * queue filled, and then drives the venting, weapon, shield and system sub-AIs from the chosen
 * target. The constructor wires the helpers in dependency order and gives them all one
 * ShipwideAIFlags object, so flags set by one module steer the others. advance runs its steps in a
 * fixed order: evaluation, then maneuver choice and movement, then collisions, then the combat
 * modules. Orders reach it through notifyNewOrderGivenToBattleGroup and cancelCurrentManeuver,
 * which empty the queue so that the next frame picks again.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShieldAPI.ShieldType;
import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.combat.BattleGroup;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.attack.AttackGroup;
import com.fs.starfarer.combat.ai.attack.WeaponGroupAIState;
import com.fs.starfarer.combat.ai.movement.BasicEngineAI;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.ManeuverQueue;
import com.fs.starfarer.combat.ai.movement.maneuvers.MoveToManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.PursueManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.RetreatManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.StrafeTargetManeuverV2;
import com.fs.starfarer.combat.ai.movement.maneuvers.WaitManeuver;
import com.fs.starfarer.combat.ai.system.SystemAI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * The AI of a warship that the player doesn't fly. Each frame it weighs the threats, keeps its
 * flags, picks a target and a maneuver (its orders' when no enemy is in reach, else closing on the
 * target; backing off when its flags say so; leaving when ordered to retreat), flies it, decides
 * on venting, fires through its attack module, and runs its shield (or phase cloak) and ship
 * system AIs.
 */
public class BasicShipAI implements AI, Maneuver.ManeuverContext, Orderable, ShipAIPlugin {
	/** How far past its engagement range an enemy still makes the ship fight rather than follow orders. */
	public static final float ENGAGE_MARGIN = 1000f;
	/** How near other ships and rocks are watched to steer clear of them. */
	public static final float OBSTACLE_RANGE = 1000f;
	/** Seconds a chosen maneuver runs before the ship picks again. */
	public static final float MANEUVER_TIME = 1f;

	private Ship ship;
	/**
	 * Shared with the attack, evaluation, flag, venting, shield and system modules, which all read
	 * and write the same flag set.
	 */
	private ShipwideAIFlags flags = new ShipwideAIFlags();
	private ShipAIConfig config = new ShipAIConfig();
	private BasicEngineAI engineAI;
	private MovementController movement;
	private AttackAIModule attackAI;
	private ShipAIContext threatEval;
	private CircumstanceEvaluation eval;
	private ShipAIFlagController flagController;
	private VentingAI ventingAI;
	private ManeuverPlugin shieldAI;
	private SystemAI systemAI;
	private ShipCombatAI orderResponse;
	private ManeuverQueue sequence;
	/**
	 * Gates watchObstacles so the scan of all objects is not done every frame.
	 */
	private IntervalTracker obstacleInterval = new IntervalTracker(0.25f, 0.5f);
	/**
	 * True only while the target came from the orders; such a target survives later picks until it
	 * is null, a hulk or out of play.
	 */
	private boolean keepTarget;
	/**
	 * A one-shot limit for the nearest-enemy search; pickManeuver resets it to Float.MAX_VALUE
	 * after every pick.
	 */
	private float maxTargetRange = Float.MAX_VALUE;
	/**
	 * Kept so that a chase of the same target can be resumed instead of rebuilt.
	 */
	private Maneuver lastManeuver;

	public BasicShipAI(Ship ship) {
		this.ship = ship;
		engineAI = new BasicEngineAI(ship);
		// Construction order matters: movement needs engineAI, the evaluators need movement, and
		// the later modules need threatEval.
		movement = new MovementController(ship, engineAI, this);
		attackAI = new AttackAIModule(ship, flags);
		threatEval = new ShipAIContext(ship, this, movement);
		eval = new CircumstanceEvaluation(ship, flags);
		eval.setTrackAllies(true);
		eval.setTrackMissiles(true);
		flagController = new ShipAIFlagController(ship, threatEval, movement, this, flags);
		ventingAI = new VentingAI(ship, threatEval, movement, this, flags);
		// A phase hull takes precedence over shields; with no shield and no phase cloak, shieldAI
		// stays null, which advance checks before using it.
		if (ship.getHullSpec().getShieldSpec() != null && ship.getHullSpec().getShieldSpec().getType() == ShieldType.PHASE) {
			shieldAI = new PhaseSystemAI(ship, flags, this, true);
		} else if (ship.getShield() != null && ship.getShield().isOmni()) {
			shieldAI = new OmniShieldAI(ship, flags);
		} else if (ship.getShield() != null) {
			shieldAI = new FrontShieldAI(ship, flags);
		}
		if (ship.getSystem() != null) {
			systemAI = ship.getSystem().getSpec().createSystemAI(ship, flags, threatEval, attackAI, movement, this);
		}
		orderResponse = new ShipCombatAI(ship, movement, attackAI, this);
		sequence = new ManeuverQueue(ship);
	}

	public void advance(float amount) {
		flags.advance(amount);
		threatEval.advance(amount);
		eval.advance(amount);
		flagController.advance(amount);
		watchObstacles(amount);

		// Picking both before and after advancing means a maneuver that runs out this frame is
		// replaced at once, so the queue is never empty when it executes.
		if (sequence.isEmpty()) pickManeuver();
		sequence.advance(amount);
		if (sequence.isEmpty()) pickManeuver();
		if (sequence.isInterruptible()) {
			sequence.execute();
		} else {
			movement.steer(amount);
			engineAI.advance(amount);
		}
		movement.updateCollisions(amount);

		Ship target = ship.getShipTarget();
		ventingAI.updateVenting(amount, target);
		// With no target the aim point is null, and the attack module still advances with it.
		Vector2f aim = target == null ? null : CombatAIUtils.getAimPoint(ship, ship.getAimAccuracy(), target, attackAI.getMaxFiringRange());
		attackAI.advance(amount, threatEval, aim);
		// The shield and system AIs use the avoidance vector that movement holds after this
		// frame's steering and collision updates.
		if (shieldAI != null) shieldAI.applyManeuver(amount, threatEval, movement.getAvoidanceVector(), null, target);
		if (systemAI != null) systemAI.advanceSystem(amount, movement.getAvoidanceVector(), movement.getSafeLocation(), target);
	}

	/** Registers the ships and rocks near the ship with its movement controller, a few times a second. */
	private void watchObstacles(float amount) {
		obstacleInterval.advance(amount);
		if (!obstacleInterval.intervalElapsed()) return;
		List<Object> objects = CombatEngine.getInstance().getObjects().getList(Object.class);
		for (Object o : objects) {
			if (!(o instanceof Ship) && !(o instanceof Asteroid)) continue;
			// The ship itself and its current target are never registered as obstacles.
			if (o == ship || o == ship.getShipTarget()) continue;
			Vector2f loc = o instanceof Ship ? ((Ship) o).getLocation() : ((Asteroid) o).getLocation();
			// Distance is measured center to center; the sizes of the objects are not added to
			// OBSTACLE_RANGE.
			if (Utils.getDistance(loc, ship.getLocation()) < OBSTACLE_RANGE) movement.registerObject(o);
		}
	}

	/**
	 * Picks the target (the one the orders name, else the nearest enemy within the range allowed)
	 * and the maneuver: retreat when so ordered; back off when the flags say so; with the target
	 * in reach, close on it (a frigate circles a bigger ship); else the orders' maneuver, else the
	 * chase, else wait.
	 */
	private void pickManeuver() {
		ShipCombatAI.ManeuverChoice choice = orderResponse.chooseManeuver();
		Ship target = ship.getShipTarget();
		// The current target is replaced unless it was given by the orders and is still alive and
		// in play; a target the ship chose itself is picked again every time.
		if (!keepTarget || target == null || target.isHulk() || !CombatEngine.getInstance().isInPlay(target)) {
			// An order-given target comes first; otherwise the nearest enemy within maxTargetRange
			// is used, which may be null.
			target = choice != null && choice.target != null ? choice.target : CombatAIUtils.findNearestTarget(ship, maxTargetRange, true);
			keepTarget = choice != null && choice.target != null;
		}
		maxTargetRange = Float.MAX_VALUE;
		ship.setShipTarget(target);
		Maneuver maneuver;
		if (ship.isRetreating()) {
			maneuver = new RetreatManeuver(ship, movement, this);
		} else if (flags.hasFlag(AIFlags.BACK_OFF) && !flags.hasFlag(AIFlags.DO_NOT_BACK_OFF) && threatEval.getPrimaryThreat() != null) {
			// BACKING_OFF is raised with MANEUVER_TIME, the same span the maneuver is queued for.
			flags.setFlag(AIFlags.BACKING_OFF, MANEUVER_TIME);
			maneuver = new MoveToManeuver(ship, getBackOffPoint(threatEval.getPrimaryThreat().getShip()), this);
		} else if (target != null && isEngaged()) {
			// The ship strafes when it is a frigate and the target's hull size comes after FRIGATE
			// in the HullSize declaration order.
			boolean strafe = ship.isFrigate() && target.getHullSize().ordinal() > HullSize.FRIGATE.ordinal();
			if (lastManeuver != null && lastManeuver.getTarget() == target
					&& (strafe ? lastManeuver instanceof StrafeTargetManeuverV2 : lastManeuver instanceof PursueManeuver)) {
				// the same chase goes on, with what it has worked out about the target
				maneuver = lastManeuver;
			} else {
				maneuver = strafe ? new StrafeTargetManeuverV2(ship, target, this) : new PursueManeuver(ship, target, 1f, movement, this);
			}
		} else if (choice != null && choice.maneuver != null) {
			maneuver = choice.maneuver;
		} else if (target != null) {
			maneuver = new PursueManeuver(ship, target, 1f, movement, this);
		} else {
			maneuver = new WaitManeuver(ship);
		}
		// The queue always holds just this one maneuver, for MANEUVER_TIME seconds.
		sequence.clear();
		sequence.enqueue(maneuver, MANEUVER_TIME);
		lastManeuver = maneuver;
	}

	/** Out of the threat's reach, straight away from it (at least BACK_OFF_MIN_RANGE when that flag holds a range). */
	private Vector2f getBackOffPoint(Ship threat) {
		// A threat range of 600 with radii of 50 and 100 gives 750, so the ship stops just outside
		// the threat's reach, measured edge to edge.
		float range = threatEval.evaluateThreat(threat).getRange() + ship.getCollisionRadius() + threat.getCollisionRadius();
		if (flags.getCustom(AIFlags.BACK_OFF_MIN_RANGE) instanceof Float) {
			// A Float in BACK_OFF_MIN_RANGE can only raise the distance; any other value is
			// ignored.
			range = Math.max(range, (Float) flags.getCustom(AIFlags.BACK_OFF_MIN_RANGE));
		}
		// The direction points from the threat to the ship; with a direction of (1,0) and a range
		// of 750, the point lies 750 units past the threat on that line.
		Vector2f point = Utils.getDirection(threat.getLocation(), ship.getLocation());
		point.scale(range);
		return Vector2f.add(point, threat.getLocation(), point);
	}

	public void render() {
	}

	public ShipwideAIFlags getAIFlags() {
		return flags;
	}

	public AttackAIModule getAttackAI() {
		return attackAI;
	}

	/** Whether the ship's target is within its engagement range and ENGAGE_MARGIN. */
	public boolean isEngaged() {
		Ship target = ship.getShipTarget();
		// A distance of 2500 minus a target radius of 100 is 2400, which is within an engagement
		// range of 1500 plus 1000, so the ship is engaged.
		return target != null && !target.isHulk() && Utils.getDistance(ship.getLocation(), target.getLocation())
				- target.getCollisionRadius() <= attackAI.getEngagementRange() + ENGAGE_MARGIN;
	}

	public boolean canObeyOrders() {
		return !ship.isRetreating();
	}

	public CombatTask getOrders() {
		return orderResponse.getOrders().getTask();
	}

	/** A new order for its battle group makes the ship choose again. */
	public void notifyNewOrderGivenToBattleGroup(BattleGroup order) {
		// Clearing the queue makes the next advance call pickManeuver, which consults the new
		// orders.
		cancelCurrentManeuver();
	}

	public float getOptimalNonMissileRange() {
		return attackAI.getOptimalNonMissileRange();
	}

	public float getMaxFiringRange() {
		return attackAI.getMaxFiringRange();
	}

	public boolean doesShipVelocityMatterForAim() {
		return attackAI.doesShipVelocityMatterForAim();
	}

	public float getCollisionRadius() {
		return ship.getCollisionRadius();
	}

	public boolean isFighter() {
		return ship.isFighter();
	}

	public AttackGroup getAttackingGroup() {
		return null;
	}

	public WeaponGroupAIState getEvaluationFor(WeaponGroup group) {
		return attackAI.getEvaluationFor(group);
	}

	public void cancelCurrentManeuver() {
		// The emptied queue is refilled by pickManeuver at the start of the next advance.
		sequence.clear();
	}

	public Vector2f getLocation() {
		return ship.getLocation();
	}

	public boolean keepTarget() {
		return keepTarget;
	}

	/** The next target picked is looked for within the range only. */
	public void setMaxTargetRange(float maxTargetRange) {
		this.maxTargetRange = maxTargetRange;
	}

	public ShipAIContext getThreatEvaluator() {
		return threatEval;
	}

	public MovementController getFlockingAI() {
		return movement;
	}

	public ManeuverPlugin getShieldAI() {
		return shieldAI;
	}

	public CircumstanceEvaluation getEval() {
		return eval;
	}

	public ShipAIConfig getConfig() {
		return config;
	}
}
