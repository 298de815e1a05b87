/*
 * Runs the per-frame combat behaviour of one fighter craft. The constructor builds movement,
 * attack, shield, system and threat modules that all share one aiFlags instance. advance keeps a
 * ManeuverQueue filled through pickManeuver, lets the leader or a returning fighter override it
 * with threat-evaluation maneuvers, and periodically registers hostile missiles for avoidance. It
 * then either steers directly or executes the queued maneuver, and finally runs the weapon, system
 * and shield modules. pickManeuver decides between retreating, following the leader, landing,
 * order-driven maneuvers, escorting, attack runs and pulling back, and it filters every candidate
 * target by its distance from the carrier.
 */
package com.fs.starfarer.combat.ai;

import com.fs.profiler.Profiler;
import com.fs.starfarer.api.combat.FighterWingAPI;
import com.fs.starfarer.api.combat.ShieldAPI.ShieldType;
import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.loading.WingRole;
import com.fs.starfarer.combat.BattleGroup;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.base.MissileGrid;
import com.fs.starfarer.combat.tactical.FogOfWar;
import com.fs.starfarer.combat.ai.attack.AttackGroup;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.attack.WeaponGroupAIState;
import com.fs.starfarer.combat.ai.movement.BasicEngineAI;
import com.fs.starfarer.combat.ai.movement.EngineAI;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.ai.movement.maneuvers.AttackRunManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.EscortTargetManeuverV3;
import com.fs.starfarer.combat.ai.movement.maneuvers.ExploreManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.FollowLeaderManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.HeadToTargetWhileAvoidingEnemiesManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.LandingManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.ManeuverQueue;
import com.fs.starfarer.combat.ai.movement.maneuvers.PursueManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.RetreatManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.WaitManeuver;
import com.fs.starfarer.combat.ai.system.SystemAI;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.parts.FighterBay;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Acts as the maneuver context handed to every maneuver it creates; the order queries (hasOrders,
 * getOrders, canObeyOrders, isEngaged) delegate to orderResponseModule.
 */
public class FighterAI implements AI, Maneuver.ManeuverContext, Orderable, ShipAIPlugin {
	private CombatEngine engine;
	private Ship ship;
	
	private EngineAI engineAI;
	private MovementController flockingAI;
	private WingSpreadController spreadAI;

	private AttackAIModule attackAI;
	private ManeuverQueue sequence;
	private FighterWing wing;
	
	private ManeuverPlugin shieldAI;
	private ShipCombatAI orderResponseModule;
	private ShipAIContext threatEvalAI;
	
	/**
	 * Weapons and the ship system stay idle until elapsed exceeds this value; setDoNotFireDelay
	 * replaces the default of 3 seconds.
	 */
	private float doNotFireDelay = 3f;
	private float elapsed = 0f;
	
	private Ship target = null;
	private IntervalTracker refitCheckInterval;
	
	private boolean forceTarget = false;

	private SystemAI systemAI;
	
	/**
	 * Throttles missile scans in advance so they run only when this tracker's interval elapses,
	 * not on every frame.
	 */
	private IntervalTracker collisionCheckTracker = new IntervalTracker(0.0501f, 0.0835f);
	
	/**
	 * True when any weapon group holds a weapon without the STRIKE hint; an empty group leaves
	 * strikeOnly true and adds nothing. Read only as a bomber's last target fallback.
	 */
	boolean hasNonStrikeWeapons = false;
	
	private ShipAIConfig config = new ShipAIConfig();
	
	private boolean avoidingCollision = false;

	private FighterWingAPI.ReturningFighter returnData;
	
	private boolean carrierAlive = true;
	/**
	 * A random 10 to 20 seconds; it counts down only for the wing leader after the carrier is
	 * gone.
	 */
	private float untilRetreat = 10f + 10f * (float) Math.random();
	private boolean inCancel = false;
	

	/**
	 * Limit set through setMaxTargetRange; the target search in pickManeuver consumes it once and
	 * then resets it to Float.MAX_VALUE.
	 */
	private float maxAttackRange = Float.MAX_VALUE;	
	private ShipwideAIFlags aiFlags = new ShipwideAIFlags();
	
	private static enum FighterState {
		ATTACK_RUN,
		RESETTING,
	}

