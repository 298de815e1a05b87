/*
 * A location named Hyperspace that answers isHyperspace with true.
 */
package com.fs.starfarer.campaign;

/** The space between the star systems, where a system's place is its location on the map. */
public class Hyperspace extends BaseLocation {
	public Hyperspace() {
		super("Hyperspace");
	}

	public boolean isHyperspace() {
		return true;
	}
}
