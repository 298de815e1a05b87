/*
 * Ids of the core UI tabs over the campaign map, one per tab.
 */
package com.fs.starfarer.api.campaign;

/** The tabs of the core UI, shown over the campaign map. */
public enum CoreUITabId {
	FLEET, REFIT, INTEL, CHARACTER, OUTPOSTS
}
