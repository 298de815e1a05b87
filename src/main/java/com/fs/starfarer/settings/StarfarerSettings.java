package com.fs.starfarer.settings;

import com.fs.starfarer.api.combat.CombatReadinessPlugin;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.LoadingUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's settings: data/config/settings.json, merged over the mods, and the launcher's
 * choices.
 */
public class StarfarerSettings {
	private static JSONObject settings = new JSONObject();
	private static boolean soundEnabled = true;

	/** The CR thresholds, from the settings. */
	private static class CRPlugin implements CombatReadinessPlugin {
		public float getMalfunctionThreshold(MutableShipStatsAPI stats) {
			return getFloat("crMalfunctionThreshold");
		}

		public float getCriticalMalfunctionThreshold(MutableShipStatsAPI stats) {
			return getFloat("crCriticalMalfunctionThreshold");
		}
	}

	private static CombatReadinessPlugin crPlugin = new CRPlugin();

	public static void load() throws IOException, JSONException {
		settings = LoadingUtils.loadJsonMerged("data/config/settings.json");
	}

	/** The number under the key; a missing key throws. */
	public static float getFloat(String key) {
		try {
			return (float) settings.getDouble(key);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean getBoolean(String key) {
		try {
			return settings.getBoolean(key);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean isMusicEnabled() {
		return soundEnabled;
	}

	/** Whether an enabled mod replaces the core game. */
	public static boolean isTotalConversion() {
		for (ModManager.ModSpec mod : ModManager.getInstance().getEnabledMods()) {
			if (mod.isTotalConversion()) return true;
		}
		return false;
	}

	public static CombatReadinessPlugin getCRPlugin() {
		return crPlugin;
	}
}
