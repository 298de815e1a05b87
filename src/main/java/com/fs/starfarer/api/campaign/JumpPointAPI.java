/*
 * A jump point entity and its list of destinations. Each destination is a Serializable wrapper
 * round the entity where a jump arrives.
 */
package com.fs.starfarer.api.campaign;

import java.io.Serializable;
import java.util.List;

/** A place where fleets jump between a star system and hyperspace. */
public interface JumpPointAPI extends SectorEntityToken {
	/** Where a jump through the point comes out. */
	class JumpDestination implements Serializable {
		/**
		 * Serializing a JumpDestination also serializes this entity, which fails at run time
		 * unless the object itself is Serializable.
		 */
		private SectorEntityToken destination;

		public JumpDestination(SectorEntityToken destination) {
			this.destination = destination;
		}

		public SectorEntityToken getDestination() {
			return destination;
		}
	}

	List<JumpDestination> getDestinations();
}
