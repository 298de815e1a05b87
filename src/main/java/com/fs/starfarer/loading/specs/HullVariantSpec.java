/*
 * Models a ship variant: one hull plus what is fitted to it, meaning weapons per slot, fighter
 * wings per bay, hull mods, flux vents and capacitors, weapon groups and the variants placed in
 * module slots. setHullSpec seeds the hull's built-in weapons, mods and wings, so the
 * constructors, clear and readResolve all pass through it. Three mod sets work together:
 * suppressed ids are refused by addMod and can be removed even when built-in, while perma ids are
 * added alongside normal mods and resist removal. OP costs use a lazily rebuilt stats object that
 * is marked stale whenever the mods or the hull change. Weapon groups are either read from JSON or
 * generated by clustering weapons into at most five groups, and static helpers turn the difference
 * between two variants into a CR loss.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI.ShipTypeHints;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.impl.campaign.DModManager;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.loading.WeaponGroupSpec;
import com.fs.starfarer.api.loading.WeaponGroupType;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ShipClass;
import com.fs.starfarer.loading.JsonEnums;
import com.fs.starfarer.loading.ShipHullSpecRegistry;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.WeaponSpecRegistry;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

/**
 * clone() copies every collection, and each module variant, so a copy can be refitted without
 * changing the source variant.
 */
public class HullVariantSpec implements Cloneable, DoNotObfuscate, ShipVariantAPI {
	
	/**
	 * Kept next to the transient hullSpec so that readResolve can look the spec up again after
	 * deserialization.
	 */
	private String hullId;
	private transient HullSpec hullSpec;
	/**
	 * Slot id to weapon id. Built-in and decorative weapons live here too, so callers that want
	 * only player-fitted weapons filter with hullSpec.isBuiltIn or slot.isDecorative.
	 */
	private Map<String, String> weapons = new HashMap<String, String>();
	/**
	 * Insertion order matters: getModuleSlots, getModuleIndex and toJSONObject all follow it.
	 */
	private LinkedHashMap<String, String> stationModules = new LinkedHashMap<String, String>(); // slot id, variant id
	/**
	 * Indexed by bay. The hull's built-in wings fill the first indices, and "" marks an empty bay,
	 * because setWingId pads the list with "" and stores null as "".
	 */
	private List<String> wings = new ArrayList<String>();
	private List<WeaponGroupSpec> weaponGroups = new ArrayList<WeaponGroupSpec>();
	
	
	private int numFluxVents;
	private int numFluxCapacitors;

	/**
	 * Holds every active mod, built-in and perma mods included, except suppressed ones. Insertion
	 * order is kept for display and JSON output.
	 */
	private LinkedHashSet<String> hullMods = new LinkedHashSet<String>();
	/**
	 * Each perma id is also in hullMods unless it is suppressed. removeMod will not drop it while
	 * it stays in this set.
	 */
	private LinkedHashSet<String> permaMods = new LinkedHashSet<String>();
	/**
	 * A suppressed id is refused by addMod and lets removeMod drop a mod even if it is built-in or
	 * perma.
	 */
	private LinkedHashSet<String> suppressedMods = new LinkedHashSet<String>();

	private String hullVariantId; // internal spec id (ish)
	private String variantDisplayName = "Strike"; // user-visible
	
	private VariantSource source;
	private String sourceDetail;
	
	/**
	 * The JSON constructor sets this to false because loaded variants already carry their weapon
	 * groups.
	 */
	private boolean mayAutoAssignWeapons = true;

	private boolean goalVariant = false;
	
	private String originalVariant = null;

	private transient String sourcePath = null;
	
	/**
	 * Runs after deserialization. It replaces any collection that came back null with an empty
	 * one, then restores the transient hull spec. It also moves savedModuleVariants into the
	 * transient moduleVariants, so the only module overrides that come back are the non-stock ones
	 * written by writeReplace.
	 */
	Object readResolve() {
		if (wings == null) wings = new ArrayList<String>();
		if (permaMods == null) permaMods = new LinkedHashSet<String>();
		if (suppressedMods == null) suppressedMods = new LinkedHashSet<String>();
		if (stationModules == null) stationModules = new LinkedHashMap<String, String>();
		// setHullSpec also re-adds built-in weapons, mods and wings. Duplicates are harmless:
		// addMod ignores known ids, and the weapon map is simply overwritten with the same id.
		setHullSpec(ShipHullSpecRegistry.getHull(hullId));
		moduleVariants = savedModuleVariants;
		savedModuleVariants = null;

		return this;
	}
	
	/**
	 * Null means no tags. getTags then returns a fresh empty list, and removeTag and writeReplace
	 * turn an empty set back into null.
	 */
	private HashSet<String> tags = null;
	


	/**
	 * Runs before serialization. An empty tag set is written as null. savedModuleVariants is
	 * filled only when at least one module variant is not stock; otherwise it is written as null
	 * and stock modules are resolved again by id from stationModules.
	 */
	Object writeReplace() {
		if (tags != null && tags.isEmpty()) {
			tags = null;
		}
		if (moduleVariants != null) {
			boolean hasStoredVariant = false;
			savedModuleVariants = new HashMap<String, HullVariantSpec>(moduleVariants);
			int i = 0;
			for (String slotId : moduleVariants.keySet()) {
				HullVariantSpec mvar = moduleVariants.get(slotId);
				if (mvar != null && !mvar.isStockVariant()) {
					hasStoredVariant = true;
					savedModuleVariants.put(slotId, mvar);
				}
				i++;
			}
			if (!hasStoredVariant) {
				savedModuleVariants = null; // only stock module variants, nothing to save
			}
		}
		return this;
	}
	
	
	public boolean hasTag(String tag) {
		if (tags == null) return false;
		return tags.contains(tag);
	}
	
	public void addTag(String tag) {
		if (tags == null) {
			tags = new HashSet<String>();
		}
		tags.add(tag);
	}
	
	public void removeTag(String tag) {
	    if (tags == null) return;
	    tags.remove(tag);
	    if (tags.isEmpty()) {
	        tags = null;
	    }
	}
	
	/**
	 * When tags exist this returns the live set, so changes made through it reach the variant.
	 * When there are none it returns a new detached list.
	 */
	public Collection<String> getTags() {
		if (tags == null) return new ArrayList<String>();
		return tags;
	}
	
	/**
	 * Leaves an empty set rather than null. writeReplace collapses it to null at save time.
	 */
	public void clearTags() {
		if (tags == null) return;
		tags.clear();
	}
	
	/**
	 * Hull OP for these character stats minus computeOPCost. The result goes negative when the
	 * variant is over budget.
	 */
	public int getUnusedOP(MutableCharacterStatsAPI stats) {
		int cost = computeOPCost(stats);
		return getHullSpec().getOrdnancePoints(stats) - cost;
	}
	
	@Override
	public Set<String> getSuppressedMods() {
		return suppressedMods;
	}

	/**
	 * The id is suppressed first so that removeMod skips its built-in and perma guard and really
	 * drops the mod.
	 */
	@Override
	public void addSuppressedMod(String id) {
		suppressedMods.add(id);
		removeMod(id);
	}

	/**
	 * Lifting suppression restores the mod only if the hull or the perma list still grants it.
	 * addMod accepts it because the id has already left suppressedMods.
	 */
	@Override
	public void removeSuppressedMod(String id) {
		suppressedMods.remove(id);
		if (hullSpec.isBuiltInMod(id) || permaMods.contains(id)) {
			addMod(id);
		}
	}

	@Override
	public void clearSuppressedMods() {
		// Iterates over a copy because removeSuppressedMod changes the set being looped over.
		for (String id : new ArrayList<String>(suppressedMods)) {
			removeSuppressedMod(id);
		}
	}

	public Set<String> getPermaMods() {
		return permaMods;
	}

	/**
	 * Recorded as perma even when suppressed; in that case addMod refuses it and it stays inactive
	 * until the suppression is lifted.
	 */
	public void addPermaMod(String id) {
		permaMods.add(id);
		addMod(id);
	}
	
	/**
	 * The id leaves permaMods before removeMod is called, so the perma guard no longer blocks it.
	 * A built-in mod still stays.
	 */
	public void removePermaMod(String id) {
		permaMods.remove(id);
		removeMod(id);
	}	
	
	public void clearPermaMods() {
		for (String id : new ArrayList<String>(permaMods)) {
			removePermaMod(id);
		}
	}
	
	public String getVariantFilePath() {
		return sourcePath;
	}

	public void setSourcePath(String path) {
		this.sourcePath = path;
	}

	@Override
	public EnumSet<ShipTypeHints> getHints() {
		return hullSpec.getHints();
	}
	
	/**
	 * True only for a carrier or civilian ship that lacks the COMBAT hint. For example, CARRIER
	 * plus COMBAT gives false, and CARRIER alone gives true.
	 */
	public boolean isNonCombat() {
		if (!isCarrier() && !isCivilian()) return false;
		return !isCombat();
	}

	@Override
	public boolean isCarrier() {
		return getHints().contains(ShipTypeHints.CARRIER);
	}
	
	@Override
	public boolean isCombat() {
		return getHints().contains(ShipTypeHints.COMBAT);
	}
	
