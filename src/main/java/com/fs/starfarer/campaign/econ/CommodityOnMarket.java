/*
 * Holds one commodity's amounts at one market and works out an export income from them. All three
 * amounts are set together by setAmounts. Market reads maxDemand and available to cost shortages,
 * and CommodityMarketData reads maxSupply to share out the sector's supply.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.campaign.econ.reach.CommodityMarketData;
import com.fs.starfarer.loading.CommoditySpecImpl;
import com.fs.starfarer.loading.SpecStore;

import java.io.Serializable;

/** A commodity as one market has it: how much is there, how much it makes and wants. */
public class CommodityOnMarket implements CommodityOnMarketAPI, Serializable {
	private Market market;
	private String id;
	private int available;
	private int maxSupply;
	private int maxDemand;

	public CommodityOnMarket(Market market, String id) {
		this.market = market;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public MarketAPI getMarket() {
		return market;
	}

	public CommoditySpecImpl getCommodity() {
		// The spec is looked up by id on every call rather than kept.
		return SpecStore.getSpec(CommoditySpecImpl.class, id);
	}

	public int getAvailable() {
		return available;
	}

	public int getMaxSupply() {
		return maxSupply;
	}

	public int getMaxDemand() {
		return maxDemand;
	}

	/** Sets what is there, what the market's industries make and what its people want. */
	public void setAmounts(int available, int maxSupply, int maxDemand) {
		this.available = available;
		this.maxSupply = maxSupply;
		this.maxDemand = maxDemand;
	}

	/** The commodity across the sector's markets. */
	public CommodityMarketData getCommodityMarketData() {
		// A new lookup object on every call; it holds only the id and reads the markets when
		// asked.
		return new CommodityMarketData(id);
	}

	/**
	 * The market's share of the commodity's export trade at the base price, for what it can ship:
	 * its supply, up to its shipping capacity to other factions.
	 */
	public int getExportIncome() {
		// For example, supply 8, capacity 5, a 25 percent share and base price 100 give 5 × 0.25 ×
		// 100 = 125; the cast drops any fraction.
		int shipped = Math.min(maxSupply, CommodityMarketData.getShippingCapacity(market, false));
		float share = getCommodityMarketData().getExportMarketSharePercent(market) / 100f;
		return (int) (shipped * share * getCommodity().getBasePrice());
	}
}
