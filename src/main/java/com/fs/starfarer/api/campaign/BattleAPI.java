/*
 * A battle between two lists of fleets; pickSide places a fleet that arrives later, and getSideFor
 * finds the list a fleet is already on.
 */
package com.fs.starfarer.api.campaign;

import java.util.List;

/** A battle between fleets, with two sides that others may join. */
public interface BattleAPI {
	/**
	 * NO_JOIN is the answer for a fleet that takes neither side.
	 */
	enum BattleSide {
		ONE, TWO, NO_JOIN
	}

	boolean canJoin(CampaignFleetAPI fleet);

	/** The side the fleet would join, or NO_JOIN. */
	BattleSide pickSide(CampaignFleetAPI fleet);

	List<CampaignFleetAPI> getSide(BattleSide side);

	/**
	 * The fleets of the side opposed to the given one.
	 */
	List<CampaignFleetAPI> getOtherSide(BattleSide side);

	List<CampaignFleetAPI> getSideFor(CampaignFleetAPI fleet);

	/** The fleet that leads the side. */
	CampaignFleetAPI getPrimary(List<CampaignFleetAPI> side);

	boolean isStationInvolved();
}
