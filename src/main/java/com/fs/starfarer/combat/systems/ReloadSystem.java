/*
 * useSystem refills every weapon module whose type is listed in the spec, uses ammo and is below
 * max ammo, and records how many it refilled. While the system is active, advanceImpl keeps a
 * status line showing that count.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.parts.ShipModule;
import com.fs.starfarer.loading.specs.ShipSystemSpec;

public class ReloadSystem extends BaseShipSystem {
	
    private int reloadCount = 0;
    
    public ReloadSystem(Ship ship, ShipSystemSpec spec) {
		super(ship, spec);
	}

	@Override
    public void advanceImpl(float amount) {
    	if (isActive()) {
    		// The wording follows the count: 1 gives "reloading 1 weapon", 3 gives "reloading 3
    		// weapons", and 0 gives "no weapons to reload".
    		if (reloadCount == 1) this.maintainStatus(STATUSKEY1, "reloading " + reloadCount + " weapon", false);
    		else if (reloadCount > 1) this.maintainStatus(STATUSKEY1, "reloading " + reloadCount + " weapons", false);
    		else this.maintainStatus(STATUSKEY1, "no weapons to reload", false);
    	}
    }
    
	@Override
	public void useSystem() {
		int count = 0;
        for (ShipModule module : ship.getModules()) {
            if (!(module instanceof WeaponModule)) continue;
            WeaponModule m = (WeaponModule) module;
            if (!spec.getWeaponTypes().contains(m.getType())) continue;
            
            // Weapons that are already full, or that use no ammo, are not refilled or counted.
            if (m.usesAmmo() && m.getAmmo() < m.getMaxAmmo()) {
            	m.setAmmo(m.getMaxAmmo());
            	count++;
            }
        }
        
        // The count is overwritten on each use, so the status always describes the latest
        // activation.
        reloadCount = count;
	}
}
