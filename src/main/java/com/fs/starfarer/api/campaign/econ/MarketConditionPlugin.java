package com.fs.starfarer.api.campaign.econ;

/** The script of a market condition. */
public interface MarketConditionPlugin {
}