	public FighterAI(Ship ship, FighterWing wing) {
		this.sequence = new ManeuverQueue(ship);
		this.ship = ship;
		this.wing = wing;
		this.engine = CombatEngine.getInstance();
		this.engineAI = new BasicEngineAI(ship);
		this.flockingAI = new MovementController(ship, engineAI, this);
		
		this.attackAI = new AttackAIModule(ship, aiFlags);
		
		for (WeaponGroup group : ship.getWeaponGroups()) {
			boolean strikeOnly = true;
			for (Weapon w : group.getWeapons()) {
				if (!w.hasAIHint(AIHints.STRIKE)) {
					strikeOnly = false;
					break;
				}
			}
			if (!strikeOnly) {
				hasNonStrikeWeapons = true;
			}
		}
		
		// Phase is read from the hull spec before any shield object is checked; when there is
		// neither a phase cloak nor an omni or front shield, shieldAI stays null, and advance
		// skips it.
		if (ship.getSpec().getHullSpec().getShieldSpec().getType() == ShieldType.PHASE) {
			this.shieldAI = new PhaseSystemAI(ship, aiFlags, this, true);
		} else if (ship.getShield() != null) {
			if (ship.getShield().getType() == ShieldType.OMNI) {
				this.shieldAI = new OmniShieldAI(ship, aiFlags);
			} else if (ship.getShield().getType() == ShieldType.FRONT) {
				this.shieldAI = new FrontShieldAI(ship, aiFlags);
			}
		}
		
		this.orderResponseModule = new ShipCombatAI(ship, flockingAI, attackAI, this);
		this.threatEvalAI = new ShipAIContext(ship, this, flockingAI);
		this.spreadAI = new WingSpreadController(ship, aiFlags, threatEvalAI);
		this.refitCheckInterval = new IntervalTracker(1f, 2f);
		
		// systemAI exists only for ships with a system; advance null-checks it before use.
		if (ship.getSystem() != null) {
			this.systemAI = ship.getSystem().getSpec().createSystemAI(ship, aiFlags, threatEvalAI, 
																		attackAI, flockingAI, this);
		}
	}
	
	public EngineAI getEngineAI() {
		return engineAI;
	}
	
	public void setDoNotFireDelay(float doNotFireDelay) {
		this.doNotFireDelay = doNotFireDelay;
	}
	
