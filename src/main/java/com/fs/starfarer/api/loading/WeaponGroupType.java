/*
 * Offers the two firing modes that a weapon group spec carries.
 */
package com.fs.starfarer.api.loading;

/** How a weapon group fires: all weapons together, or one after another. */
public enum WeaponGroupType {
	LINKED, ALTERNATING
}
