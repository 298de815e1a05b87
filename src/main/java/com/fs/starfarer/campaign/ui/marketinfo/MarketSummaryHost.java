package com.fs.starfarer.campaign.ui.marketinfo;

/** What shows market summaries. */
public interface MarketSummaryHost {
}
