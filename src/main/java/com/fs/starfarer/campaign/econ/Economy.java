/*
 * Owns the sector's list of markets. getMarkets hands out the live list, which CommodityMarketData
 * walks to share out supply. getMarketsCopy builds a new list that callers may change without
 * touching the economy's own list.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.EconomyAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The markets of the sector. */
public class Economy implements EconomyAPI, Serializable {
	private List<Market> markets = new ArrayList<Market>();

	public List<MarketAPI> getMarketsCopy() {
		return new ArrayList<MarketAPI>(markets);
	}

	public List<Market> getMarkets() {
		return markets;
	}

	public void addMarket(Market market) {
		markets.add(market);
	}
}
