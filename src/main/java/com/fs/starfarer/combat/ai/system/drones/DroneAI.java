/*
 * Drives a drone ship tied to a mothership. Each frame it keeps one DroneManeuver queued, steers
 * through the movement controller and engine AI, and runs its attack, system and shield
 * controllers. The movement controller, attack module, threat context and shield AI are built once
 * in the constructor and share this object's flags. If the mothership becomes a hulk or leaves
 * play, advance destroys the drone in place. Many interface methods return fixed values or have
 * empty bodies.
 */
package com.fs.starfarer.combat.ai.system.drones;

import com.fs.profiler.Profiler;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShieldAPI.ShieldType;
import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.BattleGroup;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.CircumstanceEvaluation;
import com.fs.starfarer.combat.ai.PhaseSystemAI;
import com.fs.starfarer.combat.ai.ManeuverPlugin;
import com.fs.starfarer.combat.ai.FrontShieldAI;
import com.fs.starfarer.combat.ai.OmniShieldAI;
import com.fs.starfarer.combat.ai.ShipAIContext;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.attack.AttackGroup;
import com.fs.starfarer.combat.ai.attack.WeaponGroupAIState;
import com.fs.starfarer.combat.ai.movement.BasicEngineAI;
import com.fs.starfarer.combat.ai.movement.EngineAI;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver.ManeuverContext;
import com.fs.starfarer.combat.ai.movement.maneuvers.ManeuverQueue;
import com.fs.starfarer.combat.ai.system.SystemAI;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.base.MissileGrid;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.BaseShipSystem;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.combat.tactical.FogOfWar;
import com.fs.starfarer.loading.specs.WeaponAnchorSpec;
import com.fs.starfarer.util.IntervalTracker;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class DroneAI implements AI, ManeuverContext, ShipAIPlugin {
	private CombatEngine engine;
	private Ship ship;
	private EngineAI engineAI;
	private MovementController flockingAI;
	private AttackAIModule attackAI;
	private ManeuverQueue sequence;
	private ManeuverPlugin shieldAI;
	private float doNotFireDelay = 5f;
	private float elapsed = 0;
	private Ship target = null;
	private boolean forceTarget = false;
	private SystemAI systemAI;
	private IntervalTracker collisionCheckTracker = new IntervalTracker(0.0501f, 0.0835f);
	private final Ship mothership;
	private ShipAIContext threatEvalAI;
	private final BaseShipSystem system;
	private WeaponAnchorSpec launchPoint = null;
	
	private ShipAIConfig config = new ShipAIConfig();
	
	private Vector2f desiredLocation = new Vector2f();
	private float maxAttackRange = Float.MAX_VALUE;
	
	private ShipwideAIFlags aiFlags = new ShipwideAIFlags();
	
	private boolean engaged = false;
	
	public DroneAI(Ship ship, Ship mothership, BaseShipSystem system) {
		sequence = new ManeuverQueue(ship);
		this.ship = ship;
		this.mothership = mothership;
		this.system = system;
		
		engine = CombatEngine.getInstance();
		engineAI = new BasicEngineAI(ship);
		flockingAI = new MovementController(ship, engineAI, this);
		
		attackAI = new AttackAIModule(ship, aiFlags);
		
		// Shield AI is picked from the hull spec first: a phase hull gets the phase controller.
		// Otherwise the mounted shield's type chooses omni or front, and any other case leaves
		// shieldAI null, which advance checks for.
		if (ship.getSpec().getHullSpec().getShieldSpec().getType() == ShieldType.PHASE) {
			shieldAI = new PhaseSystemAI(ship, aiFlags, this, true);
		} else if (ship.getShield() != null) {
			if (ship.getShield().getType() == ShieldType.OMNI) {
				shieldAI = new OmniShieldAI(ship, aiFlags);
			} else if (ship.getShield().getType() == ShieldType.FRONT) {
				shieldAI = new FrontShieldAI(ship, aiFlags);
			}
		}
		
		threatEvalAI = new ShipAIContext(ship, this, flockingAI);
		// The system controller comes from the drone's own system spec, not from the system passed
		// in; that one goes to each DroneManeuver.
		if (ship.getSystem() != null) {
			systemAI = ship.getSystem().getSpec().createSystemAI(ship, aiFlags, threatEvalAI, attackAI, flockingAI, this);
		}
	}
	
	public Vector2f getDesiredLocation() {
		return desiredLocation;
	}

	public EngineAI getEngineAI() {
		return engineAI;
	}

	public void setDoNotFireDelay(float doNotFireDelay) {
		this.doNotFireDelay = doNotFireDelay;
	}
	
	public void advance(float amount) {
		Profiler.begin("DroneAI.advance()");
		// The try/finally keeps Profiler.end paired with begin even if a step throws.
		try {

		// Nothing happens while the drone is already a hulk, or while the mothership is alive and
		// in play. The else branch runs only for a live drone whose mothership is gone.
		if (ship.isHulk() || 
		        (!mothership.isHulk() && CombatEngine.getInstance().isInPlay(mothership))) {
		    
		} else {
		    // the mothership is gone, so the drone dies with it
		    ship.fadeToColor(0.5f, new Color(120, 120, 120, 255));
		    // Once the drone is a hulk, the first condition holds on later calls, so the kill runs
		    // once; the rest of this call still proceeds.
		    ship.setAI(null);
		    ship.setHulk(true);
		    ship.setOwner(100);
		    if (ship.getShield() != null && ship.getShield().isOn() && ship.getShield().isToggle()) {
		        ship.getShield().toggleOff();
		    }

		    ship.setSuppressFloaties(true);
		    // The damage is high explosive and equals max hitpoints plus armor rating plus max
		    // flux. Floating text is suppressed and overkill is set far negative only for this
		    // call, then both are restored.
		    ship.setOverkill(-100000000);
		    ship.applyDamage(new Vector2f(ship.getLocation()), new DamageInfo(
		            ship.getMaxHitpoints() + ship.getArmorGrid().getArmorRating() + ship.getMaxFlux(),
		            false, DamageType.HIGH_EXPLOSIVE), false, amount, null);
		    ship.setOverkill(0);
		    ship.setSuppressFloaties(false);
		}
		
		
		aiFlags.advance(amount);
		elapsed += amount;
		
		// pickManeuver runs before and after advancing the queue, so a maneuver is queued whenever
		// the steering below reads it, even right after one finishes.
		if (sequence.isEmpty()) pickManeuver();
		sequence.advance(amount);
		
		if (sequence.isEmpty()) pickManeuver();
		
		threatEvalAI.advance(amount);
		// Nearby enemy missiles are registered with the movement controller before this frame's
		// steering.
		avoidMissiles();
		
		
		// A non-interruptible maneuver is steered directly through the movement controller and
		// engine AI with collision avoidance off; otherwise the queue executes the maneuver
		// itself.
		if (!sequence.isInterruptible()) {
			engineAI.setAvoidingCollision(false);
			flockingAI.setTargetOffset(desiredLocation);
			flockingAI.setDesiredFacing(sequence.getDesiredFacing());
			flockingAI.steer(amount);
			engineAI.advance(amount);
		} else {
			flockingAI.setTargetOffset(desiredLocation);
			flockingAI.setDesiredFacing(sequence.getDesiredFacing());
			sequence.execute();
		}

		// The attack and system controllers are skipped while landing, and the system AI gets a
		// null target if fog hides the current one.
		if (!ship.isLanding()) {
			attackAI.advance(amount, null, null);
			
			if (systemAI != null) {
				FogOfWar fog = engine.getFogOfWar(ship.getOriginalOwner());
				boolean useNoTarget = fog != null && target != null && !fog.isVisible(target);
				systemAI.advanceSystem(amount, 
							flockingAI.getAvoidanceVector(),
							flockingAI.getSafeLocation(),
							(useNoTarget)? null: target);
			}
		}
		
		if (shieldAI != null) {
			shieldAI.applyManeuver(amount, threatEvalAI, flockingAI.getAvoidanceVector(), null, target);
		}
		
		// Collision updates run last, after this frame's missiles have been registered.
		flockingAI.updateCollisions(amount);
		} finally {
			Profiler.end();
		}
	}
	
	private void avoidMissiles() {
		int owner = ship.getOwner();

		MissileGrid missiles = CombatEngine.getInstance().getAiGridMissiles();
		// The search size grows with the drone: a collision radius of 20 gives 400 + 40 = 440.
		float range = 400f + (ship.getCollisionRadius() * 2f);
		Iterator iterator = missiles.getCheckIterator(ship.getLocation(), 
													  range, range);
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (obj instanceof Missile) {
				Missile missile = (Missile) obj;
				// Own-side missiles are skipped; every other missile found is registered.
				if (missile.getOwner() == owner) continue;
				
				flockingAI.registerObject(missile);
			}
		}
	}
	
	private void pickManeuver() {
		if (!sequence.isEmpty()) return;
		DroneManeuver dm = new DroneManeuver(ship, mothership, flockingAI, system, this);
		// Each new DroneManeuver is queued with a time-to-live of 3600.
		sequence.enqueue(dm, 3600);
	}
	
	private boolean isValidTarget(Ship target) {
		List ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		// A target is valid only when it is non-null, not a hulk and still in the engine's ship
		// list.
		if (target == null || target.isHulk() || !ships.contains(target)) return false;
		return true;
	}

	public void setManeuver(Maneuver maneuver, float ttl) {
		// Clearing first makes the given maneuver replace anything queued rather than wait behind
		// it.
		sequence.clear();
		sequence.enqueue(maneuver, ttl);
	}
	
	public void cancelCurrentManeuver() {
	}

	public void maneuverCompleted() {
	}

	public void render() {
	}

	public AttackGroup getAttackingGroup() {
		return null;
	}

	public float getCollisionRadius() {
		return ship.getCollisionRadius();
	}

	public Vector2f getLocation() {
		return ship.getLocation();
	}

	public boolean isFighter() {
		return true;
	}

	public float getMaxFiringRange() {
		return attackAI.getMaxFiringRange();
	}

	public void setMaxTargetRange(float maxAttackRange) {
		this.maxAttackRange = maxAttackRange;
	}

	public ShipAIContext getThreatEvaluator() {
		return threatEvalAI;
	}

	public void notifyNewOrderGivenToBattleGroup(BattleGroup bg) {
	}

	public ShipwideAIFlags getAIFlags() {
		return aiFlags;
	}

	public void setEngaged(boolean engaged) {
		this.engaged = engaged;
	}

	public boolean isEngaged() {
		return engaged;
	}

	public float getOptimalNonMissileRange() {
		return attackAI.getOptimalNonMissileRange();
	}

	public CircumstanceEvaluation getEval() {
		return null;
	}

	public void forceCircumstanceEvaluation() {
	}

	public AttackAIModule getAttackAI() {
		return attackAI;
	}

	/**
	 * Returns forceTarget, which this class never changes from false.
	 */
	public boolean keepTarget() {
		return forceTarget;
	}

	public MovementController getFlockingAI() {
		return flockingAI;
	}

	public ManeuverPlugin getShieldAI() {
		return shieldAI;
	}

	public WeaponAnchorSpec getLaunchPoint() {
		return launchPoint;
	}

	public void setLaunchPoint(WeaponAnchorSpec launchPoint) {
		this.launchPoint = launchPoint;
	}

	public Ship getMothership() {
		return mothership;
	}

	public boolean needsRefit() {
		return false;
	}

	public WeaponGroupAIState getEvaluationFor(WeaponGroup weaponGroup) {
		return attackAI.getEvaluationFor(weaponGroup);
	}

	public boolean doesShipVelocityMatterForAim() {
		return attackAI.doesShipVelocityMatterForAim();
	}

	public ShipAIConfig getConfig() {
		return config;
	}
}