	/**
	 * Returns the hull sprite when there are no modules. Otherwise it returns a new SpriteSpec
	 * that also covers every module. Coordinates are relative to the hull sprite's centre, so the
	 * hull spans -centerX to width-centerX. Each module adds a square box around its slot
	 * position, computed at facing 90. The result grows by the overflow on each side, and its
	 * centre moves by extraLeft and extraBottom so the hull keeps its place inside the larger box.
	 */
	public SpriteSpec getSizeWithModules() {
		if (getModuleSlots().isEmpty()) {
			return hullSpec.getSpriteSpec();
		}
		SpriteSpec result = new SpriteSpec();
		float spX = hullSpec.getSpriteSpec().getCenterX();
		float spY = hullSpec.getSpriteSpec().getCenterY();
		result.setCenter(spX, spY);
		float minX = -spX;
		float minY = -spY;
		float maxX = hullSpec.getSpriteSpec().getWidth() - spX;
		float maxY = hullSpec.getSpriteSpec().getHeight() - spY;
		float origMinX = minX;
		float origMinY = minY;
		float origMaxX = maxX;
		float origMaxY = maxY;
		for (String slot : getModuleSlots()) {
			// The cast assumes every module slot id from getModuleSlots names a slot on this hull.
			WeaponSlotSpec s = (WeaponSlotSpec) getSlot(slot);
			HullVariantSpec module = getModuleVariant(slot);

			SpriteSpec sprite = module.getHullSpec().getSpriteSpec();
			Vector2f moduleAnchor = module.getHullSpec().getModuleAnchor();
			Vector2f loc = s.computeRelativePosition(90, moduleAnchor);
			
			// all modules are treated as having centered sprites
			Vector2f locCentered;
			if (moduleAnchor == null) {
				locCentered = new Vector2f(sprite.getCenterX() - sprite.getWidth() / 2f, sprite.getCenterY() - sprite.getHeight() / 2f);
			} else {
				locCentered = new Vector2f(-moduleAnchor.y, moduleAnchor.x);
			}
			
			locCentered.set(0, 0);
			// With locCentered at zero, the half-extent is max(width, height) / 2, for example 50
			// for a 40 by 100 sprite. This keeps the module covered however it is turned.
			float moduleExtent = Math.max(sprite.getWidth() / 2f + Math.abs(locCentered.x), sprite.getHeight() / 2f + Math.abs(locCentered.y));
			
			// Each side is pushed outward only when the module's box passes the current bound.
			if (loc.x + moduleExtent > maxX) maxX = loc.x + moduleExtent;
			if (loc.x - moduleExtent < minX) minX = loc.x - moduleExtent;
			if (loc.y + moduleExtent > maxY) maxY = loc.y + moduleExtent;
			if (loc.y - moduleExtent < minY) minY = loc.y - moduleExtent;
		}

		// how far the modules extend past the hull's own sprite on each side
		float extraLeft = origMinX - minX;
		float extraRight = maxX - origMaxX;
		float extraBottom = origMinY - minY;
		float extraTop = maxY - origMaxY;
		
		float pad = 1.2f;
		float scale = 0.5f;
		scale = 1f;
		pad = 0;
		
		// Worked example: a hull 100 by 80 with centre (50, 40) and a module at (0, 70) with
		// extent 30 raises maxY from 40 to 100, so extraTop is 60. The size becomes 100 by 140 and
		// the centre stays at (50, 40).
		result.setSize(origMaxX - origMinX + (extraLeft + extraRight) * scale + pad,
				origMaxY - origMinY + (extraBottom + extraTop) * scale + pad);
		result.setCenter(spX + extraLeft, spY + extraBottom);
		return result;
	}
	
	public boolean isTransport() {
		return getHints().contains(ShipTypeHints.TRANSPORT);
	}

	public boolean isLiner() {
		return getHints().contains(ShipTypeHints.LINER);
	}

	public boolean isFreighter() {
		return getHints().contains(ShipTypeHints.FREIGHTER);
	}

	public boolean isTanker() {
		return getHints().contains(ShipTypeHints.TANKER);
	}

	/**
	 * The CIVILIAN hint always wins. STATION, SHIP_WITH_MODULES and fighters are never civilian.
	 * Any other hull counts as civilian only when the weapons map is empty, built-ins included,
	 * and no bay has a wing.
	 */
	@Override
	public boolean isCivilian() {
		if (getHints().contains(ShipTypeHints.CIVILIAN)) return true;
		if (getHints().contains(ShipTypeHints.STATION)) return false;
		if (getHints().contains(ShipTypeHints.SHIP_WITH_MODULES)) return false;
		if (isFighter()) return false;
		
		if (weapons.isEmpty() && getFittedWings().isEmpty()) return true;
		
		return false;
	}
	
	/**
	 * Returns the stationModules keys whose hull slot has the STATION_MODULE weapon type, in
	 * insertion order. It throws if stationModules or the hull spec is null.
	 */
	public List<String> getModuleSlots() {
		List<String> result = new ArrayList<String>();
		if (getStationModules() == null) throw new RuntimeException("stationModules is null for variant [" + getHullVariantId() + "]"); 
		if (getHullSpec() == null) throw new RuntimeException("hullSpec is null for variant [" + getHullVariantId() + "]"); 
		for (String id : getStationModules().keySet()) {
			if (getHullSpec().getWeaponSlot(id).getWeaponType() != WeaponType.STATION_MODULE) continue;
			if (getStationModules().containsKey(id)) {
				result.add(id);
			}
		}
		return result;
	}
	
	public List<String> getLaunchBaysSlotIds() {
		List<String> result = new ArrayList<String>();
		for (WeaponSlotSpec s : getHullSpec().getAllWeaponSlots()) {
			if (s.getWeaponType() != WeaponType.LAUNCH_BAY) continue;
			result.add(s.getId());
		}
		return result;
	}
	
	/**
	 * Null for an empty or out-of-range bay. Otherwise the result comes from SpecStore by wing id.
	 */
	public FighterWingSpec getWing(int index) {
		String id = getWingId(index);
		if (id == null) return null;
		return SpecStore.getSpec(FighterWingSpec.class, id);
	}
	
	/**
	 * Null for a negative or too-large index, and for a bay holding null or "".
	 */
	public String getWingId(int index) {
		if (index >= wings.size()) return null;
		if (index < 0) return null;
		
		String result = wings.get(index);
		if (result == null || result.isEmpty()) return null;
		return result;
	}
	
	/**
	 * On a built-in bay the requested id is ignored and the hull's own wing is stored. The list is
	 * padded with "" up to the index. For example, setting index 3 on an empty list gives ["", "",
	 * "", id].
	 */
	public void setWingId(int index, String id) {
		if (hullSpec.isBuiltInWing(index)) {
			id = hullSpec.getBuiltInWings().get(index);
		}
		if (id == null) id = "";
		while (wings.size() < index + 1) {
			wings.add("");
		}
		wings.set(index, id);
	}
	
	public List<String> getWings() {
		return wings;
	}
	
	/**
	 * The wing ids in bay order, with null and "" entries left out.
	 */
	public List<String> getFittedWings() {
		List<String> result = new ArrayList<String>();
		for (String id : wings) {
			if (id == null || id.isEmpty()) continue;
			result.add(id);
		}
		return result;
	}
	
	/**
	 * The counter grows only for non-empty entries, so this skips the first N fitted wings, where
	 * N is the built-in count. Example: with one built-in and wings ["b", "", "x"], "b" is
	 * skipped, "" is passed over without counting, and "x" is returned.
	 */
	public List<String> getNonBuiltInWings() {
		List<String> result = new ArrayList<String>();
		int i = 0;
		for (String id : wings) {
			if (id == null || id.isEmpty()) continue;
			if (i++ < getHullSpec().getBuiltInWings().size()) continue;
			result.add(id);
		}
		return result;
	}
	
	public void clear() {
		clear(true);
	}
	
	/**
	 * Clears weapons, wings, vents and capacitors. With includeHullMods false, the existing mods
	 * stay and built-in and perma mods are re-added; addMod ignores any already present. With
	 * true, clearHullMods leaves only the built-in and perma mods. Each module variant is then
	 * cleared recursively.
	 */
	public void clear(boolean includeHullMods) {
		weapons.clear();
		if (includeHullMods) {
			hullMods.clear();
		}
		wings.clear();
		// The weapons and wings were just emptied, so this puts the hull's built-in weapons and
		// wings back.
		setHullSpec(hullSpec); // to auto-add built-in weapons, mods etc
		
		if (!includeHullMods) {
			for (String id : hullSpec.getBuiltInMods()) {
				addMod(id);
			}
			for (String id : permaMods) {
				addMod(id);
			}
		} else {
			clearHullMods();
		}
		
		numFluxVents = 0;
		numFluxCapacitors = 0;
		
		int i = 0;
		for (String id : getStationModules().keySet()) {
			HullVariantSpec v = getModuleVariant(id);
			if (v == null) continue;
			
			// A stock module variant is cloned and marked REFIT before it is cleared, so the stock
			// variant itself is left untouched. setModuleVariant stores the clone as a module
			// override.
			if (v.isStockVariant()) {
				v = v.clone();
				v.setSource(VariantSource.REFIT);
				// i counts only module slots that have a variant, so the second such module gets
				// the id hullId_1.
				v.setHullVariantId(v.getHullSpec().getHullId() + "_" + i);
				
				setModuleVariant(id, v);
			}
			
			i++;
			v.clear();
		}
	}
	
