package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.rules.MemoryAPI;

/** A script that adds to the campaign's rules. */
public interface CampaignPlugin {
	/** Writes what the plugin knows about the player into the player's memory. */
	void updatePlayerFacts(MemoryAPI memory);

	/** The dialog for the player's interaction with the entity, or null when the plugin has none. */
	InteractionDialogPlugin pickInteractionDialogPlugin(SectorEntityToken interactionTarget);
}