	public void advance(float amount) {
		if (wing == null) return;
		if (wing.getSpec() == null) return;
		if (flockingAI == null || flockingAI.getEngineAI() == null) {
			return;
		}
		
		// When the carrier is dead, only the leader's timer runs. For example, untilRetreat 15
		// with amount 0.016 gives 14.984. Once the timer reaches zero or below, pickManeuver
		// orders the retreat.
		if (wing.isLeader(ship) && 
			!carrierAlive && 
			untilRetreat > 0) {
			CombatFleetManager fm = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
			// on side 0, the retreat timer runs out at once while any non-fighter member is deployed
			if (fm != null && ship.getOriginalOwner() == 0) {
				boolean anyCombat = false;
				for (CombatFleetManager.DeployedFleetMember member : fm.getDeployed()) {
					if (!member.isFighterWing()) {
						anyCombat = true;
						break;
					}
				}
				if (anyCombat) {
					untilRetreat = 0;
				}
			}
			untilRetreat -= amount;
		}
		
		Profiler.begin("FighterAI.advance()");
		try {
			aiFlags.advance(amount);
			elapsed += amount;
			boolean isLeader = wing.isLeader(ship);
			boolean isReturning = wing.isReturning(ship);
			
			spreadAI.advance(amount);
			orderResponseModule.advance(amount);
			
			// The queue is refilled both before and after it advances, so a maneuver that ends
			// this frame is replaced at once; a new LandingManeuver is also advanced in the same
			// frame.
			if (sequence.isEmpty()) {
				pickManeuver();
			}
			sequence.advance(amount);
			if (sequence.isEmpty()) {
				pickManeuver();
				if (sequence.getManeuver() instanceof LandingManeuver) {
					sequence.advance(amount);
				}
			}
	
	
			// The leader or a returning fighter publishes its threat evaluator and flocking
			// controller on the wing; the shield and system calls below read them back from the
			// wing.
			if (isLeader || isReturning) {
				wing.setLeaderThreatEval(threatEvalAI);
				wing.setLeaderFlockingAI(flockingAI);
				
				ShipAIContext.Evaluation eval = null;
				// A bomber that is not returning still runs the evaluation, but the result is
				// discarded, so the evaluation's maneuvers never replace its queue.
				if (wing.getSpec().isBomber() && !isReturning) {
					threatEvalAI.evaluate(amount);
				} else {
					eval = threatEvalAI.evaluate(amount);
				}
				if (eval != null) {
					Maneuver curr = sequence.getManeuver();
					// A null suggestion ends a current wait. Otherwise the suggestion replaces the
					// queue unless the fighter is already waiting or pursuing.
					if (eval.maneuver == null) {
						if (curr instanceof WaitManeuver) {
							sequence.clear();
						}
					} else if (curr == null || (!(curr instanceof WaitManeuver) && 
												!(curr instanceof PursueManeuver))) {
						// if not already waiting or pursuing
						setManeuver(eval.maneuver, eval.duration);
					}
				}
			}

			// dt passes the time since the last missile scan to updateCollisions further down; it
			// stays zero on frames without a scan.
			float dt = 0f;
			collisionCheckTracker.advance(amount);
			if (collisionCheckTracker.intervalElapsed() || avoidingCollision) {
				if (avoidingCollision) {
					dt = amount;
				} else {
					// On a scan frame, the tracker's interval duration serves as the elapsed time.
					dt = collisionCheckTracker.getIntervalDuration();
				}
				avoidMissiles();
			}
			avoidingCollision = false;
			
			// Only the leader may force acceleration, and only when it is over 500 units from the
			// leader target: 800 units away sets it, 300 units clears it.
			if (isLeader) {
				Ship leaderTarget = wing.getLeaderTarget();
				float th = 1000f;
				if (leaderTarget != null) {
					if (Utils.getDistance(ship.getLocation(), leaderTarget.getLocation()) > 500f) {
						flockingAI.getEngineAI().setAlwaysAccelerate(true);
					} else {
						flockingAI.getEngineAI().setAlwaysAccelerate(false);
					}
					
				} else {
					flockingAI.getEngineAI().setAlwaysAccelerate(false);
				}
			} else {
				flockingAI.getEngineAI().setAlwaysAccelerate(false);
			}

			// Steers through the flocking controller with the queue's desired heading and facing
			// when the current maneuver cannot be interrupted; otherwise the maneuver drives the
			// ship itself.
			if (avoidingCollision || !sequence.isInterruptible()) {
				engineAI.setAvoidingCollision(avoidingCollision);
				flockingAI.setLookAheadDistance(sequence.getDesiredHeading());
				flockingAI.setDesiredFacing(sequence.getDesiredFacing());
				flockingAI.steer(amount);
				engineAI.advance(amount);
			} else {
				sequence.execute();
			}
			
			if (dt > 0) {
				flockingAI.updateCollisions(dt);
			}
			
			// Firing waits for the start-up delay and stops while landing. The system AI gets a
			// null target when fog of war hides the current target.
			if (elapsed > doNotFireDelay && !ship.isLanding()) {
				attackAI.advance(amount, null, null);
				if (systemAI != null) {
					FogOfWar fog = engine.getFogOfWar(ship.getOriginalOwner());
					boolean targetIsHidden = fog != null && target != null && !fog.isVisible(target);
					systemAI.advanceSystem(amount, wing.getLeaderFlockingAI().getAvoidanceVector(), flockingAI.getSafeLocation(),
							targetIsHidden ? null : target);
				}
			}
			// Shields are not managed while the wing is ordered back to the carrier, or before a
			// leader has published its evaluator and flocking controller.
			if (shieldAI != null && wing.getOrder() != FighterWing.Order.RETURN_TO_CARRIER) {
				if (wing.getLeaderThreatEval() != null && wing.getLeaderFlockingAI() != null) {
					shieldAI.applyManeuver(amount, wing.getLeaderThreatEval(), 
										   wing.getLeaderFlockingAI().getAvoidanceVector(), 
										   null, target);
				}
			}
		} finally {
			Profiler.end();
		}
	}
	
	/**
	 * Scans a box of twice the collision radius plus 400 per side around the ship (radius 30 gives
	 * 460) and registers every missile whose owner differs from this ship's owner with the
	 * flocking controller.
	 */
	private void avoidMissiles() {
		int side = ship.getOwner();
		
		MissileGrid grid = CombatEngine.getInstance().getAiGridMissiles();
		float radius = ship.getCollisionRadius();
		Iterator<Object>iter = grid.getCheckIterator(ship.getLocation(), 
								   radius * 2f + 400, radius * 2f + 400);
		
		while (iter.hasNext()) {
			Object o = iter.next();
			if (o instanceof Missile) {
				Missile missile = (Missile) o;
				if (missile.getOwner() == side) continue;
				flockingAI.registerObject(missile);
			}
		}
	}
	
