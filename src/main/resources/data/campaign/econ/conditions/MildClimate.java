/*
 * A market condition that lowers the colony's hazard by a flat 0.25 when applied.
 */
package data.campaign.econ.conditions;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionPlugin;

/** A world where people can live in the open: its colony's hazard rating is a quarter lower. */
public class MildClimate implements MarketConditionPlugin {
	public void apply(MarketAPI market, String id) {
		// Keyed by the id the caller passes, with the label given for the modifier.
		market.getHazard().modifyFlat(id, -0.25f, "Mild climate");
	}
}
