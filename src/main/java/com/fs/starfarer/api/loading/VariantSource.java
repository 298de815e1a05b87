/*
 * Lists the four origins that a variant's data may be marked with.
 */
package com.fs.starfarer.api.loading;

/** Where a variant comes from. */
public enum VariantSource {
	HULL, STOCK, REFIT, MISSION_DESIGN
}
