/*
 * Decides whether a fleet may engage or evade another entity, and keeps a timed list of entities
 * not to attack.
 */
package com.fs.starfarer.api.campaign.ai;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.util.TimeoutTracker;

/** What a fleet may take on or run from. */
public interface StrategicModulePlugin {
	/** The entities the fleet won't attack for a while. */
	TimeoutTracker<SectorEntityToken> getDoNotAttack();

	boolean isAllowedToEngage(SectorEntityToken other);

	boolean isAllowedToEvade(SectorEntityToken other);
}
