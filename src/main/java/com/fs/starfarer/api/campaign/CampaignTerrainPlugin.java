/*
 * Terrain behaviour that fleet AI reads: flags for what the terrain does, and effect radii
 * measured from a given point.
 */
package com.fs.starfarer.api.campaign;

import org.lwjgl.util.vector.Vector2f;

/** What a terrain does, and how far from the given point its effect reaches. */
public interface CampaignTerrainPlugin {
	boolean hasAIFlag(TerrainAIFlags flag);

	float getMaxEffectRadius(Vector2f from);

	float getMinEffectRadius(Vector2f from);

	/** Where, at the most, the effect is at its best for whoever is in it. */
	float getOptimalEffectRadius(Vector2f from);
}
