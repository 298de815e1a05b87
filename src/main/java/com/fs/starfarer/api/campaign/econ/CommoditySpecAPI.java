package com.fs.starfarer.api.campaign.econ;

/** A commodity's data. */
public interface CommoditySpecAPI {
}
