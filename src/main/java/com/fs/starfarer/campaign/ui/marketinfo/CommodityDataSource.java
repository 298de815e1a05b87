package com.fs.starfarer.campaign.ui.marketinfo;

/** Where a market panel takes its commodities from. */
public interface CommodityDataSource {
}
