/*
 * Gives an event target's position on the hyperspace map as an LWJGL Vector2f.
 */
package com.fs.starfarer.api.campaign.events;

import org.lwjgl.util.vector.Vector2f;

/** What a campaign event is about, placed on the hyperspace map. */
public interface CampaignEventTarget {
	Vector2f getLocationInHyperspace();
}
