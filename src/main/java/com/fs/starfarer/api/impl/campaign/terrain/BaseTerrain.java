/*
 * Base for terrain plugins: it stores the related entity once, in the constructor, and subclasses
 * read it back through getRelatedEntity; HyperspaceTerrainPlugin passes null, having no such
 * entity.
 */
package com.fs.starfarer.api.impl.campaign.terrain;

import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.io.Serializable;

/** A terrain's plugin, tied to the entity the terrain belongs to, if any. */
public abstract class BaseTerrain implements CampaignTerrainPlugin, Serializable {
	private SectorEntityToken relatedEntity;

	public BaseTerrain(SectorEntityToken relatedEntity) {
		this.relatedEntity = relatedEntity;
	}

	/** The entity the terrain is around, such as a planet; null when it stands alone. */
	public SectorEntityToken getRelatedEntity() {
		return relatedEntity;
	}
}