	/**
	 * Weapons are written only through their groups, so a fitted weapon that belongs to no group
	 * is not saved. A weapon id that SpecStore cannot resolve is skipped. Built-in wings and
	 * built-in mods are left out because setHullSpec restores them when the variant is loaded.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("displayName", variantDisplayName);
		json.put("hullId", hullSpec.getHullId());
		json.put("variantId", hullVariantId);
		
		json.put("fluxVents", numFluxVents);
		json.put("fluxCapacitors", numFluxCapacitors);
		
		if (goalVariant) {
			json.put("goalVariant", goalVariant);
		}
		
		JSONArray groups = new JSONArray();
		for (WeaponGroupSpec group : weaponGroups) {
			JSONObject groupJSON = new JSONObject();
			groupJSON.put("mode", group.getType().name());
			groupJSON.put("autofire", group.isAutofireOnByDefault());
			
			JSONObject weaponsJSON = new JSONObject();
			for (String slotId : group.getSlots()) {
				BaseWeaponSpec w = SpecStore.getSpec(BaseWeaponSpec.class, weapons.get(slotId));
				if (w == null) continue;
				weaponsJSON.put(slotId, w.getWeaponId());
			}
			
			groupJSON.put("weapons", weaponsJSON);
			
			groups.put(groupJSON);
		}

		// Written as an array of single-key objects, which is the form the JSON constructor's
		// array branch reads back.
		if (!stationModules.isEmpty()) {
			JSONArray modulesJSON = new JSONArray();
			for (String slotId : stationModules.keySet()) {
				JSONObject m = new JSONObject();
				m.put(slotId, stationModules.get(slotId));
				modulesJSON.put(m);
			}
			json.put("modules", modulesJSON);
		}

		json.put("weaponGroups", groups);
		
		if (!wings.isEmpty()) {
			JSONArray arr = new JSONArray();
			int i = 0;
			
			// If no bay holds a wing, the list itself is emptied. This changes the variant, and
			// "wings" is then written as an empty array.
			if (getFittedWings().isEmpty()) {
				wings.clear();
			}
			for (String id : wings) {
				// i advances on every entry, built-in or not. Empty non-built-in bays are still
				// written as "", which keeps bay positions lined up when the constructor offsets
				// by the built-in count.
				if (hullSpec.isBuiltInWing(i++)) continue;
				if (id == null) continue;
				arr.put(id);
			}
			json.put("wings", arr);
		}
		
		JSONArray hullModsJSON = new JSONArray();
		for (String mod : hullMods) {
			if (hullSpec.isBuiltInMod(mod)) continue;
			hullModsJSON.put(mod);
		}
		json.put("hullMods", hullModsJSON);
		
		JSONArray permaModsJSON = new JSONArray();
		for (String mod : permaMods) {
			permaModsJSON.put(mod);
		}
		json.put("permaMods", permaModsJSON);
		
		return json;
	}
	

	public boolean isMayAutoAssignWeapons() {
		return mayAutoAssignWeapons;
	}


	public void setMayAutoAssignWeapons(boolean mayAutoAssignWeapons) {
		this.mayAutoAssignWeapons = mayAutoAssignWeapons;
	}

	/**
	 * Cache for the OP-cost stats. hasOpAffectingMods set to null means stale. When no mod affects
	 * OP costs, statsForOpCosts stays null and callers pass that null on.
	 */
	private transient ShipClass statsForOpCosts = null;
	private transient Boolean hasOpAffectingMods = null;

	/**
	 * False if the group has a strike weapon, a missile, or a hardpoint weapon
	 * other than a non-burst one; point-defense weapons are ignored.
	 */
	private boolean shouldTurnAutofireOn(WeaponGroupSpec group) {
		for (String slotId : group.getSlots()) {
			BaseWeaponSpec spec = getWeaponSpec(slotId);
			if (spec.getAIHints().contains(AIHints.PD)) continue;
			if (spec.getAIHints().contains(AIHints.STRIKE)) return false;
			if (getHullSpec().getWeaponSlot(slotId).isHardpoint()) {
				if (spec instanceof BurstWeaponSpec && !((BurstWeaponSpec)spec).isBurst()) continue;
				return false;
			}
			if (spec.getType() == WeaponType.MISSILE) return false;
		}
		return true;
	}
	
	/**
	 * Indices into WeaponGroupCluster.values and DIMENSION_WEIGHTS. NUM_DIMENSIONS is the length
	 * of both arrays.
	 */
	public static int RANGE = 0;
	public static int FRONT = 1;
	public static int HARDPOINT = 2;
	public static int KINETIC = 3;
	public static int PD = 4;
	public static int ROCKET = 5;
	public static int MISSILE = 6;
	public static int LINKED = 7;
	public static int ALT = 8;
	public static int BEAM = 9;
	public static int BIGGEST = 10;
	public static int NUM_DIMENSIONS = 11;
	
	/**
	 * A candidate weapon group. slots and weaponSpecs are parallel member lists, and values is the
	 * member-count-weighted average of each member's feature vector.
	 */
	public static class WeaponGroupCluster {
		public float[] values = new float[NUM_DIMENSIONS];
		public List<WeaponSlotSpec> slots = new ArrayList<WeaponSlotSpec>();
		public List<BaseWeaponSpec> weaponSpecs = new ArrayList<BaseWeaponSpec>();
		public String groupTag;
		
		/**
		 * Each weight scales the absolute difference in one dimension inside distanceTo. RANGE
		 * values go up to 2000 while the others stay between 0 and 5, so its small weight means a
		 * 400 range gap adds only 10.
		 */
		static float[] DIMENSION_WEIGHTS = new float[NUM_DIMENSIONS];
		static {
			DIMENSION_WEIGHTS[RANGE] = 1f/40f;
			DIMENSION_WEIGHTS[FRONT] = 3f;
			DIMENSION_WEIGHTS[HARDPOINT] = 1f;
			DIMENSION_WEIGHTS[KINETIC] = 1.1f;
			DIMENSION_WEIGHTS[PD] = 7f;
			DIMENSION_WEIGHTS[ROCKET] = 3f;
			DIMENSION_WEIGHTS[MISSILE] = 6f;
			DIMENSION_WEIGHTS[LINKED] = 20f;
			DIMENSION_WEIGHTS[ALT] = 30f;
			DIMENSION_WEIGHTS[BEAM] = 1f;
			DIMENSION_WEIGHTS[BIGGEST] = 11f;
		}

		public WeaponGroupCluster() {
			
		}


		/**
		 * A weighted sum of absolute differences. Different group tags add 100000, which puts
		 * differently tagged weapons far apart. Example: two clusters differing only in KINETIC, 1
		 * against 0, are 1.1 apart.
		 */
		public float distanceTo(WeaponGroupCluster other) {
			float dist = 0f;
			
			if (!groupTag.equals(other.groupTag)) dist += 100000f; 
			
			for (int i = 0; i < values.length; i++) {
				dist += Math.abs(values[i] - other.values[i]) * DIMENSION_WEIGHTS[i];
			}
			return dist;
		}
		
