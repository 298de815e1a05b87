package com.fs.starfarer.api.combat;

/** What flies a ship that the player doesn't, as scripts see it. */
public interface ShipAIPlugin {
	/** The flags the AI raises about what it is doing. */
	ShipwideAIFlags getAIFlags();
}
