/*
 * Gathers a market's state and derives its money figures from it. Conditions run their scripts on
 * the market as they are added. getNetIncome adds industry and export income and scales the sum by
 * the income multiplier, scales upkeep by the upkeep multiplier, and subtracts the shortage cost
 * when stockpiles are used. findCommodity only looks up a commodity, while getCommodityData
 * creates it on first request.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.impl.campaign.population.PopulationComposition;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.loading.MarketConditionSpec;
import com.fs.starfarer.loading.SpecStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A colony's market: its size, faction, conditions, industries, commodities and submarkets, and
 * the income, upkeep, hazard and accessibility that follow from them.
 */
public class Market implements MarketAPI, Serializable {
	private String id;
	private String name;
	private String factionId;
	private int size;
	private SectorEntityToken primaryEntity;
	private PopulationComposition population = new PopulationComposition();
	private List<String> conditions = new ArrayList<String>();
	private List<Industry> industries = new ArrayList<Industry>();
	private List<CommodityOnMarket> commodities = new ArrayList<CommodityOnMarket>();
	private List<Submarket> submarkets = new ArrayList<Submarket>();
	/**
	 * The multipliers start at 1, so a market with no modifiers keeps its industry income and
	 * upkeep unchanged.
	 */
	private MutableStat incomeMult = new MutableStat(1f);
	private MutableStat upkeepMult = new MutableStat(1f);
	private MutableStat hazard = new MutableStat(1f);
	/**
	 * Starts with no bonuses; CommodityMarketData turns its effective value into shipping
	 * capacity.
	 */
	private StatBonus accessibilityMod = new StatBonus();
	/**
	 * When true, getNetIncome subtracts getShortageCounteringCost.
	 */
	private boolean useStockpilesForShortages;

	public Market(String id, String name, int size) {
		this.id = id;
		this.name = name;
		this.size = size;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public FactionAPI getFaction() {
		// The faction is looked up by id through the campaign engine on every call, not stored as
		// an object.
		return CampaignEngine.getInstance().getFaction(factionId);
	}

	public void setFactionId(String factionId) {
		this.factionId = factionId;
	}

	public int getSize() {
		return size;
	}

	public SectorEntityToken getPrimaryEntity() {
		return primaryEntity;
	}

	public void setPrimaryEntity(SectorEntityToken primaryEntity) {
		this.primaryEntity = primaryEntity;
	}

	public PopulationComposition getPopulation() {
		return population;
	}

	/** Whether the player's faction holds the market. */
	public boolean isPlayerOwned() {
		// The string literal is the receiver, so a null factionId gives false rather than an
		// exception.
		return "player".equals(factionId);
	}

	/** Gives the market the condition; the condition's script modifies the market's stats. */
	public void addCondition(String conditionId) {
		// Nothing checks for duplicates, so a condition added twice is listed twice and its script
		// runs twice.
		conditions.add(conditionId);
		SpecStore.getSpec(MarketConditionSpec.class, conditionId).getNewPluginInstance().apply(this, conditionId);
	}

	public List<Industry> getIndustries() {
		return industries;
	}

	public void addIndustry(Industry industry) {
		industries.add(industry);
	}

	public List<CommodityOnMarketAPI> getCommoditiesCopy() {
		return new ArrayList<CommodityOnMarketAPI>(commodities);
	}

	/** The commodity as the market has it, or null when the market doesn't trade it. */
	public CommodityOnMarket findCommodity(String commodityId) {
		// A linear search by id; the first match wins.
		for (CommodityOnMarket curr : commodities) {
			if (curr.getId().equals(commodityId)) return curr;
		}
		return null;
	}

	/** The commodity as the market has it, added when first asked for. */
	public CommodityOnMarket getCommodityData(String commodityId) {
		CommodityOnMarket found = findCommodity(commodityId);
		if (found != null) return found;
		// A new entry has all amounts at zero until setAmounts is called.
		CommodityOnMarket added = new CommodityOnMarket(this, commodityId);
		commodities.add(added);
		return added;
	}

	public List<Submarket> getSubmarkets() {
		return submarkets;
	}

	public float getIndustryIncome() {
		float total = 0f;
		for (Industry curr : industries) {
			total += curr.getIncome().getModifiedValue();
		}
		return total;
	}

	public float getIndustryUpkeep() {
		float total = 0f;
		for (Industry curr : industries) {
			total += curr.getUpkeep().getModifiedValue();
		}
		return total;
	}

	/** The commodities' export income; overhead takes the market's upkeep multiplier's share. */
	public float getExportIncome(boolean withOverhead) {
		float total = 0f;
		for (CommodityOnMarket curr : commodities) {
			total += curr.getExportIncome();
		}
		// The divisor is at least 1, so a multiplier below 1 never raises the income; for example,
		// 300 with an upkeep multiplier of 1.5 gives 200.
		if (withOverhead) total /= Math.max(1f, upkeepMult.getModifiedValue());
		return total;
	}

	public float getNetIncome() {
		// For example, industry income 100 plus export income 50 at an income multiplier of 1.2
		// gives 180; upkeep 40 at 1.5 gives 60, so the net is 120 before any shortage cost.
		float income = (getIndustryIncome() + getExportIncome(false)) * incomeMult.getModifiedValue();
		float upkeep = getIndustryUpkeep() * upkeepMult.getModifiedValue();
		return income - upkeep - (useStockpilesForShortages ? getShortageCounteringCost() : 0f);
	}

	public MutableStat getIncomeMult() {
		return incomeMult;
	}

	public MutableStat getUpkeepMult() {
		return upkeepMult;
	}

	public float getHazardValue() {
		return hazard.getModifiedValue();
	}

	public MutableStat getHazard() {
		return hazard;
	}

	public StatBonus getAccessibilityMod() {
		return accessibilityMod;
	}

	/** The shortfall of each commodity bought from the stockpiles at its base price. */
	public float getShortageCounteringCost() {
		float cost = 0f;
		for (CommodityOnMarket curr : commodities) {
			// Demand 10 with 6 available costs 4 units at the base price; a surplus counts as
			// zero, not as a credit.
			int shortfall = curr.getMaxDemand() - curr.getAvailable();
			if (shortfall > 0) cost += shortfall * curr.getCommodity().getBasePrice();
		}
		return cost;
	}

	public boolean isUseStockpilesForShortages() {
		return useStockpilesForShortages;
	}
}
