package com.fs.starfarer.api.campaign.econ;

/** The script of a market condition: what the condition does to a market that has it. */
public interface MarketConditionPlugin {
	/** Modifies the market's stats, each modification under the condition's id. */
	void apply(MarketAPI market, String id);
}
