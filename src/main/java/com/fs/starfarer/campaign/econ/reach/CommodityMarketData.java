/*
 * For one commodity id, works out a market's share of the sector's supply by walking every market
 * in the economy. A static helper works out how much a market can ship from its accessibility.
 */
package com.fs.starfarer.campaign.econ.reach;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.econ.CommodityOnMarket;
import com.fs.starfarer.campaign.econ.Market;

/** A commodity across the sector's markets: who supplies it, and how far goods can be shipped. */
public class CommodityMarketData {
	private String commodityId;

	public CommodityMarketData(String commodityId) {
		this.commodityId = commodityId;
	}

	/**
	 * How many units of a commodity the market can ship: a tenth of its accessibility in percent;
	 * to markets of its own faction, its colony size more.
	 */
	public static int getShippingCapacity(MarketAPI market, boolean sameFaction) {
		// computeEffective(0) applies the bonus to a base of zero; an accessibility of 0.75 gives
		// 7.5, which rounds to 8 units, and a same-faction target adds the market's size on top.
		int units = Math.round(market.getAccessibilityMod().computeEffective(0) * 10f);
		if (sameFaction) units += market.getSize();
		// Negative accessibility yields zero capacity rather than a negative amount.
		return Math.max(0, units);
	}

	/** The market's part of the sector's supply of the commodity, in whole percent. */
	public int getExportMarketSharePercent(MarketAPI market) {
		int total = 0;
		int own = 0;
		for (Market curr : CampaignEngine.getInstance().getEconomy().getMarkets()) {
			CommodityOnMarket commodity = curr.findCommodity(commodityId);
			int supply = commodity == null ? 0 : commodity.getMaxSupply();
			total += supply;
			// Matched by identity, so only the very market object passed in counts as its own
			// supply.
			if (curr == market) own = supply;
		}
		// For example, an own supply of 3 out of a total of 8 gives 37.5, which rounds to 38; with
		// no supply anywhere the share is 0, which avoids dividing by zero.
		return total <= 0 ? 0 : Math.round(100f * own / total);
	}
}
