/*
 * Exposes a commodity's id, display name and base price through getters alone.
 */
package com.fs.starfarer.api.campaign.econ;

/** A commodity's data. */
public interface CommoditySpecAPI {
	String getId();

	String getName();

	float getBasePrice();
}
