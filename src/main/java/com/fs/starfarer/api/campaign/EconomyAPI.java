/*
 * The sector's economy; getMarketsCopy returns its markets as a list.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

import java.util.List;

/** The markets of the sector. */
public interface EconomyAPI {
	List<MarketAPI> getMarketsCopy();
}
