/*
 * Declares the variability levels in rising order, so a higher ordinal means a wider swing.
 */
package com.fs.starfarer.api.campaign.econ;

/** How much a commodity's price swings, from V0 (none) to V4. */
public enum PriceVariability {
	V0, V1, V2, V3, V4
}
