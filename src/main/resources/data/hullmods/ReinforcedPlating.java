/*
 * A hull mod that adds 25 percent to armor before the ship is built and reports that it leaves OP
 * costs alone.
 */
package data.hullmods;

import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;

/** Heavier armor plating. */
public class ReinforcedPlating implements HullModEffect {
	public boolean affectsOPCosts() {
		return false;
	}

	public void applyEffectsBeforeShipCreation(HullSize hullSize, MutableShipStatsAPI stats, String id) {
		stats.getArmorBonus().modifyPercent(id, 25f);
	}
}