		/**
		 * Builds the feature vector for a single weapon. sz is the largest weapon size fitted on
		 * the variant, found by the caller.
		 */
		public WeaponGroupCluster(WeaponSlotSpec slot, BaseWeaponSpec spec, WeaponSize sz) {
			slots.add(slot);
			weaponSpecs.add(spec);
			EnumSet<AIHints> hints = spec.getAIHints();
			
			values[KINETIC] = spec.getDamageType() == DamageType.KINETIC ? 1 : 0;
			values[PD] = hints.contains(AIHints.PD) ? 1 : 0;
			// FRONT is set when angle 0 lies inside the slot's arc narrowed to 95%, and never for
			// PD. Missiles with DO_NOT_AIM always count as front.
			values[FRONT] = Misc.isInArc(slot.getAngle(), slot.getArc() * 0.95f, 0) && values[PD] <= 0 ? 1 : 0;
			if (spec.getType() == WeaponType.MISSILE && spec.getAIHints().contains(AIHints.DO_NOT_AIM)) {
				values[FRONT] = 1;
			}
			// HARDPOINT counts only for front-facing slots. Below, it is multiplied by 5 when the
			// weapon is also of the biggest size.
			values[HARDPOINT] = (slot.isHardpoint() && values[FRONT] > 0) ? 1 : 0;
			// BIGGEST is 1 when the weapon is at least as large as sz. For PD weapons it shrinks
			// to 0.05.
			values[BIGGEST] = sz.ordinal() <= spec.getSize().ordinal() ? 1 : 0;
			if (values[PD] > 0) {
				values[BIGGEST] *= 0.05f;
			}
			if (values[BIGGEST] > 0) {
				values[HARDPOINT] *= 5f;
			}
			// Range is capped at 2000, and PD with range 500 or less is raised to 500. For
			// example, a PD gun with range 300 gets 500.
			values[RANGE] = spec.getMaxRange();
			if (values[RANGE] > 2000) {
				values[RANGE] = 2000;
			}
			if (values[PD] > 0 && spec.getMaxRange() <= 500) {
				values[RANGE] = 500;
			}
			
			// Missiles with at least 20 ammo and none of STRIKE, DO_NOT_AIM or GUIDED_POOR count
			// as ROCKET. Every other missile counts as MISSILE.
			if (spec.getType() == WeaponType.MISSILE) {
				if (spec.getMaxAmmo() >= 20 && 
						!hints.contains(AIHints.STRIKE) &&
						!hints.contains(AIHints.DO_NOT_AIM) &&
						!hints.contains(AIHints.GUIDED_POOR)) {
					values[ROCKET] = 1;
				} else {
					values[MISSILE] = 1;
				}
			}
			
			values[LINKED] = hints.contains(AIHints.GROUP_LINKED) ? 1 : 0;
			values[ALT] = hints.contains(AIHints.GROUP_ALTERNATING) ? 1 : 0;
			values[BEAM] = spec.isBeam() ? 1 : 0;

			// A null tag becomes "" so that distanceTo and absorb can call equals and isEmpty on
			// it.
			groupTag = spec.getWeaponGroupTag();
			if (groupTag == null) {
				groupTag = "";
			}
		}
		
		
		/**
		 * Averages weighted by member count. Example: a two-member cluster with RANGE 600
		 * absorbing one with 900 gives (1200 + 900) / 3 = 700. The tag moves to c2's when this one
		 * has none and c2 has one, or when c2 has more members.
		 */
		public void absorb(WeaponGroupCluster c2) {
			float origMult = slots.size();
			float newMult = c2.slots.size();
			
			slots.addAll(c2.slots);
			weaponSpecs.addAll(c2.weaponSpecs);
			for (int i = 0; i < values.length; i++) {
				values[i] = (values[i] * origMult + c2.values[i] * newMult) / (origMult + newMult);
			}
			
			if ((groupTag.isEmpty() && !c2.groupTag.isEmpty()) || newMult > origMult) {
				groupTag = c2.groupTag;
			}
		}

		/**
		 * A single weapon always stays LINKED. Alternating wins when the ALT share exceeds LINKED,
		 * or for missile groups with no linked or beam weapons. Otherwise only front-facing,
		 * non-linked groups are tested, by comparing one volley's energy with the flux available.
		 */
		public boolean prefersAlternating(HullVariantSpec variant) {
			if (weaponSpecs.size() == 1) return false;
			
			if (values[ALT] > values[LINKED]) {
				return true;
			}
			
			boolean missilesPreferAlt = values[ROCKET] + values[MISSILE] > 0 && values[LINKED] <= 0 && 
						values[BEAM] <= 0;
			
			if (missilesPreferAlt) {
				return true;
			}
			
			boolean nonMissilesPreferAlt = values[LINKED] <= 0 && values[FRONT] >= 1;
			
			if (!nonMissilesPreferAlt) return false;
			
			// Energy for one volley. For ShipWeaponSpec it is shots times energy per shot plus
			// charge time times energy per second, where an interruptible burst counts as one
			// shot. For BurstWeaponSpec it is energy per second times (burst duration plus
			// charge-up), and only for bursts.
			float stockEnergy = 0;
			for (BaseWeaponSpec spec : weaponSpecs) {
				if (spec instanceof ShipWeaponSpec) {
					ShipWeaponSpec ws = (ShipWeaponSpec) spec;
					int shots = ws.getBurstSize();
					if (ws.isInterruptibleBurst()) shots = 1;
					stockEnergy += shots * ws.getEnergyPerShot() + ws.getChargeTime() * ws.getEnergyPerSecond();
				} else if (spec instanceof BurstWeaponSpec) {
					BurstWeaponSpec ws = (BurstWeaponSpec) spec;
					if (ws.isBurst()) {
						float time = ws.getBurstDuration() + ws.getChargeupTime();
						stockEnergy += ws.getEnergyPerSecond() * time;
					}
				}
			}
			float useableFlux = variant.getNumFluxCapacitors() * Ship.FLUX_PER_CAPACITOR + variant.getHullSpec().getFluxCapacity();
			float useableDissipation = variant.getNumFluxVents() * Ship.DISSIPATION_PER_VENT + variant.getHullSpec().getFluxDissipation();
			
			
			// Example: 1000 flux capacity and 100 dissipation give 330 + 100 = 430, so volleys
			// totalling 430 or more fire alternating.
			float fluxAvailable = useableFlux * 0.33f + useableDissipation * 1f;
			return stockEnergy >= fluxAvailable;
		}
	}
	
