/*
 * Gathers static helpers: id and hull lookups over the spec store, angle and intercept maths, a
 * memory flag held up by several reasons, fleet and player checks, a member's strength, UI
 * colours, and number and text formatting. One music player plugin is created with the class and
 * kept for its whole life; the other helpers keep no state between calls.
 */
package com.fs.starfarer.api.util;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.MusicPlayerPlugin;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.api.impl.campaign.terrain.HyperspaceTerrainPlugin;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignTerrain;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.lwjgl.util.vector.Vector2f;

/** Helpers shared by the game and its scripts. */
public class Misc {
	/**
	 * Created when the class loads; every caller of getMusicPlayerPlugin shares this one instance.
	 */
	private static MusicPlayerPlugin musicPlayerPlugin = new MusicPlayerPluginImpl();

	/** The id of a hull's damaged copy: "wolf" gives "wolf_default_D", which maps to itself. */
	public static String getDHullId(HullSpec spec) {
		String id = spec.getHullId();
		if (id.endsWith("_default_D")) return id;
		return id + "_default_D";
	}

	/**
	 * The hull of a variant: that of the registered variant, else the id before the last "_"
	 * ("wolf_Assault" gives "wolf").
	 */
	public static String getHullIdForVariantId(String variantId) {
		HullVariantSpec variant = SpecStore.getSpec(HullVariantSpec.class, variantId);
		// A registered variant wins even when its id does not follow the hull_suffix pattern.
		if (variant != null) return variant.getHullSpec().getHullId();
		int index = variantId.lastIndexOf('_');
		// An id with no underscore is returned as it is. An unregistered "hound_d_pirates" gives
		// "hound_d", because only the part after the last underscore is cut.
		return index < 0 ? variantId : variantId.substring(0, index);
	}

	/** Whether the angle lies within the arc centred on direction, all in degrees. */
	public static boolean isInArc(float direction, float arc, float angle) {
		// Java's % keeps the sign, so adding 540 and taking % 360 again makes the value
		// non-negative before 180 is taken off, leaving a gap from 0 to 180. Facing 350 and angle
		// 10: -340 % 360 is -340, plus 540 is 200, % 360 is 200, less 180 is 20.
		float diff = Math.abs(((angle - direction) % 360f + 540f) % 360f - 180f);
		// An arc of 40 covers 20 on either side, so the example above counts as inside; the edge
		// itself counts.
		return diff <= arc / 2f;
	}

	/**
	 * Sets or clears one reason for a flag of the memory: the flag is true while any of its
	 * reasons is, each for the days it was set for.
	 */
	public static void setFlagWithReason(MemoryAPI memory, String flagKey, String reason, boolean value, float days) {
		// Each reason is a memory key of its own, flagKey_reason, so reasons expire separately.
		String reasonKey = flagKey + "_" + reason;
		if (value) {
			memory.set(reasonKey, true, days);
		} else {
			memory.unset(reasonKey);
		}
		// The set of reason keys is kept in memory under flagKey_reasons and made on first use;
		// the value read is cast unchecked to a set of strings.
		Set<String> reasons = (Set<String>) memory.get(flagKey + "_reasons");
		if (reasons == null) {
			reasons = new HashSet<String>();
			memory.set(flagKey + "_reasons", reasons);
		}
		// The key is added even when a reason is being cleared, so the set only grows.
		reasons.add(reasonKey);
		boolean any = false;
		// any ends true when some reason key, this one or another, is still in memory.
		for (String key : reasons) {
			any |= memory.contains(key);
		}
		if (value) {
			// The flag's current expiry, or 0 when the flag is absent.
			float expire = memory.contains(flagKey) ? memory.getExpire(flagKey) : 0f;
			// The flag is set anew for the days when it is absent, or when its expiry is at least
			// zero and shorter than the days. An expiry of 3 with days of 5 resets it to 5, an
			// expiry of 7 keeps it, and a negative expiry is left untouched.
			if (!memory.contains(flagKey) || (expire >= 0 && expire < days)) {
				memory.set(flagKey, true, days);
			}
		} else if (!any) {
			memory.unset(flagKey);
		}
	}

	/** How near a fleet must be to join a fight ("battleJoinRange"). */
	public static float getBattleJoinRange() {
		// Read from the settings on every call, not cached.
		return StarfarerSettings.getFloat("battleJoinRange");
	}

	/** Whether the fleet is the player's; no fleet here sails combined with the player's. */
	public static boolean isPlayerOrCombinedPlayerPrimary(CampaignFleetAPI fleet) {
		return fleet.isPlayerFleet();
	}

	/**
	 * Same test as isPlayerOrCombinedPlayerPrimary: true only for the player's own fleet.
	 */
	public static boolean isPlayerOrCombinedContainingPlayer(CampaignFleetAPI fleet) {
		return fleet.isPlayerFleet();
	}

	/**
	 * A member's worth in a fight: its fleet points, less for a damaged hull (withHull) and
	 * scaled by its CR (withCR: half at 0, one and a half times at full); captains add nothing.
	 */
	public static float getMemberStrength(FleetMemberAPI member, boolean withHull, boolean withCR, boolean withCaptain) {
		float strength = member.getFleetPointCost();
		// The fleet points are multiplied by the hull fraction, so half hull halves the strength.
		if (withHull) strength *= member.getRepairTracker().getHullFraction();
		// The factor is 0.5 plus CR. A member of 10 points at CR 0.7 gives 12; with half hull as
		// well it gives 5 times 1.2, which is 6.
		if (withCR) strength *= 0.5f + member.getRepairTracker().getCR();
		return strength;
	}

