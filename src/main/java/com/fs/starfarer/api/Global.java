package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.combat.CombatReadinessPlugin;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.settings.StarfarerSettings;

import org.apache.log4j.Logger;

/** Where scripts find the running game: the sector, the settings and loggers. */
public class Global {
	private static SettingsAPI settings = new SettingsAPI() {
		public CombatReadinessPlugin getCRPlugin() {
			return StarfarerSettings.getCRPlugin();
		}
	};

	/** The sector of the campaign being played. */
	public static SectorAPI getSector() {
		return CampaignEngine.getInstance();
	}

	public static SettingsAPI getSettings() {
		return settings;
	}

	public static Logger getLogger(Class c) {
		return Logger.getLogger(c);
	}
}
