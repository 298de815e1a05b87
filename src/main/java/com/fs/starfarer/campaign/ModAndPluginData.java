package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CampaignPlugin;

import java.util.ArrayList;
import java.util.List;

/** The campaign plugins of the game and its mods. */
public class ModAndPluginData {
	private List<CampaignPlugin> plugins = new ArrayList<CampaignPlugin>();

	public List<CampaignPlugin> getPlugins() {
		return plugins;
	}
}
