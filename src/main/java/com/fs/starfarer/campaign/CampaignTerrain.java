/*
 * Wraps a terrain plugin as a map entity: the plugin given at construction is kept and returned
 * unchanged, and the base entity is built with null.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;

/** A terrain of a location, as an entity; its plugin says what it does. */
public class CampaignTerrain extends BaseCampaignEntity implements CampaignTerrainAPI {
	private CampaignTerrainPlugin plugin;

	public CampaignTerrain(CampaignTerrainPlugin plugin) {
		super(null);
		this.plugin = plugin;
	}

	public CampaignTerrainPlugin getPlugin() {
		return plugin;
	}

	@Override
	public boolean isRenderCircleIndicator() {
		// A terrain never asks for the circle indicator, whatever its plugin is.
		return false;
	}
}
