/*
 * A ship system script. apply adds flat speed and acceleration in proportion to the effect level,
 * unapply removes both by the same id, and one status line is reported.
 */
package data.shipsystems.scripts;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;

/** The burn drive: far more speed and thrust while it burns. */
public class BurnDriveStats implements ShipSystemStatsScript {
	public void apply(MutableShipStatsAPI stats, String id, ShipSystemStatsScript.State state, float effectLevel) {
		// Scaled by effectLevel: at 0.5 the bonuses are 150 speed and 300 acceleration, and at 0
		// they are nothing.
		stats.getMaxSpeed().modifyFlat(id, 300f * effectLevel);
		stats.getAcceleration().modifyFlat(id, 600f * effectLevel);
	}

	public void unapply(MutableShipStatsAPI stats, String id) {
		stats.getMaxSpeed().unmodify(id);
		stats.getAcceleration().unmodify(id);
	}

	public ShipSystemStatsScript.StatusData getStatusData(int index, ShipSystemStatsScript.State state, float effectLevel) {
		// Only index 0 has a line; every other index gets null.
		if (index == 0) return new ShipSystemStatsScript.StatusData("increased engine power", false);
		return null;
	}

	/**
	 * All five overrides return -1 whatever the ship.
	 */
	public float getInOverride(ShipAPI ship) {
		return -1;
	}

	public float getActiveOverride(ShipAPI ship) {
		return -1;
	}

	public float getOutOverride(ShipAPI ship) {
		return -1;
	}

	public int getUsesOverride(ShipAPI ship) {
		return -1;
	}

	public float getRegenOverride(ShipAPI ship) {
		return -1;
	}
}
