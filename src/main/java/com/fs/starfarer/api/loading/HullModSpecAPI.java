/*
 * Exposes only the id that a hull mod's data is known by.
 */
package com.fs.starfarer.api.loading;

/** A hull mod's data. */
public interface HullModSpecAPI {
	String getId();
}
