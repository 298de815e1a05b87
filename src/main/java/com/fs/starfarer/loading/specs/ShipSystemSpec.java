/*
 * Parses a ship system file into a spec and builds the runtime pieces from it. The constructor
 * reads the core figures (type, timings, uses, flux and CR cost, weapon types, stats script, AI
 * type and hints) into fields once, while the look, sound and permission getters read the kept
 * JSON object again on each call through the small f, b, s and color helpers. createSystem maps
 * the type to a runtime system class and createSystemAI maps the ai entry to a system AI, each
 * built around the given ship.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipSystemSpecAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.audio.SoundFilters.FilterType;
import com.fs.starfarer.combat.ai.ShipAIContext;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver.ManeuverContext;
import com.fs.starfarer.combat.ai.system.SystemAI;
import com.fs.starfarer.combat.ai.system.SystemProximityAI;
import com.fs.starfarer.combat.ai.system.SystemStrikeAI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.BaseShipSystem;
import com.fs.starfarer.combat.systems.BoostSystem;
import com.fs.starfarer.combat.systems.DroneLauncherSystem;
import com.fs.starfarer.combat.systems.PhaseCloakSystem;
import com.fs.starfarer.combat.systems.ReloadSystem;
import com.fs.starfarer.combat.systems.ShieldToggleSystem;
import com.fs.starfarer.combat.systems.WeaponReloadSystem;
import com.fs.starfarer.loading.JsonEnums;
import com.fs.starfarer.loading.scripts.ScriptStore;

import java.awt.Color;
import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ship system, from its .system file: what kind it is (which runtime class runs it), its timings
 * (in, active, out, cooldown), flux costs, uses, what it forbids while on, its look and sounds,
 * and its stats script.
 */
public class ShipSystemSpec implements ShipSystemSpecAPI {

	/** Which AI uses the system: when a threat comes near, or to strike at the target. */
	public enum SystemAIType {
		PROXIMITY, STRIKE
	}

	/** What the AI weighs about the system: how much using it matters, and the reach and speed it adds. */
	public static class AIHints {
		private float importance;
		private float rangeBonus;
		private float speedBonus;

		public AIHints(JSONObject json) {
			// With no aiHints object in the file all three values stay 0.
			if (json == null) return;
			importance = (float) json.optDouble("importance", 0);
			rangeBonus = (float) json.optDouble("rangeBonus", 0);
			speedBonus = (float) json.optDouble("speedBonus", 0);
		}

		public float getImportance() {
			return importance;
		}

		public float getRangeBonus() {
			return rangeBonus;
		}

		public float getSpeedBonus() {
			return speedBonus;
		}
	}

	/** Which runtime system runs the spec. */
	public enum SystemType {
		BOOST, SHIELD_TOGGLE, RELOAD, WEAPON_RELOAD, PHASE_CLOAK, ENGINE_MOD, DRONE_LAUNCHER
	}

	/**
	 * Kept whole so the lazily read keys need no field of their own; later changes to this object
	 * show up in those getters.
	 */
	private JSONObject json;
	private String id;
	private String name;
	private SystemType type;
	private float in, active, out, cooldown, regen;
	private int maxUses;
	private boolean toggle;
	private float fluxPerUse, fluxPerSecond;
	private float crPerUse;
	private boolean hardFlux;
	private EnumSet<WeaponType> weaponTypes;
	private String statsScript;
	private SystemAIType aiType;
	private AIHints aiHints;

	public ShipSystemSpec(JSONObject json) throws JSONException {
		this.json = json;
		id = json.getString("id");
		name = json.optString("name", id);
		type = JsonEnums.readEnum(json, "type", SystemType.class, null);
		in = (float) json.optDouble("in", 0);
		active = (float) json.optDouble("active", 0);
		out = (float) json.optDouble("out", 0);
		cooldown = (float) json.optDouble("cooldown", 0);
		maxUses = json.optInt("maxUses", -1);
		regen = (float) json.optDouble("regen", 0);
		toggle = json.optBoolean("toggle", false);
		fluxPerUse = (float) json.optDouble("fluxPerUse", 0);
		fluxPerSecond = (float) json.optDouble("fluxPerSecond", 0);
		crPerUse = (float) json.optDouble("crPerUse", 0);
		hardFlux = json.optBoolean("generatesHardFlux", false);
		weaponTypes = JsonEnums.parseEnumSet(json.optString("weaponTypes", ""), WeaponType.class);
		statsScript = json.optString("statsScript", null);
		aiType = JsonEnums.readEnum(json, "ai", SystemAIType.class, null);
		// optJSONObject gives null when the key is missing or not an object, so a hints object,
		// possibly all zeros, is always created.
		aiHints = new AIHints(json.optJSONObject("aiHints"));
	}

