/*
 * Runs a ship boost system as a small state machine. useSystem sets ACCELERATING,
 * systemDeactivated sets SLOWING_DOWN, and advanceImpl clears the state to null once speed and
 * turn rate are back within limits. isActive is true for any non-null state, so the system stays
 * active while the ship slows down. While accelerating, a disabled engine forces the charge
 * cooldown, and a collision can flame out the engine and end the boost at once.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.ai.CombatAIUtils;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ShipClass;
import com.fs.starfarer.loading.specs.ShipSystemSpec;

public class BoostSystem extends BaseShipSystem {
	
	/**
	 * Null means idle, and isActive reads exactly this, so every path that ends the boost must set
	 * it back to null.
	 */
	private BoostState state = null;
	
	public BoostSystem(Ship ship, ShipSystemSpec spec) {
		super(ship, spec);
	}

	@Override
	public void advanceImpl(float amount) {
		// While boosting, losing the engine makes canBeActivated false and cuts the charge short
		// through forceCooldown.
		if (state == BoostState.ACCELERATING) { 
			if (!canBeActivated()) {
				this.getChargeTracker().forceCooldown();
			}
		} else if (state == BoostState.SLOWING_DOWN) {
			// Removing the modifiers stored under this system's stat key first means the max speed
			// and turn rate read below are the unboosted limits.
			String key = getStatModId();
			ShipClass stats = ship.getStats();
			stats.getMaxSpeed().unmodify(key);
			stats.getMaxTurnRate().unmodify(key);
			
			float speed = ship.getVelocity().length();
			float maxSpeed = stats.getMaxSpeed().getModifiedValue();
			float turnRate = Math.abs(ship.getAngularVelocity());
			float maxTurnRate = stats.getMaxTurnRate().getModifiedValue();
			
			// Slowing ends when the engine is disabled, or when each clamp is either turned off in
			// the spec or already met. For example, speed 300 against max 200 with speed clamping
			// on keeps the state. Excess turn rate with turn clamping on also keeps it, but issues
			// no command.
			if (ship.isEngineDisabled() || 
					(speed <= maxSpeed || !spec.isClampMaxSpeedAfter()) && 
					(turnRate <= maxTurnRate || !spec.isClampTurnRateAfter())) {
				state = null;
			} else {
				// An ACCELERATE command is issued each frame only while the ship is over max speed
				// and the spec clamps speed.
				if (speed > maxSpeed && spec.isClampMaxSpeedAfter()) {
					ship.giveCommand(new Ship.ShipCommandData(Ship.ShipCommand.ACCELERATE, null, true));
				}
			}
		}
	}
	
	@Override
	public boolean canBeActivated() {
		return !ship.isEngineDisabled();
	}

	@Override
	public void useSystem() {
		state = BoostState.ACCELERATING;
	}

	@Override
	public boolean isActive() {
		if (state != null) return true;
		return false;
	}

    @Override
    public void systemDeactivated() {
    	super.systemDeactivated();
    	state = BoostState.SLOWING_DOWN;
    }
    
	@Override
	public void notifyBeforeCollision(CombatEntity with) {
		// A flameout is only considered while accelerating, after a random roll below the spec's
		// impact chance, and only if the engine still works.
		if (state != BoostState.ACCELERATING) return;
		if ((float)Math.random() >= spec.getFlameoutOnImpactChance()) return;
		if (ship.isEngineDisabled()) return;
		
		float distToCollision = CombatAIUtils.getDistanceToCollision(ship, with);
		
		boolean biggerOrEqual = false;
		boolean bigger = false;
		if (with instanceof Ship) {
			biggerOrEqual = ((Ship)with).getHullSize().ordinal() >= ship.getHullSize().ordinal();
			bigger = ((Ship)with).getHullSize().ordinal() > ship.getHullSize().ordinal();
		}
		// Hull sizes are compared by enum ordinal. A ship of larger hull size flames the engine
		// out when more than 20 units away, for example at 50. An equal-size ship, or any heavier
		// entity, needs more than 100 units.
		if ((bigger && distToCollision > 20f) ||
				(distToCollision > 100f && 
				 (biggerOrEqual || with.getMass() > ship.getMass())) ) {
			ship.getEngineController().forceFlameout();
			state = null;
		}
	}
	@Override
	public void notifyAfterCollision(CombatEntity with, float damage) {
		
	}
	
	/**
	 * These are the two non-idle phases; null in the state field covers idle.
	 */
	private static enum BoostState {
		ACCELERATING, SLOWING_DOWN;
	}
}
