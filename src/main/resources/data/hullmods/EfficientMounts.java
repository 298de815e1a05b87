/*
 * Raises weapon turn rate by 25 percent and cuts weapon ordnance point costs by 20 percent under
 * the given id, and reports through affectsOPCosts that costs change.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;

/** Weapon mounts that make weapons cheaper to fit. */
public class EfficientMounts implements HullModEffect {
	public boolean affectsOPCosts() {
		return true;
	}

	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
		stats.getWeaponTurnRateBonus().modifyPercent(id, 25f);
		stats.getWeaponOPCostMod().modifyPercent(id, -20f);
	}
}
