/*
 * A hull mod that cuts weapon turn rate by 25 percent before the ship is built and reports that it
 * leaves OP costs alone.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;

/** Damage that D-hulls carry: weapon mounts knocked out of true. */
public class DamagedMounts implements HullModEffect {
	public boolean affectsOPCosts() {
		return false;
	}

	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
		stats.getWeaponTurnRateBonus().modifyPercent(id, -25f);
	}
}