	/** The variant of the drones a drone launcher launches. */
	public String getDroneVariant() {
		// Null when the key is missing or empty, by way of s.
		return s("droneVariant");
	}

	/** How many of its drones a drone launcher keeps out at most. */
	public int getMaxDrones() {
		return json.optInt("maxDrones", 0);
	}

	public AIHints getAIHints() {
		return aiHints;
	}

	/** The AI that uses the system on an AI-flown ship, as the spec's "ai" names; null when none does. */
	public SystemAI createSystemAI(Ship ship, ShipwideAIFlags flags, ShipAIContext threatEvalAI, AttackAIModule attackAI,
			MovementController movementAI, ManeuverContext context) {
		// A file with no ai entry leaves the system without an AI.
		if (aiType == null) return null;
		switch (aiType) {
		case PROXIMITY: return new SystemProximityAI(ship, flags, threatEvalAI);
		// Every type other than PROXIMITY, that is STRIKE, gets the strike AI, the only one also
		// handed the attack and movement modules.
		default: return new SystemStrikeAI(ship, flags, threatEvalAI, attackAI, movementAI);
		}
	}

	/** The runtime system for the ship. */
	public BaseShipSystem createSystem(Ship ship) {
		// Switching on a null type throws NullPointerException before any case is tried.
		switch (type) {
		case BOOST: return new BoostSystem(ship, this);
		case SHIELD_TOGGLE: return new ShieldToggleSystem(ship, this);
		case RELOAD: return new ReloadSystem(ship, this);
		case WEAPON_RELOAD: return new WeaponReloadSystem(ship, this);
		case PHASE_CLOAK: return new PhaseCloakSystem(ship, this);
		case DRONE_LAUNCHER: return new DroneLauncherSystem(ship, this);
		// an engine mod does all its work through its stats script
		case ENGINE_MOD: return new BaseShipSystem(ship, this) {
			public void advanceImpl(float amount) {
			}

			public void useSystem() {
			}
		};
		// Each current SystemType has a case above, so this is reached only by a constant that
		// lacks one.
		default: throw new RuntimeException("Ship system [" + id + "] has no runtime for type " + type);
		}
	}

	/**
	 * Reads the key from the kept JSON on every call, with no caching; def is used when the key is
	 * absent or not a number.
	 */
	private float f(String key, double def) {
		return (float) json.optDouble(key, def);
	}

	private boolean b(String key, boolean def) {
		return json.optBoolean(key, def);
	}

	private String s(String key) {
		String v = json.optString(key, null);
		// A missing key and an empty string both come back as null.
		return v == null || v.isEmpty() ? null : v;
	}

