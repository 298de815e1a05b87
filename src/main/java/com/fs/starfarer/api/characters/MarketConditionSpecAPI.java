/*
 * Gives a market condition's description text through its single getter.
 */
package com.fs.starfarer.api.characters;

/** A market condition's data. */
public interface MarketConditionSpecAPI {
	String getDesc();
}
