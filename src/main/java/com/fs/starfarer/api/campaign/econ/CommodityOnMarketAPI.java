/*
 * Links one market to one commodity's spec data and gives the amounts as whole numbers, with
 * export income in credits.
 */
package com.fs.starfarer.api.campaign.econ;

/** A commodity as a market has it: how much is there, made and wanted, and what exports earn. */
public interface CommodityOnMarketAPI {
	MarketAPI getMarket();

	CommoditySpecAPI getCommodity();

	int getAvailable();

	int getMaxSupply();

	int getMaxDemand();

	/** Credits a month that the commodity's exports earn the market. */
	int getExportIncome();
}
