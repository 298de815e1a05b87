/*
 * Keeps per-base-hull lists of ship variants for autofit. One is a fixed array of MAX_VISIBLE
 * slots, seeded from stock goal variants; the other is a recent list capped at MAX_RECENT. Entries
 * are VariantResolver objects that either name a stock variant by id, looked up in SpecStore on
 * every access, or hold a saved clone. Each clone gets a fresh "svd_" id and is registered in
 * variantMap, and the add and remove methods keep that map in step as clones enter or are evicted.
 * Moving a variant into a visible slot drops it from recent, and moving a saved one out pushes a
 * copy onto recent.
 */
package com.fs.starfarer.coreui.refit.auto;

import com.fs.starfarer.api.campaign.AutofitVariantsAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.ShipSpecStore;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SavedVariantData implements AutofitVariantsAPI, DoNotObfuscate {

	/**
	 * Number of slots in each visible array.
	 */
	public static final int MAX_VISIBLE = 4;
	public static final int MAX_RECENT = 5;
	
	// keyed by baseHullID
	private Map<String, VariantSet> recent = new HashMap<String, VariantSet>();
	// keyed by baseHullID, arrays are always size MAX_VISIBLE
	private Map<String, VariantArray> visible = new HashMap<String, VariantArray>();
	
	/**
	 * Saved clones keyed by their generated "svd_" id.
	 */
	private Map<String, HullVariantSpec> variantMap = new HashMap<String, HullVariantSpec>(); 
	private Map<String, Boolean> optionState = new HashMap<String, Boolean>();
	
	/**
	 * Follows the base-hull chain recursively until it reaches a hull marked as base, then returns
	 * that hull's id.
	 */
	public static String getBaseHullId(HullSpec h) {
		if (h.isBaseHull()) return h.getHullId();
		return getBaseHullId(SpecStore.getSpec(HullSpec.class, h.getBaseHullId()));
	}
	
	/**
	 * Removes only the map entry; any resolver in a recent or visible list that holds this variant
	 * is left as it is.
	 */
	public void deleteSavedVariant(String variantId) {
		variantMap.remove(variantId);
	}
	public HullVariantSpec getSavedVariant(String variantId) {
		return variantMap.get(variantId);
	}
	public Collection<String> getAllSavedVariantIds() {
		// The map's live key set, so removing from it also removes from variantMap.
		return variantMap.keySet();
	}
	
	public static class VariantSet implements DoNotObfuscate {
		private String baseHullId;
		private List<VariantResolver> variants = new ArrayList<VariantResolver>();
		private final int max;
		
		public VariantSet(String baseHullId, int max) {
			this.baseHullId = baseHullId;
			this.max = max;
		}

		public List<VariantResolver> getVariants() {
			return variants;
		}

		public String getBaseHullId() {
			return baseHullId;
		}
		
		/**
		 * Appends an entry and then trims the oldest from the front; with max 5, a sixth add drops
		 * the first entry.
		 */
		public void add(String variantId) {
			variants.add(new VariantResolver(variantId));
			while (variants.size() > max) {
				variants.remove(0);	
			}
		}
		/**
		 * Stores a clone with a new id and REFIT source rather than the caller's object, and it
		 * registers that clone. Any evicted saved clone is also removed from variantMap.
		 */
		public void add(HullVariantSpec variant, Map<String, HullVariantSpec> variantMap) {
			HullVariantSpec c = variant.clone();
			String id = "svd_" + c.getHullSpec().getHullId() + "_" + Misc.genUID();
			c.setHullVariantId(id);
			c.setSource(VariantSource.REFIT);
			
			variants.add(new VariantResolver(c));
			
			variantMap.put(id, c);
			
			while (variants.size() > max) {
				VariantResolver r = variants.remove(0);	
				if (r.variant != null) {
					variantMap.remove(r.variant.getHullVariantId());
				}
			}
		}
		/**
		 * The loop breaks right after removing, because continuing to iterate a list changed
		 * inside a for-each loop would throw ConcurrentModificationException.
		 */
		public void remove(String variantId, Map<String, HullVariantSpec> variantMap) {
			variantMap.remove(variantId);
			for (VariantResolver r : variants) {
				if (r.getVariant().getHullVariantId().equals(variantId)) {
					variants.remove(r);
					break;
				}
			}
		}
	}
	
	/**
	 * Holds one entry per slot index, with null marking an empty slot.
	 */
	public static class VariantArray implements DoNotObfuscate {
		private String baseHullId;
		private List<VariantResolver> variants = new ArrayList<VariantResolver>();
		private final int max;
		
		public VariantArray(String baseHullId, int max) {
			this.baseHullId = baseHullId;
			this.max = max;
			
			// Padding with nulls lets set(index, ...) work, so valid indices are 0 to max - 1.
			while (variants.size() < max) {
				variants.add(null);
			}
		}

		public List<VariantResolver> getVariants() {
			return variants;
		}

		public String getBaseHullId() {
			return baseHullId;
		}
		
		/**
		 * Overwrites the slot; a saved clone that previously sat there stays in variantMap.
		 */
		public void add(int index, String variantId) {
			while (variants.size() < max) {
				variants.add(null);
			}
			variants.set(index, new VariantResolver(variantId));
		}
		public void add(int index, HullVariantSpec variant, Map<String, HullVariantSpec> variantMap) {
			HullVariantSpec c = variant.clone();
			String id = "svd_" + c.getHullSpec().getHullId() + "_" + Misc.genUID();
			c.setHullVariantId(id);
			c.setSource(VariantSource.REFIT);
			
			while (variants.size() < max) {
				variants.add(null);
			}
			
			variants.set(index, new VariantResolver(c));
			
			variantMap.put(id, c);
			
			while (variants.size() > max) {
				VariantResolver r = variants.remove(0);	
				if (r.variant != null) {
					variantMap.remove(r.variant.getHullVariantId());
				}
			}
		}
		/**
		 * Clears the slot and unregisters the id without checking that the slot actually held that
		 * id.
		 */
		public void remove(int index, String variantId, Map<String, HullVariantSpec> variantMap) {
			variantMap.remove(variantId);
			variants.set(index, null);
		}
	}
	
	/**
	 * Suppresses every hull mod tagged "dmod" on a clone before storing it. The ids are gathered
	 * first and applied in a second loop, so the mod collection is not modified while it is being
	 * iterated.
	 */
	public void addToVisible(int index, HullVariantSpec v) {
		HullVariantSpec c = v.clone();
		List<String> dmods = new ArrayList<String>();
		for (String modId : c.getHullMods()) {
			HullModSpec mod = SpecStore.getSpec(HullModSpec.class, modId);
			if (mod.hasTag("dmod")) {
				dmods.add(modId);
			}
		}
		for (String modId : dmods) {
			c.addSuppressedMod(modId);
		}
		String hullId = getBaseHullId(c.getHullSpec());
		
		VariantArray arr = getVisible(hullId);
		arr.add(index, c, variantMap);
		
		// The visible array registers its own further copy under a new id, so this removes the
		// recent entry that matches c's id.
		getRecent(hullId).remove(c.getHullVariantId(), variantMap);
	}
	/**
	 * Stores only the stock variant's id, which is resolved through SpecStore when read.
	 */
	public void addToVisible(int index, String variantId) {
		HullVariantSpec v = SpecStore.getSpec(HullVariantSpec.class, variantId);
		String hullId = getBaseHullId(v.getHullSpec());
		
		VariantArray arr = getVisible(hullId);
		arr.add(index, variantId);
		
		getRecent(hullId).remove(variantId, variantMap);
	}
	/**
	 * Clears the slot without adding the stock variant to recent.
	 */
	public void removeFromVisible(int index, String variantId) {
		HullVariantSpec v = SpecStore.getSpec(HullVariantSpec.class, variantId);
		String hullId = getBaseHullId(v.getHullSpec());
		
		VariantArray arr = getVisible(hullId);
		arr.remove(index, v.getHullVariantId(), variantMap);
	}
	/**
	 * The variant goes to recent first, as a new clone with a new id, and only then is its old id
	 * cleared from the slot and the map, so the recent copy survives the removal.
	 */
	public void removeFromVisible(int index, HullVariantSpec v) {
		String hullId = getBaseHullId(v.getHullSpec());
		
		getRecent(hullId).add(v, variantMap);
		
		VariantArray arr = getVisible(hullId);
		arr.remove(index, v.getHullVariantId(), variantMap);
	}
	
	/**
	 * OK to modify list.
	 */
	public List<VariantResolver> getCombinedRecent(String baseHullId) {
		
		// Stock goal variants come first as id resolvers, then the recent entries; the list is
		// new, but the resolver objects are shared.
		List<HullVariantSpec> stock = getStockGoalVariants(baseHullId);
		List<VariantResolver> result = new ArrayList<VariantResolver>();
		for (HullVariantSpec spec : stock) {
			result.add(new VariantResolver(spec.getHullVariantId()));
		}
		for (VariantResolver e : getRecent(baseHullId).variants) {
			result.add(e);
		}
		return result;
	}
	
	public VariantSet getRecent(String baseHullId) {
		VariantSet r = recent.get(baseHullId);
		if (r == null) {
			// Recent holds up to MAX_RECENT = 5 entries.
			r = new VariantSet(baseHullId, MAX_RECENT);
			recent.put(baseHullId, r);
		}
		return r;
	}
	/**
	 * Accepts any hull id and reduces it to the base hull. Empty slots are skipped, and stock
	 * entries are looked up again on every call.
	 */
	public List<ShipVariantAPI> getTargetVariants(String hullId) {
		VariantArray visible = getVisible(getBaseHullId(SpecStore.getSpec(HullSpec.class, hullId)));
		List<ShipVariantAPI> target = new ArrayList<ShipVariantAPI>();
		for (VariantResolver r : visible.variants) {
			if (r == null) continue;
			target.add(r.getVariant());
		}
		return target;
	}
	/**
	 * Created on first request and seeded with up to MAX_VISIBLE stock goal variants in sorted
	 * order; with two stock variants, slots 2 and 3 stay null, and with six, the last two are left
	 * out.
	 */
	public VariantArray getVisible(String baseHullId) {
		VariantArray r = visible.get(baseHullId);
		if (r == null) {
			r = new VariantArray(baseHullId, MAX_VISIBLE);
			List<HullVariantSpec> stock = getStockGoalVariants(baseHullId);
			int index = 0;
			for (HullVariantSpec spec : stock) {
				if (index >= MAX_VISIBLE) break;
				r.add(index, spec.getHullVariantId());
				index++;
			}
			visible.put(baseHullId, r);
			
		}
		return r;
	}
	
	/**
	 * Scans every known variant id on each call and keeps the variants that are both goal and
	 * stock and whose base hull equals hullId.
	 */
	public static List<HullVariantSpec> getStockGoalVariants(String hullId) {
		List<String> variantIds = ShipSpecStore.getAllVariantIds();
		
		List<HullVariantSpec> result = new ArrayList<HullVariantSpec>();
		for (String variantId : variantIds) {
			HullVariantSpec spec = ShipSpecStore.getVariantSpec(variantId);
			if (spec.isGoalVariant() && spec.isStockVariant()) {
				String baseId = getBaseHullId(spec.getHullSpec());
				if (baseId != null && baseId.equals(hullId)) {
					result.add(spec);
				}
			}
		}
		
		// base hulls first, then by display name
		Collections.sort(result, new Comparator<HullVariantSpec>() {
			public int compare(HullVariantSpec a, HullVariantSpec b) {
				if (a.getHullSpec().isBaseHull() && !b.getHullSpec().isBaseHull()) {
					return -1;
				}
				if (b.getHullSpec().isBaseHull() && !a.getHullSpec().isBaseHull()) {
					return 1;
				}
				
				int opDiff = b.getHullSpec().getOrdnancePoints(null) - a.getHullSpec().getOrdnancePoints(null);

				return a.getDisplayName().compareTo(b.getDisplayName());
			}
		});
		
		return result;
	}
	
	/**
	 * Each constructor sets just one field; getVariant prefers the stock id when it is present.
	 */
	public static class VariantResolver implements DoNotObfuscate {
		public String variantIdIfStock;
		public HullVariantSpec variant;
		
		public VariantResolver(String variantIdIfStock) {
			this.variantIdIfStock = variantIdIfStock;
		}
		public VariantResolver(HullVariantSpec variant) {
			this.variant = variant;
		}
		public HullVariantSpec getVariant() {
			if (variantIdIfStock != null) {
				return SpecStore.getSpec(HullVariantSpec.class, variantIdIfStock);
			}
			return variant;
		}
	}
	 
	/**
	 * Returns the live map, so callers' changes persist in this object.
	 */
	public Map<String, Boolean> getOptionState() {
		return optionState;
	}
	public Map<String, HullVariantSpec> getVariantMap() {
		return variantMap;
	}

}
