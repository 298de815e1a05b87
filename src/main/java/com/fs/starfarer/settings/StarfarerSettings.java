/*
 * Static holder for game-wide settings. load() replaces the JSON object with settings.json merged
 * across the enabled mods, and the typed getters read keys from it, turning JSON errors into
 * unchecked exceptions. Before load() the object is empty, so every key lookup fails. Next to it
 * sit launcher and window values (sound, screen size, display settings, screen scaler) in plain
 * static fields that default to 1024 by 768. A combat readiness plugin reads its thresholds from
 * the same settings each time it is asked.
 */
package com.fs.starfarer.settings;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureLoader;
import com.fs.starfarer.api.combat.CombatReadinessPlugin;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.JsonEnums;
import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.prototype.DisplaySettings;

import java.awt.Color;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's settings: data/config/settings.json, merged over the mods, and the launcher's
 * choices.
 */
public class StarfarerSettings {
	/**
	 * Replaced as a whole by load(); the getters read whichever object is current when they are
	 * called.
	 */
	private static JSONObject settings = new JSONObject();
	private static boolean soundEnabled = true;
	private static boolean processingDisabled = true;
	private static int screenWidth = 1024;
	private static int screenHeight = 768;
	private static DisplaySettings displaySettings = new DisplaySettings();
	private static DisplayScale screenScaler = new DisplayScale();

	static {
		// The scaler starts as a one-to-one mapping at 1024 by 768 and scale 1, the same as the
		// screen size defaults.
		screenScaler.setOriginalWidth(1024);
		screenScaler.setOriginalHeight(768);
		screenScaler.setWidth(1024);
		screenScaler.setHeight(768);
		screenScaler.setScale(1f);
	}

	/** The CR thresholds, from the settings. */
	private static class CRPlugin implements CombatReadinessPlugin {
		public float getMalfunctionThreshold(MutableShipStatsAPI stats) {
			// Read from the settings on every call rather than kept, so a reloaded value is seen
			// at once.
			return getFloat("crMalfunctionThreshold");
		}

		public float getCriticalMalfunctionThreshold(MutableShipStatsAPI stats) {
			return getFloat("crCriticalMalfunctionThreshold");
		}
	}

	/**
	 * A single shared plugin; it keeps no state of its own.
	 */
	private static CombatReadinessPlugin crPlugin = new CRPlugin();

	/** Reads settings.json with the enabled mods' merged in: the mods are read first, if not yet. */
	public static void load() throws IOException, JSONException {
		// Called only for what it does, so that the merge below sees the enabled mods; the
		// returned instance is not used.
		ModManager.getInstance();
		settings = LoadingUtils.loadJsonMerged("data/config/settings.json");
	}

	/** The number under the key; a missing key throws. */
	public static float getFloat(String key) {
		try {
			// getDouble and then a cast, so whole numbers in the JSON are accepted as well, and
			// 0.7 comes back as 0.7f.
			return (float) settings.getDouble(key);
		} catch (JSONException e) {
			// Wrapped as unchecked so callers need no throws clause; a missing or non-numeric key
			// fails where the getter is called.
			throw new RuntimeException(e);
		}
	}

	public static boolean getBoolean(String key) {
		try {
			// A missing or non-boolean key throws unchecked, the same as getFloat.
			return settings.getBoolean(key);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** The path of a sprite that settings.json names under "graphics", by category and key. */
	public static String getSpriteName(String category, String key) {
		try {
			// Walks graphics, then category, then key. A missing level at any depth ends in the
			// same message naming both key and category.
			return settings.getJSONObject("graphics").getJSONObject(category).getString(key);
		} catch (JSONException e) {
			throw new RuntimeException("No sprite [" + key + "] in category [" + category + "]", e);
		}
	}

	/** The image of a sprite that settings.json names. */
	public static GlTexture getSprite(String category, String key) {
		// Resolves the path on every call and loads the texture through TextureLoader.
		return TextureLoader.getTexture(getSpriteName(category, key));
	}

	public static boolean isMusicEnabled() {
		// Music follows the same flag as sound; there is no separate switch for music.
		return soundEnabled;
	}

	public static boolean isSoundEnabled() {
		return soundEnabled;
	}

	public static void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	public static boolean isSmallFontMode() {
		// Read from the loaded settings on every call, so load() must have run first.
		return getBoolean("smallFontMode");
	}

	/** Whether the window's messages may not be pumped: true until the game's display is up. */
	public static boolean isProcessingDisabled() {
		return processingDisabled;
	}

	public static void setProcessingDisabled(boolean disabled) {
		processingDisabled = disabled;
	}

	public static DisplaySettings getDisplaySettings() {
		return displaySettings;
	}

	/** Maps screen pixels to the UI's coordinates. */
	public static DisplayScale getScreenScaler() {
		return screenScaler;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static void setScreenWidth(int width) {
		screenWidth = width;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static void setScreenHeight(int height) {
		screenHeight = height;
	}

	/** Whether an enabled mod replaces the core game. */
	public static boolean isTotalConversion() {
		// The mod manager is asked on every call, so the answer follows whichever mods are enabled
		// at that time.
		for (ModManager.ModSpec mod : ModManager.getInstance().getEnabledMods()) {
			if (mod.isTotalConversion()) return true;
		}
		return false;
	}

	/** A colour that settings.json gives as [red, green, blue, alpha]. */
	public static Color getColor(String key) {
		try {
			return JsonEnums.readColor(settings, key);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** The share of its top speed that a ship of the size keeps inside a nebula. */
	public static float getNebulaSpeedMult(ShipAPI.HullSize size) {
		try {
			// Keyed by the enum constant's name, so settings.json needs an entry under
			// nebulaSpeedMult for every hull size that is asked for.
			return (float) settings.getJSONObject("nebulaSpeedMult").getDouble(size.name());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** Whether hits throw sparks and debris by what they hit. */
	public static boolean isDetailedImpactsEnabled() {
		// Like the other boolean switches here, this throws if the key is missing from
		// settings.json.
		return getBoolean("detailedImpacts");
	}

	/** Whether damage numbers float over the ships that take it. */
	public static boolean isFloatingTextEnabled() {
		return getBoolean("enableFloatingText");
	}

	/** Whether collisions push the bodies apart by their impulse. */
	public static boolean isImpulseImpactEnabled() {
		return getBoolean("impulseImpacts");
	}

	public static CombatReadinessPlugin getCRPlugin() {
		return crPlugin;
	}

	/** Whether the game runs with the developer's extras ("devMode"). */
	public static boolean isDevMode() {
		return getBoolean("devMode");
	}

	/** Map units to a light-year on the hyperspace map ("unitsPerLightYear"). */
	public static float getUnitsPerLightYear() {
		return getFloat("unitsPerLightYear");
	}

	/** The speed above which a fleet's heading is clear enough to follow ("minHeadingSpeed"). */
	public static float getMinHeadingSpeed() {
		return getFloat("minHeadingSpeed");
	}
}
