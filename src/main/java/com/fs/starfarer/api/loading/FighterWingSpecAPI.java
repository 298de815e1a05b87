/*
 * Exposes only the id that a fighter wing's data is known by.
 */
package com.fs.starfarer.api.loading;

/** A fighter wing's data. */
public interface FighterWingSpecAPI {
	String getId();
}
