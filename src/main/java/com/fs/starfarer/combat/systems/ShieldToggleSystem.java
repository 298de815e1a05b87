/*
 * Raises the ship's shield through the system and ends the system early when the shield is off.
 * useSystem issues TOGGLE_SHIELD only if the shield is off, and sets shieldToggledOn. advanceImpl
 * skips the off-check on that first active frame, while the shield may still be rising, then
 * clears the flag. After that, it forces the cooldown whenever it finds the shield off.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.ShipSystemSpec;

public class ShieldToggleSystem extends BaseShipSystem {
	
	private ShieldSystem shield;

	private boolean shieldToggledOn = false;

	public ShieldToggleSystem(Ship ship, ShipSystemSpec spec) {
		super(ship, spec);
	}

	@Override
	public void advanceImpl(float amount) {
		
		// The shield is fetched again every frame; with no shield, nothing happens.
		shield = ship.getShield();
		
		if (shield == null) return;
		
		if (isActive()) {
			//toggled on then off:
			if (shield.isOff() && !shieldToggledOn) {
				chargeTracker.forceCooldown();
			}
			
			shieldToggledOn = false;
		}
	}
	
    @Override
    protected float getSoundFilterLevelMult() {
    	if (shield == null) return 1f;
    	// Scales sound filtering by how much shield is showing: a fully unfolded 180-degree arc
    	// gives 0.5, and no shield gives 1.
    	return shield.getUnfoldFraction() * shield.getArc() / 360f;
    }

	@Override
	public void useSystem() {
		shield = ship.getShield();
		if (shield == null) return;
		
		if (shield.isOff()) {
			shieldToggledOn = true;
			ship.giveCommand(new Ship.ShipCommandData(Ship.ShipCommand.TOGGLE_SHIELD, ship.getMouseTarget(), true));
		} 
	}

    @Override
    public void systemDeactivated() {
    	super.systemDeactivated();
    	
    	shield = ship.getShield();
		if (shield == null) return;
    }
}