	/**
	 * Registers each star that is not a background planet as an obstacle for the flocking
	 * controller.
	 */
	private void avoidStars() {
		List<Planet> planets = engine.getObjects().getList(Planet.class);
		
		for (Planet p : planets) {
			if (!p.isStar()) continue;
			if (p.isBackgroundPlanet()) continue;
			flockingAI.registerObstacle(p);
		}
	}
	
	public boolean hasOrders() {
		return orderResponseModule.hasOrders();
	}

	public CombatTask getOrders() {
		return orderResponseModule.getOrders().getTask();
	}
	
	public static void setWaypoint(Ship ship, Vector2f location) {
	}
	
	@SuppressWarnings("unchecked")
	private void pickManeuver() {
		// Returns at once if the queue is not empty, so a call never interrupts a running
		// maneuver.
		if (!sequence.isEmpty()) return;
		
		carrierAlive = wing.isCarrierAlive();
		
		boolean leader = wing.isLeader(ship);
		// inCancel skips this retreat check while cancelCurrentManeuver is re-picking.
		if (leader && !inCancel) {
			boolean someoneHasRtb = false;
			for (Ship s : wing.getMembers()) {
				if (wing.isReturning(s)) {
					someoneHasRtb = true;
					break;
				}
			}
			
			// a carrier-less wing retreats once its timer runs out or a member is returning
			if (!carrierAlive && !ship.isRetreating() && wing.getSourceShip() != null && 
				(untilRetreat <= 0 || someoneHasRtb)) {
				// The deployed member is looked up in the fleet manager and then on the wing
				// itself. With neither, this fighter retreats directly and marks every member as
				// retreating. Otherwise the retreat goes through the task manager, and the
				// selection below still runs.
				CombatEngine engine = CombatEngine.getInstance();
				CombatFleetManager fm = engine.getFleetManager(wing.getWingOwner());
				CombatTaskManager cm = engine.getTaskManager(wing.getWingOwner(), ship.isAlly());
				CombatFleetManager.DeployedFleetMember dfm = fm.getDeployedFleetMember(wing);
				if (dfm == null) dfm = wing.getDfm();
				
				if (dfm == null) {
					RetreatManeuver retreat = new RetreatManeuver(ship, flockingAI, this);
					setManeuver(retreat, 3f);
					ship.setRetreating(true, false);
					for (Ship w : wing.getMembers()) {
						w.setRetreating(true, false);
					}
					return;
				}
				cm.orderRetreat(dfm, false, true);
			}
		}
		
		// Return data is fetched until it is non-null and then kept for this fighter.
		if (returnData == null) {
			returnData = wing.getReturnData(ship);
		}
		// && binds tighter than ||, so this reads as (leader alive and no return data) or carrier
		// alive. When the carrier is dead and either the leader is gone or return data exists, the
		// else branch retreats.
		if (wing.getLeader() != null && wing.getLeader().isAlive() && returnData == null || 
			carrierAlive) {
			// A follower copies the leader's target. It queues a follow maneuver only under
			// FOLLOW_LEADER; under any other order it leaves the queue empty, so pickManeuver runs
			// again next frame.
			if (!leader && returnData == null) {
				// follow
				
				FighterWing.Order order = wing.getOrder();
				ship.setShipTarget(wing.getLeaderTarget());
				if (order == FighterWing.Order.FOLLOW_LEADER) {
					FollowLeaderManeuver follow = new FollowLeaderManeuver(ship, wing, this);
					if (ship.isLanding()) {
						ship.abortLanding();
					}
					setManeuver(follow, 3f);
				}
				return;
			}
			
			if (returnData != null) {
				FighterBay bay = (FighterBay) returnData.bay;
				
				// Without a bay the distance is infinite, so the fighter never lands. A fighter
				// 350 units from its bay lands; one 900 units away heads to the carrier for 0.5
				// seconds.
				float distToRetreatDest = bay == null ? Float.MAX_VALUE : 
						Utils.getDistance(bay.getLocation(), ship.getLocation());
				// land once close to the bay or already landing, otherwise head for the carrier
				if ((ship.isLanding() || distToRetreatDest < 400f) && returnData.bay != null) {
					// The shield is switched off before the landing maneuver starts.
					if (ship.getShield() != null) {
						ship.getShield().toggleOff();
					}
					setManeuver(new LandingManeuver(ship, bay.getShip(), bay), 3f);
				} else if (bay != null) {
					setManeuver(new HeadToTargetWhileAvoidingEnemiesManeuver(ship, bay.getShip(), 
							flockingAI, this), 0.5f);
				} else {
					pullBack();
				}
			} else {
				if (leader) {
					wing.cancelOrderAndFollowLeader();
				}
				
				// forceTarget is true only while the order module supplies a target; keepTarget
				// reports it.
				forceTarget = false;
				ShipCombatAI.ManeuverChoice choice = orderResponseModule.chooseManeuver();
				if (choice != null) {
					if (choice.target != null) {
						target = choice.target;
						forceTarget = true;
					} else {
						target = null;
						forceTarget = false;
					}
					// A choice that has a target but no maneuver skips the role search; its target
					// goes straight to validation and an attack run.
					if (choice.maneuver != null) {
						setManeuver(choice.maneuver, choice.duration);
						if (ship.isLanding()) {
							ship.abortLanding();
						}
						return;
					}
				} else {
					// trueSource falls back to this fighter, so isTooFar measures from the fighter
					// itself when the wing has no source ship.
					Ship source = wing.getSourceShip();
					Ship trueSource = wing.getSourceShip();
					if (trueSource == null) {
						trueSource = ship;
					}
					if (source != null) {
						source.isPullBackFighters();
						Ship carrierTarget = getCarrierTarget(source);
						// A missing target, or a friendly fighter, falls back to the carrier's
						// last friendly target with fighters discarded; a friendly, living,
						// non-fighter ship in range is escorted for 2 seconds.
						if (carrierTarget == null || 
							(carrierTarget.isFighter() && carrierTarget.isFriendOf(source))) {
							carrierTarget = source.getLastFriendlyTarget();
							if (carrierTarget != null && carrierTarget.isFighter()) {
								carrierTarget = null;
							}
						}
						if (carrierTarget != null && carrierTarget.isFriendOf(source) && 
							!carrierTarget.isFighter() && carrierTarget.isAlive() &&
							!isTooFar(trueSource, carrierTarget)) {
							EscortTargetManeuverV3 escort = new EscortTargetManeuverV3(ship, 
									carrierTarget, attackAI, flockingAI, this);
							setManeuver(escort, 2f);
							return;
						}
						
						// Support wings with nothing else to escort guard their own carrier.
						if (wing.getSpec().isSupport()) {
							EscortTargetManeuverV3 escort = new EscortTargetManeuverV3(ship, 
									source, attackAI, flockingAI, this);
							setManeuver(escort, 2f);
							return;
						}
					}
					
					target = null;
					
					boolean bomber = wing.getSpec().getRole() == WingRole.BOMBER;
					
	
					// Each role tries its sources in order; every candidate farther than isTooFar
					// allows is dropped before the next source is tried.
					switch (wing.getSpec().getRole()) {
					case BOMBER:
						if (source != null) {
							target = getCarrierTarget(source);
							if (isTooFar(trueSource, target)) {
								target = null;
							}
						}
						if (target == null) {
							target = CombatAIUtils.findPriorityTarget(ship);
							if (isTooFar(trueSource, target)) {
								target = null;
							}
						}
						if (target == null) {
							target = CombatAIUtils.findNearestEnemy(ship, true);
							if (isTooFar(trueSource, target)) {
								target = null;
							}
						}
						if (target == null && hasNonStrikeWeapons) {
							target = CombatAIUtils.findNonStrikeTarget(ship, true);
							if (isTooFar(trueSource, target)) {
								target = null;
							}
						}
						break;
					case FIGHTER:
					case ASSAULT:
					case SUPPORT:
						Ship src = wing.getSourceShip();
						if (src != null) {
							target = getCarrierTarget(src);
							if (isTooFar(trueSource, target)) {
								target = null;
							}
						}
						if (target == null) {
							target = CombatAIUtils.findNearestTarget(ship, true);
							if (isTooFar(trueSource, target)) {
								target = null;
							}
						}
						break;
					// The nearby pick survives only when the wing has no source ship. Otherwise
					// the carrier's target replaces it, even with null, and a null or too-far
					// result triggers the nearest-target search.
					case INTERCEPTOR:
						target = CombatAIUtils.findTargetNear(ship, ship.getLocation(), 
								Float.MAX_VALUE, true);
						if (isTooFar(trueSource, target)) {
							target = null;
						}
						Ship s = wing.getSourceShip();
						if (s != null) {
							target = getCarrierTarget(s);
							if (isTooFar(trueSource, target)) {
								target = null;
							}
						}
						if (target == null) {
							target = CombatAIUtils.findNearestTarget(ship, true);
							if (isTooFar(trueSource, target)) {
								target = null;
							}
						}
						break;
					}
					// Applies any limit set through setMaxTargetRange before the last two
					// fallbacks.
					if (target != null && 
						Utils.getDistance(ship.getLocation(), target.getLocation()) > maxAttackRange) {
						target = null;
					}
					if (target == null) {
						target = CombatAIUtils.findNearestTarget(ship, true);
						if (isTooFar(trueSource, target)) {
							target = null;
						}
					}
					if (target == null) {
						target = CombatAIUtils.findNearestTarget(ship, maxAttackRange, false);
						if (isTooFar(trueSource, target)) {
							target = null;
						}
					}
				}
				
				maxAttackRange = Float.MAX_VALUE;
				
				// Hulks, ships no longer in the engine, and expired or null entities are rejected
				// here, which also clears the ship's own target.
				if (!isValidTarget(target)) {
					ship.setShipTarget(null);
					if (ship.isLanding()) {
						ship.abortLanding();
					}
					target = null;
				}
				
				WingRole role = wing.getSpec().getRole();
				
				if (target == null) {
					Ship source = wing.getSourceShip();
					
					boolean addWaypoint = true;
					// With no target and the REACHED_WAYPOINT flag unset, a fighter within 500
					// units of the carrier's waypoint sets the flag for 10000; one 1200 units away
					// queues a targetless attack run of 500 with lanes 50 apart. A carrier with no
					// waypoint also sets the flag.
					if (aiFlags.hasFlag(ShipwideAIFlags.AIFlags.REACHED_WAYPOINT)) {
						addWaypoint = false;
					}
					if (source != null && addWaypoint) {
						Vector2f way = source.getFighterWaypoint();
						if (way != null) {
							float dist = Utils.getDistance(ship.getLocation(), way);
							if (dist < 500) {
								aiFlags.setFlag(AIFlags.REACHED_WAYPOINT, 10000f);
							} else {
								float runDist = 500;
								AttackRunManeuver run = new AttackRunManeuver(ship, null, 
														runDist, runDist/10f, spreadAI, this);
								sequence.enqueue(run, 1f);
								return;
							}
						} else {
							aiFlags.setFlag(AIFlags.REACHED_WAYPOINT, 10000f);
						}
					}
				}

				if (target == null) {
					pullBack();
					return;
				}

				// The run distance comes from the wing spec's attack run range, with lanes 50
				// apart for every role; an attack run aborts any landing in progress.
				float duration = 1f;
				ship.setShipTarget(target);
				if (target != null) {
					float runDist = 500f;
					if (wing != null) {
						runDist = wing.getSpec().getAttackRunRange();
					}
					float laneSpacing = 50f;
					switch (role) {
					case INTERCEPTOR: laneSpacing = 50f; break;
					case BOMBER: laneSpacing = 50f; break;
					}
					
					if (!wing.getSpec().isBomber() || 
						target.getHullSize().ordinal() <= ShipAPI.HullSize.FRIGATE.ordinal()) {
						AttackRunManeuver run = new AttackRunManeuver(ship, target, runDist, laneSpacing, 
															 spreadAI, this);
						sequence.enqueue(run, duration);
						if (ship.isLanding()) {
							ship.abortLanding();
						}
					} else {
						AttackRunManeuver run = new AttackRunManeuver(ship, target, runDist, laneSpacing, 
								spreadAI, this);
						sequence.enqueue(run, duration);
						if (ship.isLanding()) {
							ship.abortLanding();
						}
					}
				}
			}
		} else {
			
			// Only this fighter is marked as retreating here, unlike the carrier-less retreat
			// above.
			RetreatManeuver retreat = new RetreatManeuver(ship, flockingAI, this);
			setManeuver(retreat, 3f);
			ship.setRetreating(true, false);
		}
	}

