/*
 * Lets scripts read a market's owner, location, people and industries, and its monthly money
 * figures. The income and upkeep multipliers and the hazard are MutableStat objects and
 * accessibility is a StatBonus, so each can carry modifications under an id, such as the id a
 * MarketConditionPlugin receives in apply. Counts such as size come back as int, money and
 * fractions as float.
 */
package com.fs.starfarer.api.campaign.econ;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.impl.campaign.population.PopulationComposition;

import java.util.List;

/** A market: a colony's people, industries and trade, and what they earn. */
public interface MarketAPI {
	String getId();

	String getName();

	FactionAPI getFaction();

	/** The colony's size, 1 to 9: each step is many times the people. */
	int getSize();

	/** The planet or station the market is on. */
	SectorEntityToken getPrimaryEntity();

	PopulationComposition getPopulation();

	boolean isPlayerOwned();

	List<Industry> getIndustries();

	/** The commodities traded here; the list is the caller's to change. */
	List<CommodityOnMarketAPI> getCommoditiesCopy();

	float getIndustryIncome();

	float getIndustryUpkeep();

	/** What the market earns from its exports; with overhead, what the overhead leaves of it. */
	float getExportIncome(boolean withOverhead);

	/** Income less upkeep, each with its multipliers, per month. */
	float getNetIncome();

	MutableStat getIncomeMult();

	MutableStat getUpkeepMult();

	/** The colony's hazard rating, a fraction: 1.25 is 125%. */
	float getHazardValue();

	MutableStat getHazard();

	/** The accessibility, a fraction, with its modifications. */
	StatBonus getAccessibilityMod();

	/** What the stockpiles that cover shortages cost per month. */
	float getShortageCounteringCost();

	/**
	 * Tells whether shortages are met from stockpiles, the service that getShortageCounteringCost
	 * prices.
	 */
	boolean isUseStockpilesForShortages();
}