	/**
	 * Decorative slots are skipped. Built-in non-decorative weapons still need a group.
	 */
	public boolean hasUnassignedWeapons() {
		for (String slotId : weapons.keySet()) {
			WeaponSlotSpec slot = hullSpec.getWeaponSlot(slotId);
			if (slot != null && slot.isDecorative()) continue;
			
			boolean assigned = false;
			for (WeaponGroupSpec g : weaponGroups) {
				if (g.getSlots().contains(slotId)) {
					assigned = true;
					break;
				}
			}
			if (!assigned) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * With no groups at all, the groups are regenerated from scratch. Otherwise each unassigned,
	 * non-decorative fitted weapon gets a new LINKED group, or joins the fifth group when exactly
	 * five exist. Afterwards, groups that contain no fitted slot are dropped.
	 */
	public void assignUnassignedWeapons() {
		if (weaponGroups.isEmpty()) {
			autoGenerateWeaponGroups();
			return;
		}
		for (String slotId : weapons.keySet()) {
			boolean assigned = false;
			for (WeaponGroupSpec g : weaponGroups) {
				if (g.getSlots().contains(slotId)) {
					assigned = true;
					break;
				}
			}
			WeaponSlotSpec slot = hullSpec.getWeaponSlot(slotId);
			if (slot != null && slot.isDecorative()) {
				assigned = true;
			}
			if (!assigned) {
				WeaponGroupSpec group;
				boolean isNewGroup = false;
				if (weaponGroups.size() == 5) {
					group = weaponGroups.get(4);
				} else {
					group = new WeaponGroupSpec(WeaponGroupType.LINKED);
					isNewGroup = true;
				}
				group.addSlot(slotId);
				if (isNewGroup) {
					// addWeaponGroup accepts the new group because a slot was added to it just
					// above.
					addWeaponGroup(group);
				}
			}
		}
		// The iterator's remove is used so that groups can be dropped during the loop. A group is
		// empty when none of its slot ids has a weapon fitted.
		for (Iterator<WeaponGroupSpec> iter = weaponGroups.iterator(); iter.hasNext();) {
			WeaponGroupSpec group = iter.next();
			
			boolean empty = true;
			for (String slotId : weapons.keySet()) {
				if (group.getSlots().contains(slotId)) {
					empty = false;
					break;
				}
			}
			if (group.getSlots().isEmpty() || empty) {
				iter.remove();
			}
		}
	}
	
	public void autoGenerateWeaponGroups() {
		autoGenerateWeaponGroupsV2();
	}
	
	/**
	 * The first pass finds the largest weapon size among fitted, non-decorative slots, starting
	 * from SMALL. The constructor of WeaponGroupCluster compares each weapon against it.
	 */
	public void autoGenerateWeaponGroupsV2() {
		WeaponSize sz = WeaponSize.SMALL;
		for (String slotId : weapons.keySet()) {
			BaseWeaponSpec w = getWeaponSpec(slotId);
			if (w == null) continue;
			
			WeaponSlotSpec slot = getHullSpec().getWeaponSlot(slotId);
			if (slot == null || slot.isDecorative()) continue;
			if (w.getSize().ordinal() > sz.ordinal()) {
				sz = w.getSize();
			}
		}
		
		// cluster similar weapons into at most five groups
		List<WeaponGroupCluster> clusters = new ArrayList<WeaponGroupCluster>();
		for (String slotId : weapons.keySet()) {
			BaseWeaponSpec w = getWeaponSpec(slotId);
			if (w == null) continue;
			
			WeaponSlotSpec slot = getHullSpec().getWeaponSlot(slotId);
			if (slot == null || slot.isDecorative()) continue;
			
			WeaponGroupCluster cluster = new WeaponGroupCluster(slot, w, sz);
			if (clusters.isEmpty()) {
				clusters.add(cluster);
				continue;
			}
			WeaponGroupCluster closest = null;
			float closestDist = Float.MAX_VALUE;
			for (WeaponGroupCluster test : clusters) {
				float testDist = test.distanceTo(cluster);
				if (testDist < closestDist) {
					closest = test;
					closestDist = testDist;
				}
			}
			// A weapon whose feature vector and tag match an existing cluster exactly (distance 0)
			// always joins it.
			if (closest != null && closestDist == 0) {
				closest.absorb(cluster);
				continue;
			}
			
			// While fewer than five clusters exist, each weapon that differs from all of them
			// starts its own cluster.
			if (clusters.size() < 5) {
				clusters.add(cluster);
				continue;
			}
			
			// With five clusters already, the closest existing pair is found. If the new weapon is
			// nearer to its closest cluster than that pair is to each other, it joins that
			// cluster. Otherwise the pair merges and the weapon takes the freed place. Example:
			// distance 3 against a pair 1.1 apart merges the pair.
			WeaponGroupCluster closestClA = null;
			WeaponGroupCluster closestClB = null;
			float nearestPairDist = Float.MAX_VALUE;
			for (int i = 0; i < clusters.size(); i++) {
				WeaponGroupCluster clA = clusters.get(i);
				for (int j = i + 1; j < clusters.size(); j++) {
					WeaponGroupCluster clB = clusters.get(j);
					float pairDist = clA.distanceTo(clB);
					if (pairDist < nearestPairDist) {
						closestClA = clA;
						closestClB = clB;
						nearestPairDist = pairDist;
					}
				}
			}
			
			if (closestDist < nearestPairDist || closestClA == null || closestClB == null) {
				closest.absorb(cluster);
			} else {
				closestClA.absorb(closestClB);
				clusters.remove(closestClB);
				clusters.add(cluster);
			}
			
			
		}
		// Ascending score: PD*1000 minus (2*(MISSILE+ROCKET) + HARDPOINT + BIGGEST), and 100 less
		// for tagged clusters. Tagged and heavy or missile groups come first, and PD groups sort
		// last. signum reduces the float difference to -1, 0 or 1.
		Collections.sort(clusters, new Comparator<WeaponGroupCluster>() {
			public int compare(WeaponGroupCluster o1, WeaponGroupCluster o2) {
				float score1 = o1.values[PD] * 1000f - ((o1.values[MISSILE] + o1.values[ROCKET]) * 2f + o1.values[HARDPOINT] + o1.values[BIGGEST]);
				float score2 = o2.values[PD] * 1000f - ((o2.values[MISSILE] + o2.values[ROCKET]) * 2f + o2.values[HARDPOINT] + o2.values[BIGGEST]);
				
				if (!o1.groupTag.isEmpty()) {
					score1 -= 100;
				}
				if (!o2.groupTag.isEmpty()) {
					score2 -= 100;
				}
				
				return (int) Math.signum(score1 - score2);
			}
		});

		// Keeps a non-missile group ahead of missiles at the top. Example: [M, G, P] becomes [G,
		// M, P], and the second check then leaves it alone because group 1 is a missile group.
		if (clusters.size() >= 2) {
			WeaponGroupCluster gr0 = clusters.get(0);
			WeaponGroupCluster gr1 = clusters.get(1);
			if (gr1.values[MISSILE] + gr1.values[ROCKET] <= 0 && gr0.values[MISSILE] + gr0.values[ROCKET] > 0) {
				clusters.set(0, gr1);
				clusters.set(1, gr0);
			}
		}
		if (clusters.size() >= 3) {
			WeaponGroupCluster gr2 = clusters.get(2);
			WeaponGroupCluster gr1 = clusters.get(1);
			if (gr1.values[MISSILE] + gr1.values[ROCKET] <= 0 && gr2.values[MISSILE] + gr2.values[ROCKET] > 0) {
				clusters.set(2, gr1);
				clusters.set(1, gr2);
			}
		}
		
		
		// Any existing groups are discarded and rebuilt from the clusters.
		this.weaponGroups.clear();
		
		for (WeaponGroupCluster cluster : clusters) {
			WeaponGroupSpec group = new WeaponGroupSpec(cluster.prefersAlternating(this) ? WeaponGroupType.ALTERNATING : WeaponGroupType.LINKED);
			for (WeaponSlotSpec slot : cluster.slots) {
				group.addSlot(slot.getId());
			}
			// Autofire is decided after the slots are added, because shouldTurnAutofireOn reads
			// them from the group.
			group.setAutofireOnByDefault(shouldTurnAutofireOn(group));
			addWeaponGroup(group);
		}
	}
	
	/**
	 * An index past the end appends one empty LINKED group and returns it. With two groups, asking
	 * for index 4 returns the group now at index 2.
	 */
	public WeaponGroupSpec getGroup(int index) {
		WeaponGroupSpec group;
		if (weaponGroups.size() > index) {
			group = weaponGroups.get(index);
		} else {
			group = new WeaponGroupSpec(WeaponGroupType.LINKED);
			weaponGroups.add(group);
		}
		return group;
	}
	
	/**
	 * Vents and capacitors cost 1 OP each. Example: weapons 40, mods 15, 10 vents and 5 capacitors
	 * give 70.
	 */
	public int computeOPCost(MutableCharacterStatsAPI stats) {
		int cost = computeWeaponOPCost(stats) + computeHullModOPCost(stats);
		
		cost += numFluxVents;
		cost += numFluxCapacitors;
		return cost;
	}
	
	/**
	 * Built-in weapons and built-in wings are free. The stats passed to each cost call are null
	 * when no fitted mod affects OP costs.
	 */
	public int computeWeaponOPCost(MutableCharacterStatsAPI stats) {
		int cost = 0;
		
		for (String slotId : weapons.keySet()) {
			if (hullSpec.isBuiltIn(slotId)) continue;
			
			BaseWeaponSpec w = SpecStore.getSpec(BaseWeaponSpec.class, weapons.get(slotId));
			
			updateStatsForOpCosts();
			cost += w.getOrdnancePointCost(stats, statsForOpCosts);
		}
		updateStatsForOpCosts();
		int i = 0;
		for (String id : wings) {
			if (hullSpec.isBuiltInWing(i++)) continue;
			
			if (id == null || id.isEmpty()) continue;
			
			FighterWingSpec w = SpecStore.getSpec(FighterWingSpec.class, id);
			cost += w.getOpCost(statsForOpCosts);
		}
		return cost;
	}
	
	@Override
	public MutableShipStatsAPI getStatsForOpCosts() {
		updateStatsForOpCosts();
		return statsForOpCosts;
	}
	
	/**
	 * Rebuilds only when the flag is null. It creates fresh ship stats and applies the
	 * pre-creation effects of every mod that affects OP costs. If there are none, the stats are
	 * dropped to null and the flag records false until the next mod or hull change.
	 */
	private void updateStatsForOpCosts() {
		if (hasOpAffectingMods == null) {
			statsForOpCosts = ShipClass.create(this);
			
			hasOpAffectingMods = false;
			for (String id : getHullMods()) {
				HullModSpec spec = SpecStore.getSpec(HullModSpec.class, id);
				if (spec.getEffect().affectsOPCosts()) {
					hasOpAffectingMods = true;
					spec.getEffect().applyEffectsBeforeShipCreation(hullSpec.getHullSize(), statsForOpCosts, spec.getId());
				}
			}
			if (!hasOpAffectingMods) {
				statsForOpCosts = null;
			}
		}
	}


	public int computeHullModOPCost() {
		return computeHullModOPCost(null);
	}
	
	/**
	 * Every non-built-in mod is priced with getCostFor(this), perma mods included. The stats
	 * argument is not used here.
	 */
	public int computeHullModOPCost(MutableCharacterStatsAPI stats) {
		int cost = 0;
		for (String mod : hullMods) {
			if (getHullSpec().isBuiltInMod(mod)) continue;
			cost += SpecStore.getSpec(HullModSpec.class, mod).getCostFor(this);
		}
		return cost;
	}
	
	/**
	 * Copies each collection and each weapon group, and clones module overrides recursively, so
	 * later edits to the copy do not reach this variant's maps, lists or groups.
	 */
	@Override
	public HullVariantSpec clone() {
		HullVariantSpec result = null;
		try {
			result = (HullVariantSpec) super.clone();
			result.weapons = new HashMap<String, String>();
			result.weapons.putAll(weapons);
			result.weaponGroups = new ArrayList<WeaponGroupSpec>();
			for (WeaponGroupSpec s : weaponGroups) {
				result.weaponGroups.add(s.clone());
			}
			result.hullMods = new LinkedHashSet<String>();
			result.hullMods.addAll(hullMods);
			result.permaMods = new LinkedHashSet<String>();
			result.permaMods.addAll(permaMods);
			result.suppressedMods = new LinkedHashSet<String>();
			result.suppressedMods.addAll(suppressedMods);
			result.stationModules = new LinkedHashMap<String, String>();
			result.stationModules.putAll(stationModules);
			result.wings = new ArrayList<String>();
			result.wings.addAll(wings);
			
			if (moduleVariants != null) {
				result.moduleVariants = new HashMap<String, HullVariantSpec>();
				for (String id : moduleVariants.keySet()) {
					HullVariantSpec v = moduleVariants.get(id);
					result.moduleVariants.put(id, v.clone());
				}
			}
			return result;
		} catch (CloneNotSupportedException e) {
			// won't happen
			return result;
		}
	}

	/**
	 * Refuses suppressed ids and ignores duplicates. The OP-cost cache is marked stale only when a
	 * mod is actually added.
	 */
	@Override
	public void addMod(String id) {
		if (suppressedMods.contains(id)) return;
		if (hullMods.contains(id)) return;
		hasOpAffectingMods = null;
		hullMods.add(id);
	}

	
	/**
	 * Throws if any visible mod id has no HullModSpec.
	 */
	public List<HullModSpec> getAllSortedMods() {
		List<HullModSpec> result = new ArrayList<HullModSpec>();
		for (String id : getSortedMods()) {
			HullModSpec spec = SpecStore.getSpec(HullModSpec.class, id);
			if (spec == null) {
				throw new RuntimeException("Hullmod " + id + " not found!");
			}
			result.add(spec);
		}
		
		return result;
	}

	/**
	 * Reorders the visible mods: built-in or perma mods that are not d-mods come first, then
	 * everything else, then d-mods. Example: [a regular, b built-in, d d-mod] becomes [b, a, d].
	 */
	public List<String> getSortedMods() {
		List<String> modIds = new ArrayList<String>(getVisibleHullMods());
		List<String> known = new ArrayList<String>();
		List<String> dmods = new ArrayList<String>();
		for (String hullmod : modIds) {
			boolean hullmodIsBuiltIn = getHullSpec().isBuiltInMod(hullmod);
			boolean hullmodIsPerma = getPermaMods().contains(hullmod);
			boolean isDHullmod = DModManager.getMod(hullmod).hasTag("dmod");
					
			if ((hullmodIsBuiltIn && !isDHullmod) || (hullmodIsPerma && !isDHullmod)) {
				known.add(hullmod);
			} else if (isDHullmod) {
				dmods.add(hullmod);
			}
		}
		modIds.removeAll(known);
		modIds.addAll(0, known);
		modIds.removeAll(dmods);
		modIds.addAll(dmods);
		return modIds;
	}

	/**
	 * Built-in and perma mods are only removed if they are suppressed.
	 */
	@Override
	public void removeMod(String id) {
		if (!suppressedMods.contains(id)) {
			if (getHullSpec().isBuiltInMod(id)) return;
			if (permaMods.contains(id)) return;
		}
		// The OP-cost cache is invalidated only when something was actually removed.
		if (hullMods.remove(id)) {
			hasOpAffectingMods = null;
		}
	}
	
	/**
	 * Only the mods the player chose, leaving out both built-in and perma mods.
	 */
	public Collection<String> getNonBuiltInHullmods() {
		List<String> mods = new ArrayList<String>();
		for (String mod : getHullMods()) {
			if (getHullSpec().isBuiltInMod(mod)) continue;
			if (getPermaMods().contains(mod)) continue;
			mods.add(mod);
		}
		return mods;
	}
	
	@Override
	public Collection<String> getHullMods() {
		return hullMods;
	}
	
	/**
	 * A new list, leaving out mods marked hidden everywhere. Mods without a spec are not checked
	 * here.
	 */
	@Override
	public Collection<String> getVisibleHullMods() {
		List<String> visible = new ArrayList<String>();
		for (String id : hullMods) {
			if (!SpecStore.getSpec(HullModSpec.class, id).isHiddenEverywhere()) {
				visible.add(id);
			}
		}
		return visible;
	}

	public boolean hasHullMod(String id) {
		return getHullMods().contains(id);
	}
	
	/**
	 * Leaves the built-in and perma mods, except those currently suppressed, which addMod refuses.
	 */
	@Override
	public void clearHullMods() {
		hullMods.clear();
		hasOpAffectingMods = null;
		for (String id : getHullSpec().getBuiltInMods()) {
			addMod(id);
		}
		for (String id : permaMods) {
			addMod(id);
		}
	}

	@Override
	public List<HullModSpec> getAllVisibleMods() {
		List<HullModSpec> result = new ArrayList<HullModSpec>();
		for (String id : getVisibleHullMods()) {
			HullModSpec spec = SpecStore.getSpec(HullModSpec.class, id);
			if (spec == null) {
				throw new RuntimeException("Hullmod " + id + " not found!");
			}
			result.add(spec);
		}
		
		return result;
	}
	
	@Override
	public List<HullModSpec> getAllMods() {
		List<HullModSpec> result = new ArrayList<HullModSpec>();
		for (String id : hullMods) {
			HullModSpec spec = SpecStore.getSpec(HullModSpec.class, id);
			if (spec == null) {
				throw new RuntimeException("Hullmod " + id + " not found!");
			}
			result.add(spec);
		}
		
		return result;
	}	
	
	/**
	 * The id is "empty_" followed by the hull id. Source stays null until the caller sets it.
	 */
	public static HullVariantSpec createEmptyVariant(String hullId) {
		HullSpec spec = ShipHullSpecRegistry.getHull(hullId);
		return new HullVariantSpec("empty_" + hullId, spec);
	}


	public HullVariantSpec(String id, HullSpec hullSpec) {
		this.hullVariantId = id;
		setHullSpec(hullSpec);
	}

	/**
	 * The order of reads matters. The hull comes first so built-ins are seeded, and suppressed ids
	 * come before hullMods so that addMod refuses them. Wings are offset by the built-in bay count
	 * to match toJSONObject. Weapons are fitted only through the groups that list them.
	 */
	public HullVariantSpec(JSONObject json) throws JSONException {
		variantDisplayName = json.getString("displayName");
		String hullId = json.getString("hullId");
		setHullSpec(SpecStore.getSpec(HullSpec.class, hullId));
		hullVariantId = json.getString("variantId");
		
		numFluxVents = json.getInt("fluxVents");
		numFluxCapacitors = json.getInt("fluxCapacitors");

		// This array holds the suppressed ids; the variable is reused below for permaMods.
		JSONArray permaModsJSON = json.optJSONArray("suppressedMods");
		if (permaModsJSON != null) {
			for (int i = 0; i < permaModsJSON.length(); i++) {
				String id = permaModsJSON.getString(i);
				suppressedMods.add(id);
			}
		}
		
		JSONArray hullModsJSON = json.optJSONArray("hullMods");
		if (hullModsJSON != null) {
			for (int i = 0; i < hullModsJSON.length(); i++) {
				String id = hullModsJSON.getString(i);
				addMod(id);
			}
		}
		
		permaModsJSON = json.optJSONArray("permaMods");
		if (permaModsJSON != null) {
			for (int i = 0; i < permaModsJSON.length(); i++) {
				String id = permaModsJSON.getString(i);
				permaMods.add(id);
				addMod(id);
			}
		}
		
		if (json.has("wings")) {
			JSONArray wingsArr = json.getJSONArray("wings");
			for (int i = 0; i < wingsArr.length(); i++) {
				String wingId = wingsArr.optString(i, "");
				setWingId(i + hullSpec.getBuiltInWings().size(), wingId);
				if (!wingId.isEmpty()) {
					FighterWingSpec wing = SpecStore.getSpec(FighterWingSpec.class, wingId);
				}
			}
		}
		
		goalVariant = json.optBoolean("goalVariant", false);
		
		JSONArray groupsJSON = json.getJSONArray("weaponGroups");

		for (int i = 0; i < groupsJSON.length(); i++) {
			JSONObject groupJSON = groupsJSON.getJSONObject(i);
			
			// mode is read as a WeaponGroupType, with null if absent.
			WeaponGroupType type = JsonEnums.readEnum(groupJSON, "mode", WeaponGroupType.class, null);
			
			WeaponGroupSpec group = new WeaponGroupSpec(type);
			group.setAutofireOnByDefault(groupJSON.optBoolean("autofire", false));
			JSONObject weaponsJSON = groupJSON.getJSONObject("weapons");
			if (JSONObject.getNames(weaponsJSON) != null) {
				for (String slotId : JSONObject.getNames(weaponsJSON)) {
					String id = weaponsJSON.getString(slotId);
					
					WeaponSlotSpec slot = (WeaponSlotSpec) getSlot(slotId);
					addWeapon(slotId, SpecStore.getSpec(BaseWeaponSpec.class, id));
					group.addSlot(slotId);
				}
			}
			// groups without slots are not added
			if (!group.getSlots().isEmpty()) {
				addWeaponGroup(group);
			}
		}
		
		// "modules" may be an object mapping slot to variant id, or an array of single-key objects
		// as written by toJSONObject.
		if (json.has("modules")) {
			JSONObject mods = json.optJSONObject("modules");
			if (mods != null && JSONObject.getNames(mods) != null) {
				for (String slotId : JSONObject.getNames(mods)) {
					String variantId = mods.getString(slotId);
					stationModules.put(slotId, variantId);
				}
			}
			
			// optJSONObject gives null when "modules" holds an array, so that case falls through
			// to this branch.
			if (mods == null) {
				JSONArray modules = json.getJSONArray("modules");
				for (int i = 0; i < modules.length(); i++) {
					JSONObject m = modules.getJSONObject(i);
					String slotId = JSONObject.getNames(m)[0];
					String variantId = m.getString(slotId);
					stationModules.put(slotId, variantId);
				}
			}
		}
		
		// Set last, after all groups are loaded, so the loaded grouping is kept rather than
		// regenerated.
		mayAutoAssignWeapons = false; // we've loaded actual weapon groups!
	}


	public Map<String, String> getStationModules() {
		return stationModules;
	}
	
	public String getStationModuleId(String slotId) {
		return stationModules.get(slotId);
	}
	
	public boolean isGoalVariant() {
		return goalVariant;
	}

	public void setGoalVariant(boolean goalVariant) {
		this.goalVariant = goalVariant;
	}

	public VariantSource getSource() {
		return source;
	}


	public void setSource(VariantSource source) {
		this.source = source;
	}

	public String getSourceDetail() {
		return sourceDetail;
	}

	public void setSourceDetail(String sourceDetail) {
		this.sourceDetail = sourceDetail;
	}

	public boolean isStockVariant() {
		if (source == VariantSource.STOCK) return true;
		return false;
	}
	
	/**
	 * True only for HULL-sourced variants with no non-built-in mods, wings or weapons. Any wing
	 * entry past the built-in bays counts, even "".
	 */
	public boolean isEmptyHullVariant() {
		boolean hasNonBuiltInMods = false;
		for (String mod : hullMods) {
			if (hullSpec.isBuiltInMod(mod)) continue;
			hasNonBuiltInMods = true;
		}
		boolean hasNonBuiltInWings = false;
		for (int i = 0; i < wings.size(); i++) {
			if (!hullSpec.isBuiltInWing(i)) hasNonBuiltInWings = true;
		}
		if (!hasNonBuiltInMods && !hasNonBuiltInWings && getNonBuiltInWeaponSlots().isEmpty() && source == VariantSource.HULL) {
			return true;
		}
		return false;
	}
	
	public boolean isCommonMissionVariant() {
		if (source == VariantSource.MISSION_DESIGN) return true;
		return false;
	}

	public void setHullSpecAPI(ShipHullSpecAPI spec) {
		setHullSpec((HullSpec) spec);
	}
	
	/**
	 * Adds the new hull's built-in weapons, mods and wings and marks the OP cache stale. The
	 * argument must not be null.
	 */
	public void setHullSpec(HullSpec hullSpec) {
		this.hullSpec = hullSpec;
		this.hullId = hullSpec.getHullId();
		hasOpAffectingMods = null;
		
		for (String id : hullSpec.getBuiltInWeapons().keySet()) {
			String value = hullSpec.getBuiltInWeapons().get(id);
			addWeapon(id, SpecStore.getSpec(BaseWeaponSpec.class, value), true);
		}
		for (String mod : hullSpec.getBuiltInMods()) {
			addMod(mod);
		}
		int i = 0;
		for (String id : hullSpec.getBuiltInWings()) {
			setWingId(i++, id);
		}
	}
	
	public void setHullVariantId(String id) {
		this.hullVariantId = id;
	}
	
	/**
	 * Examples with display name "Strike": designation "Heavy Cruiser" gives "Heavy Strike
	 * Cruiser", and "Cruiser" gives "Strike Cruiser". A display name starting "Damaged" is never
	 * split. Without a designation the result is the display name plus the hull name, if there is
	 * one.
	 */
	public String getFullDesignationForShip() {
		if (!getHullSpec().hasDesignation()) {
			if (!getHullSpec().hasHullName()) return variantDisplayName;
			return variantDisplayName + " " + getHullSpec().getHullName();
		}
		
		String d = getHullSpec().getDesignation();
		
		if (variantDisplayName.startsWith("damaged") || variantDisplayName.startsWith("Damaged")) {
			return variantDisplayName + " " + d;
		}
		
		if (d.startsWith("Heavy ") || d.startsWith("Phase ") || d.startsWith("Fast ") || d.startsWith("Light ")) {
			int index = d.indexOf(' ');
			return d.substring(0, index) + " " + variantDisplayName + " " + d.substring(index + 1);
		}
		
		return variantDisplayName + " " + d;
	}
	
	/**
	 * Fighters, ships without a hull name, and ships without a designation each take their own
	 * shorter form. Only ships with both a name and a designation use the name-plus-designation
	 * form.
	 */
	public String getFullDesignationWithHullName() {
		if (isFighter()) {
			return getFullDesignationForFighter();
		} else if (!getHullSpec().hasHullName()) {
			return getFullDesignationForShip();
		} else if (!getHullSpec().hasDesignation()) {
			return variantDisplayName + " " + getHullSpec().getHullName();
		} else {
			return getFullDesignationWithHullNameForShip();
		}
	}

	/**
	 * Heavy, Light or Phase when the designation starts with that word, otherwise null. Fast is
	 * not matched here.
	 */
	public String getFirstPartOfDesignation() {
		if (!getHullSpec().hasDesignation()) return null;

		String d = getHullSpec().getDesignation();
		if (d.startsWith("Heavy ")) return "Heavy";
		if (d.startsWith("Light ")) return "Light";
		if (d.startsWith("Phase ")) return "Phase";
		return null;
	}

	public String getDesignation() {
		return getHullSpec().getDesignation();
	}
	
	/**
	 * "Heavy Cruiser" gives "Cruiser"; any other designation is returned whole.
	 */
	public String getLastPartOfDesignation() {
		if (!getHullSpec().hasDesignation()) return null;

		String d = getHullSpec().getDesignation();
		if (d.startsWith("Heavy ") || d.startsWith("Light ") || d.startsWith("Phase ")) {
			return d.substring(d.indexOf(' ') + 1);
		}
		return d;
	}

	/**
	 * Stations and nameless hulls give only the designation. An empty hull variant reads "<name>
	 * <designation> Hull".
	 */
	public String getFullDesignationWithHullNameForShip() {
		if (isStation()) return getHullSpec().getDesignation();

		if (!getHullSpec().hasHullName()) {
			return getHullSpec().getDesignation();
		}
		
		String name = getHullSpec().getHullNameWithDashClass();
		if (isEmptyHullVariant()) {
			return name + " " + getHullSpec().getDesignation() + " Hull"; 
		}
		
		return "" + name + " " + getFullDesignationForShip();
	}

	/**
	 * Both branches build "<hull name> <display name> Wing".
	 */
	public String getFullDesignationForFighter() {
		if (!getHullSpec().hasDesignation()) {
			return getHullSpec().getHullName() + " " + variantDisplayName + " Wing";
		}
		return hullSpec.getHullName() + " " + variantDisplayName + " Wing";
	}
	
	public String getWingTypeDesignationForFighter() {
		return variantDisplayName + " Wing";
	}

	public String getHullVariantId() {
		return hullVariantId;
	}

	public List<WeaponGroupSpec> getWeaponGroups() {
		return weaponGroups;
	}


	/**
	 * Groups without slots are ignored.
	 */
	public void addWeaponGroup(WeaponGroupSpec group) {
		if (group.getSlots().isEmpty()) return;
		weaponGroups.add(group);
	}

	/**
	 * Looks the weapon up in WeaponSpecRegistry by id.
	 */
	public void addWeapon(String slotId, String weaponId) {
		addWeapon(slotId, WeaponSpecRegistry.getWeaponSpec(weaponId));
	}
	
	public void addWeapon(String slotId, BaseWeaponSpec spec) {
		addWeapon(slotId, spec, false);
	}
	
	/**
	 * Callers other than setHullSpec cannot overwrite a built-in slot. spec must not be null,
	 * since its id is read.
	 */
	public void addWeapon(String slotId, BaseWeaponSpec spec, boolean isBuiltIn) {
		if (!isBuiltIn && hullSpec.isBuiltIn(slotId)) return;
		weapons.put(slotId, spec.getWeaponId());
	}
	
	/**
	 * Empties the slot even if it is built-in. setHullSpec puts built-ins back.
	 */
	public void clearSlot(String slotId) {
		weapons.remove(slotId);
	}
	
	public HullSpec getHullSpec() {
		return hullSpec;
	}

	@Override
	public BaseWeaponSpec getWeaponSpec(String slotId) {
		// When the slot is empty, the id passed to SpecStore is null.
		if (slotId == null) return null;
		String id = weapons.get(slotId);
		return SpecStore.getSpec(BaseWeaponSpec.class, id);
	}
	
	@Override
	public String getWeaponId(String slotId) {
		if (slotId == null) return null;
		if (!weapons.containsKey(slotId)) return null;
		return weapons.get(slotId);
	}
	
	/**
	 * Fitted slots except decorative ones. Built-in weapons are included.
	 */
	public Collection<String> getFittedWeaponSlots() {
		List<String> result = new ArrayList<String>();
		for (String s : weapons.keySet()) {
			WeaponSlotSpec slot = hullSpec.getWeaponSlot(s);
			if (slot != null && slot.isDecorative()) {
				continue;
			}
			result.add(s);
		}
		
		return result;
	}
	
	public WeaponSlotAPI getSlot(String slotId) {
		return hullSpec.getWeaponSlot(slotId);
	}
	
	/**
	 * The live key set, so removing from it removes weapons.
	 */
	public Collection<String> getAllFittedSlots() {
		return weapons.keySet();
	}
	
	/**
	 * Fitted slots minus the hull's built-in weapon slots. Decorative slots that are not built-in
	 * remain.
	 */
	public List<String> getNonBuiltInWeaponSlots() {
		List<String> result = new ArrayList(weapons.keySet());
		result.removeAll(hullSpec.getBuiltInWeapons().keySet());
		return result;
	}
	
	
	public int getNumFluxVents() {
		return numFluxVents;
	}

	public void setNumFluxVents(int numFluxVents) {
		this.numFluxVents = numFluxVents;
	}

	public int getNumFluxCapacitors() {
		return numFluxCapacitors;
	}

	public void setNumFluxCapacitors(int numFluxCapacitors) {
		this.numFluxCapacitors = numFluxCapacitors;
	}

	@Override
	public String getDisplayName() {
		return variantDisplayName;
	}
	
	public void setVariantDisplayName(String name) {
		variantDisplayName = name;
	}

	public ShipAPI.HullSize getHullSize() {
		return hullSpec.getHullSize();
	}

	@Override
	public boolean isFighter() {
		if (hullSpec.getHullSize() == ShipAPI.HullSize.FIGHTER) return true;
		return false;
	}

	
	/**
	 * Returns the fraction of CR lost to a refit. The cost of removed gear (removedOnly true)
	 * always applies. The full two-way difference applies only up to the CR above the malfunction
	 * threshold. Example: 100 OP, removed 10, full 30, CR 0.55, threshold 0.4: max(0.1, min(0.15,
	 * 0.3)) = 0.15.
	 */
	public static float computeVariantDiffCRImpact(CharacterStats stats, MutableShipStatsAPI shipStats, 
			float currCR,
			HullVariantSpec currSpec, HullVariantSpec newSpec) {
		
		// The threshold comes from the CR plugin; with null it is not tied to a particular fleet
		// member.
		float malfunctionThreshold = StarfarerSettings.getCRPlugin().getMalfunctionThreshold(null);
		
		float removedCost = computeVariantDiff(stats, currSpec, newSpec, true);
		float fullDiffCost = computeVariantDiff(stats, currSpec, newSpec, false);
		
		float max1 = 1f;
		
		float opTotal = newSpec.getHullSpec().getOrdnancePoints(stats);
		// A hull with no OP loses no CR, and returning early avoids dividing by zero.
		if (opTotal <= 0) return 0f;
		
		float removedFraction = (removedCost / opTotal);
		float crAboveThreshold = Math.max(0, currCR - malfunctionThreshold);

		float total = Math.max(removedFraction, Math.min(crAboveThreshold, (fullDiffCost / opTotal)));
		
		return total * max1;
	}
	
	/**
	 * With removedOnly true, only what leaves current counts: removed weapons and wings, fewer
	 * capacitors or vents, dropped mods. With false, changes in both directions count. The total
	 * is scaled by crLossMultForRefit.
	 */
	public static float computeVariantDiff(CharacterStats stats, HullVariantSpec current, HullVariantSpec target, boolean removedOnly) {
		// Each mult is read from settings on every call. Example: if all three mults were 1,
		// removing a 10-OP weapon and two capacitors would give 12.
		float total = 0f;
		
		float refitMult = StarfarerSettings.getFloat("crLossMultForRefit");
		float weaponMult = StarfarerSettings.getFloat("crLossMultForRefitWeapons");
		float hullModMult = StarfarerSettings.getFloat("crLossMultForRefitHullmods");

		// Slots come from the current hull, so target slots that the current hull lacks are not
		// compared.
		for (WeaponSlotSpec slot : current.getHullSpec().getAllWeaponSlots()) {
			String slotId = slot.getId();
			BaseWeaponSpec currWeapon = current.getWeaponSpec(slotId);
			BaseWeaponSpec targetWeapon = target.getWeaponSpec(slotId);
			// Specs are compared by reference, so two empty slots, or the same spec in both, are
			// skipped.
			if (currWeapon == targetWeapon) continue;
			if (currWeapon != null) {
				total += currWeapon.getOrdnancePointCost(stats, current.getStatsForOpCosts()) * weaponMult;
			} else if (!removedOnly) {
				total += targetWeapon.getOrdnancePointCost(stats) * weaponMult;
			}
		}
		
		// Only the first 20 bays are compared. getWingId returns null past the end of either list.
		for (int i = 0; i < 20; i++) {
			String currWing = current.getWingId(i);
			String targetWing = target.getWingId(i);
			
			FighterWingSpec currSpec = null;
			if (currWing != null && !currWing.isEmpty()) {
				currSpec = SpecStore.getSpec(FighterWingSpec.class, currWing);
			}
			
			FighterWingSpec targetSpec = null;
			if (targetWing != null && !targetWing.isEmpty()) {
				targetSpec = SpecStore.getSpec(FighterWingSpec.class, targetWing);
			}
			
			// A null-aware equality check. After it, a non-null current wing means a wing was
			// removed or replaced.
			if (currWing == null ? targetWing == null : currWing.equals(targetWing)) continue;
			
			if (currWing != null) {
				total += currSpec.getOpCost(current.getStatsForOpCosts()) * weaponMult;
			} else if (!removedOnly) {
				total += targetSpec.getOpCost(target.getStatsForOpCosts()) * weaponMult;
			}
		}
		
		if (removedOnly) {
			total += Math.max(0, current.getNumFluxCapacitors() - target.getNumFluxCapacitors());
			total += Math.max(0, current.getNumFluxVents() - target.getNumFluxVents());
		} else {
			total += Math.abs(current.getNumFluxCapacitors() - target.getNumFluxCapacitors());
			total += Math.abs(current.getNumFluxVents() - target.getNumFluxVents());
		}
		
		// Mods on current but not on target count as removed, priced for the current hull size.
		for (HullModSpec mod : current.getAllMods()) {
			if (target.getHullMods().contains(mod.getId())) continue;
			total += mod.getCostFor(current.getHullSize()) * hullModMult;
		}
		
		if (!removedOnly) {
			// Added mods count only in the two-way total, and are also priced for the current hull
			// size.
			for (HullModSpec mod : target.getAllMods()) {
				if (current.getHullMods().contains(mod.getId())) continue;
				total += mod.getCostFor(current.getHullSize()) * hullModMult;
			}
		}
		
		return total * refitMult;
	}


	public boolean isStation() {
		return hullSpec.getHints().contains(ShipTypeHints.STATION);
	}

	@Override
	public String getFighterNameWithoutWing() {
		return getHullSpec().getHullName() + " " + getDisplayName();
	}

	/**
	 * True if any fitted mod is tagged "dmod", hidden mods included.
	 */
	public boolean isDHull() {
		for (String mod : hullMods) {
			HullModSpec spec = SpecStore.getSpec(HullModSpec.class, mod);
			if (spec.hasTag("dmod")) return true;
		}
		return false;
	}

	public String getOriginalVariant() {
		return originalVariant;
	}

	public void setOriginalVariant(String originalVariant) {
		this.originalVariant = originalVariant;
	}
	

	
	/**
	 * Module overrides, and only non-stock ones. Stock modules are resolved by id from
	 * stationModules. savedModuleVariants carries the overrides across serialization only.
	 */
	private transient Map<String, HullVariantSpec> moduleVariants = null;
	private Map<String, HullVariantSpec> savedModuleVariants = null;

	/**
	 * Null removes only the override and keeps the stationModules id. A stock variant stores just
	 * its id and drops any override, nulling the map when no non-stock entry remains. Any other
	 * variant is stored as an override along with its id.
	 */
	public void setModuleVariant(String slotId, ShipVariantAPI variant) {	
		if (variant == null) {
			if (moduleVariants != null) {
				moduleVariants.remove(slotId);
				if (moduleVariants.isEmpty()) {
					moduleVariants = null;
				}
			}
			return;
		}
		
		if (variant.isStockVariant()) {
			stationModules.put(slotId, variant.getHullVariantId());
			if (moduleVariants != null) {
				moduleVariants.remove(slotId);
				boolean hasStored = false;
				for (HullVariantSpec mvar : moduleVariants.values()) {
					if (mvar != null && !mvar.isStockVariant()) {
						hasStored = true;
						break;
					}
				}
				if (!hasStored) {
					moduleVariants = null;
				}
			}
			return;
		}
		
		if (moduleVariants == null) {
			moduleVariants = new HashMap<String, HullVariantSpec>();
		}
		
		moduleVariants.put(slotId, (HullVariantSpec) variant);
		stationModules.put(slotId, variant.getHullVariantId());
	}
	
	/**
	 * An override wins. Otherwise the stock variant is looked up by id, but only for slots that
	 * getModuleSlots accepts; any other slot gives null.
	 */
	public HullVariantSpec getModuleVariant(String slotId) {
		if (moduleVariants != null && moduleVariants.containsKey(slotId)) return moduleVariants.get(slotId);
		
		for (String sid : getModuleSlots()) {
			if (sid.equals(slotId)) {
				String variantId = getStationModuleId(slotId);
				if (variantId == null) return null;
				return SpecStore.getSpec(HullVariantSpec.class, variantId);
			}
		}
		
		return null;
	}

	public Map<String, HullVariantSpec> getModuleVariants() {
		return moduleVariants;
	}

	public void setModuleVariants(Map<String, HullVariantSpec> moduleVariants) {
		this.moduleVariants = moduleVariants;
	}

	/**
	 * 1-based position in stationModules insertion order, and 0 when the slot is absent, since
	 * indexOf gives -1.
	 */
	public int getModuleIndex(String slot) {
		List<String> list = new ArrayList<String>(stationModules.keySet());
		return list.indexOf(slot) + 1;
	}

	/**
	 * The live slot-to-weapon map, built-in entries included. Editing it bypasses addWeapon's
	 * built-in guard.
	 */
	public Map<String, String> getWeapons() {
		return weapons;
	}
}