	/**
	 * Picks the carrier's fighter target in priority order: the CARRIER_FIGHTER_TARGET flag
	 * (rejecting hulks and friendly fighters), then an enemy MANEUVER_TARGET ship, then the
	 * carrier's own ship target with the same filter; returns null when none fits.
	 */
	public static Ship getCarrierTarget(Ship source) {
		if (source.getAI() instanceof ShipAIPlugin) {
			ShipAIPlugin ai = (ShipAIPlugin) source.getAI();
			if (ai.getAIFlags() != null && 
				ai.getAIFlags().hasFlag(AIFlags.CARRIER_FIGHTER_TARGET)) {
				Ship carrierTarget = (Ship) ai.getAIFlags().getCustom(AIFlags.CARRIER_FIGHTER_TARGET);
				if (!carrierTarget.isHulk() && 
					(!carrierTarget.isFriendOf(source) || !carrierTarget.isFighter())) {
					return carrierTarget;
				}
			}
			if (ai.getAIFlags().getCustom(AIFlags.MANEUVER_TARGET) instanceof Ship) {
				Ship carrierTarget = (Ship) ai.getAIFlags().getCustom(AIFlags.MANEUVER_TARGET);
				if (!carrierTarget.isHulk() && 
					carrierTarget.isEnemyOf(source)) {
					return carrierTarget;
				}
			}
		}
		Ship carrierTarget = source.getShipTarget();
		if (carrierTarget == null || carrierTarget.isHulk() || 
			(carrierTarget.isFriendOf(source) && carrierTarget.isFighter())) {
			return null;
		}
		return carrierTarget;
	}

