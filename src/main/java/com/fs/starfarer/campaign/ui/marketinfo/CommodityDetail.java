package com.fs.starfarer.campaign.ui.marketinfo;

/** A fuller view of one commodity of a market. */
public interface CommodityDetail {
}
