/*
 * Drives one ship. Each advance call adds to a timer and, once a random interval has passed, picks
 * a new state and possibly a new target; the current state then issues movement, shield and fire
 * commands every call. The first interval falls in [0, 2) and later ones in [1, 3). Decisions
 * depend on armor lost since the last check, energy below 100, and random rolls. All ship queries
 * go through the engine's entity repository.
 */
package com.fs.starfarer.prototype;

import com.fs.starfarer.prototype.entities.Ship;
import com.fs.starfarer.prototype.entities.Ship.ShipCommand;
import com.fs.starfarer.prototype.entities.Ship.ShipCommandType;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class ShipAI {

	private enum AIState {
		ATTACKING, DEFENDING, FLEEING
	}
	
	private static final float DECISION_RANGE = 2f;
	private static final float DECISION_MIN = 1f;
	
	private AIState state = AIState.FLEEING;
	
	private CombatEngine2 world;
	private Ship ship;
	private Ship target;
	private float elapsed = 0f;
	private float nextDecision = 0f;
	/**
	 * Latched true by checkArmorDrop and cleared only at the end of decideState, so it reports any
	 * armor loss since the last decision, including losses seen by evade.
	 */
	boolean armorDropped = false;
	
	/**
	 * -1 is a sentinel meaning no armor baseline has been taken yet.
	 */
	private float lastArmor = -1f;
	
	
	public ShipAI(CombatEngine2 world, Ship ship) {
		nextDecision = (float) Math.random() * DECISION_RANGE;
		this.world = world;
		this.ship = ship;
	}
	
	public void advance(float amount) {
		// A destroyed ship's AI stops; with no ships left, pickTarget would fail.
		if (!world.getEntities().contains(ship)) return;
		elapsed += amount;
		// The timer restarts at zero after each decision.
		if (elapsed >= nextDecision) {
			nextDecision = (float) Math.random() * DECISION_RANGE + DECISION_MIN;
			decideState();
			elapsed = 0f;
		}
	
		if (state == AIState.DEFENDING) {
			defend();
		} else if (state == AIState.ATTACKING) {
			attack();
		} else if (state == AIState.FLEEING) {
			evade();
		}
	}
	
	private void decideState() {
		// Drops the current target with 25% probability, since the roll must exceed .75.
		if (shouldSwitchTarget()) {
			target = null;
		}
		pickTarget();
		// After armor loss the ship defends, but flees half the time if energy is under 100.
		// Without armor loss and with energy under 100 it flees 75% of the time. Otherwise it
		// attacks.
		if (checkArmorDrop()) {
			state = AIState.DEFENDING;
			if (ship.getEnergy() < 100f && Math.random() > 0.5f) {
				state = AIState.FLEEING;
			}
		} else if (ship.getEnergy() < 100f && Math.random() > 0.25f) {
			state = AIState.FLEEING;
		} else {
			state = AIState.ATTACKING;
		}

		armorDropped = false;
	}
	
	/**
	 * Keeps a live target. Otherwise it makes up to 10 random picks; if every pick shares this
	 * ship's owner, target keeps its old value and attack() then does nothing.
	 */
	private void pickTarget() {
		if (isTargetAlive()) return;
		
		List<Ship> ships = world.getEntities().getList(Ship.class);
		int tries = 10;
		for (int i = 0; i < tries; i++) {
			int j = (int)(Math.random() * ships.size());
			Ship other = ships.get(j);
			if (ship.getOwner() != other.getOwner()) {
				target = other;
				break;
			}
		}
	}
	
	private void evade() {
		Ship enemy = findNearestEnemy();
		if (enemy == null) return;

		Vector2f dst = Utils.getDirection(enemy.getLocation(), ship.getLocation());
		// Steers 120 degrees to a randomly chosen side of the away-from-enemy direction, re-rolled
		// on every call. Negative results wrap, so 30 - 120 = -90 becomes 270.
		float ang = Utils.getAngle(dst) + 120f * (float) Math.signum(Math.random() - .5f);
		if (ang < 0) {
			ang += 360f;
		}
		float angDiff = Utils.getAngleDiff(ship.getFacing(), ang);
		
		float enemyAngle = Utils.getAbsAngleDiff(ship.getFacing(), ship.getLocation(), enemy.getLocation());
		// Turning happens only while the enemy is more than 10 degrees off the nose; the ship
		// accelerates regardless.
		if (enemyAngle > 10) {
			if (angDiff < 0) {
				ship.giveCommand(new ShipCommand(ShipCommandType.TURN_RIGHT, null));
			} else if (angDiff > 0) {
				ship.giveCommand(new ShipCommand(ShipCommandType.TURN_LEFT, null));
			} 
		}
		ship.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
		
		float dist = Utils.getDistance(ship.getLocation(), enemy.getLocation());
		// Within 300 units, the shield is raised toward the enemy only if armor has dropped.
		if (dist < 300f) {
			if (checkArmorDrop()) {
				ship.giveCommand(new ShipCommand(ShipCommandType.RAISE_SHIELD, enemy.getLocation()));
			}
		}
	}
	
	private void defend() {
		Ship enemy = findNearestEnemy();
		if (enemy == null) return;
		
		float angDiff = Utils.getSignedAngleDiff(ship.getFacing(), ship.getLocation(), enemy.getLocation());
		float angleDiff = Utils.getAbsAngleDiff(ship.getFacing(), ship.getLocation(), enemy.getLocation());
		// Defending turns until the enemy is within a quarter of weapon coverage, slows down, and
		// keeps the shield aimed at the enemy.
		if (angleDiff > ship.getWeaponCoverage() / 4f) {
			if (angDiff < 0) {
				ship.giveCommand(new ShipCommand(ShipCommandType.TURN_RIGHT, null));
			} else if (angDiff > 0) {
				ship.giveCommand(new ShipCommand(ShipCommandType.TURN_LEFT, null));
			}
		}
		
		ship.giveCommand(new ShipCommand(ShipCommandType.DECELERATE, null));
		ship.giveCommand(new ShipCommand(ShipCommandType.RAISE_SHIELD, enemy.getLocation()));
	}
	
	/**
	 * Linear scan over all ships. On equal distances the first one found is kept, and it returns
	 * null when no ship has a different owner.
	 */
	private Ship findNearestEnemy() {
		List<Ship> ships = world.getEntities().getList(Ship.class);
		float dist = Float.MAX_VALUE;
		Ship other = null;
		for (Ship s : ships) {
			if (ship.getOwner() != s.getOwner()) {
				float d = Utils.getDistance(ship.getLocation(), s.getLocation());
				if (d < dist) {
					dist = d;
					other = s;
				}
			}
		}
		return other;
	}
	
	private void attack() {
		if (!isTargetAlive()) return;

		float angDiff = Utils.getSignedAngleDiff(ship.getFacing(), ship.getLocation(), target.getLocation());
		float angleDiff = Utils.getAbsAngleDiff(ship.getFacing(), ship.getLocation(), target.getLocation());
		
		// Attack turns when the target is more than coverage / 2.25 off the nose. It fires only if
		// the target is inside a coverage + 30 arc and within WEAPON_RANGE, aiming at a copy of
		// the target's location.
		if (angleDiff > ship.getWeaponCoverage() / 2.25f) {
			if (angDiff < 0) {
				ship.giveCommand(new ShipCommand(ShipCommandType.TURN_RIGHT, null));
			} else if (angDiff > 0) {
				ship.giveCommand(new ShipCommand(ShipCommandType.TURN_LEFT, null));
			}
			
		}
		ship.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
		
		if (Utils.isInArc(ship.getFacing(), ship.getWeaponCoverage() + 30f, ship.getLocation(), target.getLocation())) {
			if (Utils.getDistance(ship.getLocation(), target.getLocation()) <= Ship.WEAPON_RANGE) {
				Vector2f aim = new Vector2f(target.getLocation());
				
				ship.giveCommand(new ShipCommand(ShipCommandType.FIRE, aim));
			}
		}
	}
	
	private boolean shouldSwitchTarget() {
		if (Math.random() > .75f) return true;
		
		return false;
	}
	private boolean checkArmorDrop() {
		// The first call only records a baseline and returns the current flag without comparing.
		if (lastArmor == -1f) {
			lastArmor = ship.getArmor();
			return armorDropped;
		}
		
		float curr = ship.getArmor();
		// Only decreases move the baseline, so lost armor that is later restored does not lower
		// it.
		if (curr < lastArmor) {
			lastArmor = curr;
			armorDropped = true;
		}
		
		return armorDropped;
	}
	
	/**
	 * A target counts as alive while it is still in the engine's ship list, which removeEntity
	 * leaves once a ship is destroyed.
	 */
	private boolean isTargetAlive() {
		List<Object> ships = world.getEntities().getList(Ship.class);
		if (target != null && ships.contains(target)) {
			return true;
		}
		return false;
	}
	

}
