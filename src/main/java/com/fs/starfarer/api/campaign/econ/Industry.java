/*
 * Gives an industry's current name, and its income and upkeep as modifiable MutableStat values.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.combat.MutableStat;

/** An industry or structure of a market, with what it earns and costs each month. */
public interface Industry {
	String getCurrentName();

	MutableStat getIncome();

	MutableStat getUpkeep();
}
