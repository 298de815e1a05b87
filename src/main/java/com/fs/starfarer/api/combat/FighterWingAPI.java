/*
 * Nests ReturningFighter, a plain public pair of a landing fighter and its bay, where the bay is
 * typed only as Object.
 */
package com.fs.starfarer.api.combat;

/** A wing of fighters launched from a carrier. */
public interface FighterWingAPI {

	/** A fighter of the wing on its way back to land, and the bay it lands in. */
	public static class ReturningFighter {
		public ShipAPI fighter;
		public Object bay;

		public ReturningFighter(ShipAPI fighter, Object bay) {
			this.fighter = fighter;
			this.bay = bay;
		}
	}
}
