/*
 * A terrain entity; what it does lives in the plugin that getPlugin returns.
 */
package com.fs.starfarer.api.campaign;

/** A terrain of a location: a nebula, a storm field; its plugin says what it does. */
public interface CampaignTerrainAPI extends SectorEntityToken {
	CampaignTerrainPlugin getPlugin();
}