	/** Whether the fleet minds the player flying with the transponder off: all but the hostile. */
	public static boolean caresAboutPlayerTransponder(CampaignFleetAPI fleet) {
		return !fleet.getFaction().isAtBest(Global.getSector().getPlayerFleet().getFaction(), RepLevel.HOSTILE);
	}

	/** Whether the fleet knows the player for good ("$knowsWhoPlayerIs" in its memory). */
	public static boolean isPermaKnowsWhoPlayerIs(CampaignFleetAPI fleet) {
		return fleet.getMemoryWithoutUpdate().getBoolean("$knowsWhoPlayerIs");
	}

	/** Where the fleet would meet the target going flat out, reckoned once from the distance now. */
	public static Vector2f getInterceptPointBasic(SectorEntityToken from, SectorEntityToken to) {
		// Speed is floored at 1 so that a stopped entity never divides by zero. A fleet uses its
		// travel speed; anything else uses the length of its current velocity.
		float speed = Math.max(1f, from instanceof CampaignFleetAPI ? ((CampaignFleetAPI) from).getTravelSpeed() : from.getVelocity().length());
		// A distance of 1000 at speed 200 gives a time of 5, so a target moving at (10, 0) is
		// placed 50 further along x.
		float time = Utils.getDistance(from.getLocation(), to.getLocation()) / speed;
		return new Vector2f(to.getLocation().x + to.getVelocity().x * time, to.getLocation().y + to.getVelocity().y * time);
	}

	/** As getInterceptPointBasic, reckoned again from the distance to that point. */
	public static Vector2f getInterceptPoint(SectorEntityToken from, SectorEntityToken to) {
		// This is the second pass: the time comes from the distance to the first estimate's point
		// rather than to the target's present place.
		Vector2f point = getInterceptPointBasic(from, to);
		float speed = Math.max(1f, from instanceof CampaignFleetAPI ? ((CampaignFleetAPI) from).getTravelSpeed() : from.getVelocity().length());
		float time = Utils.getDistance(from.getLocation(), point) / speed;
		return new Vector2f(to.getLocation().x + to.getVelocity().x * time, to.getLocation().y + to.getVelocity().y * time);
	}

	/** 1 when turning counter-clockwise reaches the angle soonest, -1 when clockwise, 0 when there. */
	public static float getClosestTurnDirection(float facing, float angle) {
		return Math.signum(Utils.getAngleDiff(facing, angle));
	}

	/** The terrain of hyperspace's weather, or null when hyperspace has none. */
	public static CampaignTerrainAPI getHyperspaceTerrain() {
		// A linear search over hyperspace's terrain, in which the first terrain with a
		// HyperspaceTerrainPlugin wins.
		for (CampaignTerrain terrain : CampaignEngine.getInstance().getHyperspace().getTerrain()) {
			if (terrain.getPlugin() instanceof HyperspaceTerrainPlugin) return terrain;
		}
		return null;
	}

	/** The plugin that picks the music sets. */
	public static MusicPlayerPlugin getMusicPlayerPlugin() {
		return musicPlayerPlugin;
	}

	public static Color getHighlightColor() {
		return UiColors.highlightColor;
	}

	public static Color getNegativeHighlightColor() {
		return UiColors.NEGATIVE_COLOR;
	}

	public static Color getGrayColor() {
		return UiColors.GRAY_COLOR;
	}

	/** The number with its digits grouped by thousands: 1234567 gives "1,234,567". */
	public static String getWithDGS(float value) {
		// The value is rounded first, so 1234.5 gives "1,235". Locale.US fixes the comma as the
		// separator whatever the machine's locale.
		return String.format(Locale.US, "%,d", Math.round(value));
	}

	/** An amount of credits: 1500 gives "1,500¢". */
	public static String getDGSCredits(float value) {
		return getWithDGS(value) + "¢";
	}

	/** The value with up to two decimals under 10, whole above: 0.65 gives "0.65", 12.4 "12". */
	public static String getRoundedValue(float value) {
		// From 10 upward in size, negative values included, the value is rounded to a whole
		// number: -12.6 gives "-13".
		if (Math.abs(value) >= 10) return "" + Math.round(value);
		// The 0.## pattern drops trailing zeros, so 2.50 gives "2.5" and 3 gives "3"; Locale.US
		// keeps the point as the decimal mark.
		return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}

	/** The value with at most one decimal: 2.25 gives "2.3", 3 gives "3". */
	public static String getRoundedValueMaxOneAfterDecimal(float value) {
		// DecimalFormat rounds half to even by default, so 2.25 gives "2.2" and 2.75 gives "2.8".
		return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}

	/** An id no other has. */
	public static String genUID() {
		// A random UUID in its usual 36-character form with hyphens.
		return UUID.randomUUID().toString();
	}

	/** The text with its first letter in upper case. */
	public static String ucFirst(String text) {
		// Null and empty text come back unchanged.
		if (text == null || text.isEmpty()) return text;
		// Only the first character changes and the rest is kept as it is, so "hELLO" gives
		// "HELLO".
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}
}