	private Color color(String key) {
		try {
			// A missing key gives null; a present but unreadable color turns its JSONException
			// into an unchecked RuntimeException so the getters need not declare it.
			return json.has(key) ? JsonEnums.readColor(json, key) : null;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public SystemType getType() {
		return type;
	}

	public float getIn() {
		return in;
	}

	public float getActive() {
		return active;
	}

	public float getOut() {
		return out;
	}

	public float getCooldown(MutableShipStatsAPI stats) {
		return cooldown;
	}

	public int getMaxUses() {
		return maxUses;
	}

	public float getRegen() {
		return regen;
	}

	public boolean isToggle() {
		return toggle;
	}

	public float getFluxPerUse() {
		return fluxPerUse;
	}

	public float getFluxPerSecond() {
		return fluxPerSecond;
	}

	/** Flux per use added for each point of the ship's base flux capacity. */
	public float getFluxPerUseBaseCap() {
		return f("fluxPerUseBaseCap", 0);
	}

	public float getFluxPerUseBaseRate() {
		// Like the other base-cap and base-rate figures, read from the JSON on each call and 0
		// when absent.
		return f("fluxPerUseBaseRate", 0);
	}

	public float getFluxPerSecondBaseCap() {
		return f("fluxPerSecondBaseCap", 0);
	}

	public float getFluxPerSecondBaseRate() {
		return f("fluxPerSecondBaseRate", 0);
	}

	public boolean generatesHardFlux() {
		return hardFlux;
	}

	public float getCrPerUse() {
		return crPerUse;
	}

	public EnumSet<WeaponType> getWeaponTypes() {
		return weaponTypes;
	}

	/** A new instance of the system's stats script, or null. */
	public ShipSystemStatsScript getStatsScript() {
		return statsScript == null ? null : (ShipSystemStatsScript) ScriptStore.load(statsScript);
	}

	public String getIconSpriteName() {
		return s("icon");
	}

	public String getUseSound() {
		return s("useSound");
	}

	public String getDeactivateSound() {
		return s("deactivateSound");
	}

	public String getOutOfUsesSound() {
		return s("outOfUsesSound");
	}

	public String getLoopSound() {
		return s("loopSound");
	}

	public String getImpactSound() {
		return s("impactSound");
	}

	public boolean isFadeActivationSoundOnChargedown() {
		return b("fadeActivationSoundOnChargedown", false);
	}

	public FilterType getSoundFilterType() {
		String type = s("soundFilterType");
		// valueOf needs the exact constant name; any other text throws IllegalArgumentException.
		return type == null ? null : FilterType.valueOf(type);
	}

	public float getFilterGain() {
		// filterGain, filterGainHF and shipAlpha default to 1 when absent.
		return f("filterGain", 1);
	}

	public float getFilterGainHF() {
		return f("filterGainHF", 1);
	}

	public float getShipAlpha() {
		return f("shipAlpha", 1);
	}

	public Color getJitterEffectColor() {
		// Null when the file has no jitterColor, as with every color getter here.
		return color("jitterColor");
	}

	public int getJitterCopies() {
		// Three copies and a range of 5 are the defaults when the file is silent; the under-jitter
		// getters below use the same defaults.
		return json.optInt("jitterCopies", 3);
	}

	public float getJitterMinRange() {
		return f("jitterMinRange", 0);
	}

	public float getJitterRange() {
		return f("jitterRange", 5);
	}

	public float getJitterRangeRadiusFraction() {
		return f("jitterRangeRadiusFraction", 0);
	}

	public Color getJitterUnderEffectColor() {
		return color("jitterUnderColor");
	}

	public int getJitterUnderCopies() {
		return json.optInt("jitterUnderCopies", 3);
	}

	public float getJitterUnderMinRange() {
		return f("jitterUnderMinRange", 0);
	}

	public float getJitterUnderRange() {
		return f("jitterUnderRange", 5);
	}

	public float getJitterUnderRangeRadiusFraction() {
		return f("jitterUnderRangeRadiusFraction", 0);
	}

	public Color getWeaponGlowColor() {
		return color("weaponGlowColor");
	}

	public Color getShieldInnerColor() {
		return color("shieldInnerColor");
	}

	public Color getShieldRingColor() {
		return color("shieldRingColor");
	}

	public float getShieldThicknessMult() {
		return f("shieldThicknessMult", 1);
	}

	public float getShieldFluctuationMult() {
		return f("shieldFluctuationMult", 1);
	}

	public Color getEngineGlowColor() {
		return color("engineGlowColor");
	}

	public Color getEngineGlowContrailColor() {
		return color("engineGlowContrailColor");
	}

	public float getEngineGlowMaxBlend() {
		// The engine glow blend and size multipliers default to 1 when absent.
		return f("engineGlowMaxBlend", 1);
	}

	public float getEngineGlowLengthMult() {
		return f("engineGlowLengthMult", 1);
	}

	public float getEngineGlowWidthMult() {
		return f("engineGlowWidthMult", 1);
	}

	public float getEngineGlowGlowMult() {
		return f("engineGlowGlowMult", 1);
	}

	public boolean isEngineActivateHiddenNozzles() {
		return b("engineActivateHiddenNozzles", false);
	}

	public boolean isAlwaysAccelerate() {
		return b("alwaysAccelerate", false);
	}

	public boolean isBlockActionsWhileChargingDown() {
		return b("blockActionsWhileChargingDown", false);
	}

	public boolean isAccelerateAllowed() {
		// The permission flags from here to hardDissipationAllowed default to true, so a system
		// forbids an action only when its file sets the flag to false.
		return b("accelerateAllowed", true);
	}

	public boolean isTurningAllowed() {
		return b("turningAllowed", true);
	}

	public boolean isStrafeAllowed() {
		return b("strafeAllowed", true);
	}

	public boolean isFiringAllowed() {
		return b("firingAllowed", true);
	}

	public boolean isVentingAllowed() {
		return b("ventingAllowed", true);
	}

	public boolean isShieldAllowed() {
		return b("shieldAllowed", true);
	}

	public boolean isDissipationAllowed() {
		return b("dissipationAllowed", true);
	}

	public boolean isHardDissipationAllowed() {
		return b("hardDissipationAllowed", true);
	}

	public boolean isRunScriptWhileIdle() {
		// Both script-running flags default to false.
		return b("runScriptWhileIdle", false);
	}

	public boolean isRunScriptWhilePaused() {
		return b("runScriptWhilePaused", false);
	}

	public boolean isClampMaxSpeedAfter() {
		// Both clamp flags default to true when absent.
		return b("clampMaxSpeedAfter", true);
	}

	public boolean isClampTurnRateAfter() {
		return b("clampTurnRateAfter", true);
	}

	public boolean isCanUseWhileRightClickSystemOn() {
		return b("canUseWhileRightClickSystemOn", false);
	}

	/** The chance a collision during a burn flames the engines out. */
	public float getFlameoutOnImpactChance() {
		// 0 when absent, so there is no flameout unless the file sets a chance.
		return f("flameoutOnImpactChance", 0);
	}
}
