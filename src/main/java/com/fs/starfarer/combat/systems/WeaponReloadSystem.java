/*
 * On each use, every weapon module of the ship whose type is listed in the spec, whose remaining
 * cooldown exceeds the spec's in time and that is not mid-burst has its cooldown cut to that in
 * time. The count of such weapons is stored and, while the system is active, shown as a status
 * line each tick.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.parts.ShipModule;
import com.fs.starfarer.loading.specs.ShipSystemSpec;

/**
 * Ship system that cuts the remaining cooldown of matching weapons down to the system's in time
 */
public class WeaponReloadSystem extends BaseShipSystem 
{
	/**
	 * Written by useSystem and read by advanceImpl, so it keeps the count from the latest use
	 * until the next one.
	 */
	private int reloadingCount = 0;
    public WeaponReloadSystem(Ship ship, ShipSystemSpec spec) 
    {
        super(ship, spec);
    }

    @Override
    public void advanceImpl(float amount) 
    {
    	
    	if (isActive()) {
    		
    		// One weapon gets singular wording; zero falls through to the last branch.
    		if (reloadingCount == 1) {
    			maintainStatus(STATUSKEY1, "reloading " + reloadingCount + " weapon", false);
    		} else if (reloadingCount > 1) {
        		maintainStatus(STATUSKEY1, "reloading " + reloadingCount + " weapons", false);    			
    		} else {
        		maintainStatus(STATUSKEY1, "no weapons to reload", false);    			
    		}
    	}
    }

    @Override
    public void useSystem() 
    {
    	float inTime = spec.getIn();
    	
    	int count = 0;
        for (ShipModule mod : ship.getModules()) {
        	if (!(mod instanceof Weapon)) continue;
        	
        	Weapon weapon = (Weapon) mod;
        	
        	if (!spec.getWeaponTypes().contains(weapon.getType())) continue;
        	// Weapons already at or below the in time are skipped, so a use never lengthens a
        	// cooldown.
        	if (!(weapon.getCooldownRemaining() > inTime)) continue;
        	if (weapon.isInBurst()) continue;
        	
        	weapon.setRemainingCooldownTo(inTime);
        	count++;
        }
        
        reloadingCount = count;
    }
}
