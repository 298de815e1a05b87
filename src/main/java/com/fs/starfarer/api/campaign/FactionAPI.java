/*
 * A faction: its id, names, UI colours, relationship tests against other factions and custom flags
 * by key.
 */
package com.fs.starfarer.api.campaign;

import java.awt.Color;

/** A faction of the sector. */
public interface FactionAPI {
	String getId();

	Color getColor();

	/**
	 * The UI colour variants, base to bright, tint screens drawn for this faction.
	 */
	Color getBaseUIColor();

	Color getSecondaryUIColor();

	Color getDarkUIColor();

	Color getGridUIColor();

	Color getBrightUIColor();

	String getDisplayName();

	String getDisplayNameWithArticle();

	int getSecondarySegments();

	boolean isPlayerFaction();

	/** Whether this faction's relationship with the other is at most the level's. */
	boolean isAtBest(FactionAPI other, RepLevel level);

	/** Whether this faction's relationship with the other is at least the level's. */
	boolean isAtWorst(FactionAPI other, RepLevel level);

	boolean getCustomBoolean(String key);
}
