/*
 * Nests ShipTypeHints, role tags that fit in an EnumSet like the one ShipVariantAPI.getHints
 * returns.
 */
package com.fs.starfarer.api.combat;

/** A hull's fixed data. */
public interface ShipHullSpecAPI {
	/** What a hull is for, used when fleets are put together and variants are named. */
	enum ShipTypeHints {
		CARRIER, COMBAT, CIVILIAN, FREIGHTER, TANKER, LINER, TRANSPORT, STATION, SHIP_WITH_MODULES,
		NO_AUTO_ESCORT
	}
}
