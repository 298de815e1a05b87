/*
 * Exposes one of a hull's weapon slots through its id alone.
 */
package com.fs.starfarer.api.loading;

/** A weapon slot of a hull. */
public interface WeaponSlotAPI {
	String getId();
}