	/**
	 * Allowed distance is wing range plus both collision radii, plus 1000 when t is this fighter's
	 * own MANEUVER_TARGET. For example, range 4000 with radii 150 and 50 gives 4200, or 5200 for
	 * the maneuver target. A null target is never too far.
	 */
	private boolean isTooFar(Ship trueSource, CombatEntity t) {
		if (t == null) return false;
		
		Ship provokeTarget = null;
		if (aiFlags.getCustom(AIFlags.MANEUVER_TARGET) instanceof Ship) {
			provokeTarget = (Ship) aiFlags.getCustom(AIFlags.MANEUVER_TARGET);
		}
		
		float r = wing.getRange() + trueSource.getCollisionRadius() + t.getCollisionRadius();
		if (provokeTarget == t) {
			r += 1000f;
		}
		if (Utils.getDistance(trueSource.getLocation(), t.getLocation()) > r) {
			return true;
		}
		return false;
	}

	/**
	 * Escorts the source ship for 1 second, or explores for a random 0.5 to 1 second when there is
	 * no source ship.
	 */
	private void pullBack() {
		Ship src = ship.getWing() == null ? null : ship.getWing().getSourceShip();
		if (src != null) {
			EscortTargetManeuverV3 escort = new EscortTargetManeuverV3(ship, src,
																  attackAI, flockingAI, this);
			setManeuver(escort, 1f);
		} else {
			ExploreManeuver maneuver = new ExploreManeuver(ship, flockingAI, this);
			setManeuver(maneuver, 0.5f + (float)Math.random() * 0.5f);
		}
	}
	
	
	/**
	 * Member counts 1 to 3 map to 1; every other value, including 0, maps to 2.
	 */
	private int getReturnThreshold(int orig) {
		switch (orig) {
		case 1:case 2:case 3:
			return 1;
		}
		return 2;
	}

	
	/**
	 * Per member, health is (hull fraction + max(0, armor fraction - 0.5) * 2) * 0.5; hull 0.6
	 * with armor 0.8 gives 0.6. The wing needs refit when more than 60% of members are out of ammo
	 * or average health is below 0.5. With useAverage the divisor is the spec's fighter count, so
	 * lost fighters count as zero: two survivors at 0.9 in a four-fighter wing give 0.45.
	 */
	public boolean wingNeedsRefit(boolean useAnyStrike, boolean useAverage) {
		if (orderResponseModule.isRetreating()) {
			return false;
		}
		
		CombatFleetManager fm = engine.getFleetManager(wing.getWingOwner());
		float memberCount = wing.getMembers().size();
		if (memberCount <= 0) return false;
		
		float bad = 0f;
		float health = 0f;
		for (Ship f : wing.getMembers()) {
			health += ((f.getHitpoints() / f.getMaxHitpoints()) + 
					  Math.max(0f, f.getArmorGrid().getAverageArmorFraction() - 0.5f) * 2f) * 0.5f;
			float totalStrikeAmmo = 0;
			float totalAmmo = 0;
			float badAmmo = 0;
			float usedStrike = 0f;
			for (int i = 0; i < 5; i++) {
				WeaponGroup wg = f.getWeaponGroup(i);
				if (wg == null) continue;
				for (Weapon w : wg.getWeapons()) {
					// Only weapon groups 0 to 4 are checked, and weapons whose ammo regenerates
					// are skipped entirely.
					if (w.getSpec().getAmmoPerSecond() > 0) continue;
					if (w.hasAIHint(AIHints.STRIKE)) {
						if (!useAnyStrike && !w.hasAIHint(AIHints.USE_VS_FRIGATES)) continue;
						totalStrikeAmmo += 1;
						if (w.getAmmo() <= w.getMaxAmmo() * 0.2f) {
							usedStrike += 1;
						}
					}
					// Ammo of Integer.MAX_VALUE counts as unlimited for the general ammo test, but
					// such a weapon has already been counted above if it is a strike weapon.
					if (w.getAmmo() == Integer.MAX_VALUE) continue;
					totalAmmo += 1;
					if (w.getAmmo() <= w.getMaxAmmo() * 0.3f) {
						badAmmo += 1;
					}
				}
			}
			// A member counts once: when all its qualifying strike weapons are at or below 20%, or
			// otherwise when all its limited-ammo weapons are at or below 30%.
			if (usedStrike == totalStrikeAmmo && totalStrikeAmmo > 0) {
				bad += 1;
			} else if (badAmmo == totalAmmo && totalAmmo > 0) {
				bad ++;
			}
		}
		
		if (bad / memberCount > 0.6f) return true;
		
		if (useAverage) {
			health = health / wing.getSpec().getNumFighters();
		} else {
			health = health / memberCount;
		}
		if (health < 0.5f) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * A ship is valid only if it is not a hulk and is still in the engine's ship list; any other
	 * entity only needs to be non-null and unexpired.
	 */
	private boolean isValidTarget(CombatEntity e) {
		if (e instanceof Ship) {
			Ship s = (Ship) e;
			List<?> l = CombatEngine.getInstance().getObjects().getList(Ship.class);
			if (s != null && !s.isHulk() && l.contains(s)) return true;
			return false;
		} else if (e != null && !e.isExpired()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Replaces the whole queue with this one maneuver.
	 */
	public void setManeuver(Maneuver maneuver, float duration) {
		sequence.clear();
		sequence.enqueue(maneuver, duration);
	}
	
	/**
	 * Linear scan for the nearest non-hulk ship with a different owner; returns null if there is
	 * none.
	 */
	private Ship findClosestEnemy() {
		List<Ship> ships = engine.getObjects().getList(Ship.class);
		float min = Float.MAX_VALUE;
		Ship best = null;
		
		for (Ship other : ships) {
			if (this.ship.getOwner() == other.getOwner()) continue;
			if (other.isHulk()) continue;
			float distance = Utils.getDistance(this.ship.getLocation(), other.getLocation());
			if (distance < min) {
				min = distance;
				best = other;
			}
		}
		return best;
	}

	public void render() {
	}

	public AttackGroup getAttackingGroup() {
		return null;
	}

	/**
	 * Clears the queue and re-picks at once, with inCancel set so the leader's carrier-less
	 * retreat check is skipped during this re-pick.
	 */
	public void cancelCurrentManeuver() {
		sequence.clear();
		inCancel = true;
		pickManeuver();
		inCancel = false;
	}

	public void maneuverCompleted() {
		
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

	public void setMaxTargetRange(float max) {
		maxAttackRange = max;
	}

	public boolean canObeyOrders() {
		return !orderResponseModule.isRetreating();
	}

	public ShipAIContext getThreatEvaluator() {
		return threatEvalAI;
	}

	public void notifyNewOrderGivenToBattleGroup(BattleGroup group) {
	}

	public ShipwideAIFlags getAIFlags() {
		return aiFlags;
	}

	public boolean isEngaged() {
		return orderResponseModule.isManeuverBlocked();
	}

	public float getOptimalNonMissileRange() {
		return attackAI.getOptimalNonMissileRange();
	}

	public AttackAIModule getAttackAI() {
		return attackAI;
	}

	public boolean keepTarget() {
		return forceTarget;
	}

	public MovementController getFlockingAI() {
		return flockingAI;
	}

	public ManeuverPlugin getShieldAI() {
		return shieldAI;
	}

	public Maneuver getCurrentManeuver() {
		return sequence.getManeuver();
	}

	public CircumstanceEvaluation getEval() {
		return null;
	}

	public void forceCircumstanceEvaluation() {
		
	}

	/**
	 * Without a wing, a fighter never reports that it needs a refit.
	 */
	public boolean needsRefit() {
		if (wing == null) return false;
		return wing.fighterNeedsRefit(ship);
	}

	public WeaponGroupAIState getEvaluationFor(WeaponGroup group) {
		return attackAI.getEvaluationFor(group);
	}

	@Override
	public boolean doesShipVelocityMatterForAim() {
		return attackAI.doesShipVelocityMatterForAim();
	}

	@Override
	public ShipAIConfig getConfig() {
		return config;
	}
	
	public WingSpreadController getSpreadAI() {
		return spreadAI;
	}
}
