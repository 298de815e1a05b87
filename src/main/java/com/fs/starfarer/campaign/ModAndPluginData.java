/*
 * Keeps the campaign plugins in one list and asks them in list order for an interaction dialog, so
 * a plugin earlier in the list wins any target that several plugins would take.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.util.ArrayList;
import java.util.List;

/** The campaign plugins of the game and its mods. */
public class ModAndPluginData {
	private List<CampaignPlugin> plugins = new ArrayList<CampaignPlugin>();

	public List<CampaignPlugin> getPlugins() {
		return plugins;
	}

	/**
	 * The first plugin's dialog for an interaction with the target; null when no plugin has one.
	 * Who interacts (null for the player's fleet) doesn't change the pick.
	 */
	public InteractionDialogPlugin pickInteractionDialogPlugin(SectorEntityToken interactor, SectorEntityToken target) {
		for (CampaignPlugin plugin : plugins) {
			InteractionDialogPlugin dialog = plugin.pickInteractionDialogPlugin(target);
			// Stops at the first non-null dialog; later plugins are not asked.
			if (dialog != null) return dialog;
		}
		return null;
	}
}
