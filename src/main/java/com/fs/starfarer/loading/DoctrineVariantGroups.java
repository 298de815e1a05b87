/*
 * Builds named groups of weighted ship or fighter-wing variants from a JSON object whose keys are
 * group names, each holding variant-id-to-weight pairs plus optional includeDefault, fallback and
 * fallback2 entries. While parsing, every plain variant id is also indexed under its hull id in
 * hullVariantIds, once per hull. When includeDefault is true, entries and any unset fallbacks come
 * from the same-named group in DoctrineStore's instance, so that store must be filled before such
 * a group is parsed. Groups can also be assembled in code through getOrCreateGroup and
 * VariantGroup.addVariant.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.loading.RoleEntryAPI;
import com.fs.starfarer.api.util.ListMap;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctrineVariantGroups {
	private Map<String, VariantGroup> groups = new HashMap<String, VariantGroup>();
	/**
	 * Hull id to the variant ids listed for it across every parsed group, with no repeats inside
	 * one hull's list.
	 */
	private ListMap<String> hullVariantIds = new ListMap<String>();
	
	public ListMap<String> getHullVariantIds() {
		return hullVariantIds;
	}

	public DoctrineVariantGroups(){}
	
	public DoctrineVariantGroups(JSONObject obj) throws JSONException {
		JSONArray groupNames = obj.names();
		
		for (int i = 0; i < groupNames.length(); ++i) {
			
			String groupName = groupNames.getString(i);
			// A top-level "doctrine" key is not a group and is skipped.
			if (groupName.equals("doctrine")) continue;
			VariantGroup group = new VariantGroup(groupName);
			
			JSONObject groupJson = obj.getJSONObject(groupName);
			
			JSONArray names = groupJson.names();
			
			float min = Float.MAX_VALUE;
			float max = 0;
			
			VariantGroup defaultGroup = null;
			// org.json returns null names for an empty object, so an empty group JSON yields a
			// group with no variants and no fallbacks.
			for (int j = 0; names != null && j < names.length(); ++j) {
				String name = names.getString(j);
				
				if (name.equals("includeDefault")) {
					boolean includeDefault = groupJson.getBoolean("includeDefault");
					
					if (includeDefault) {
						// The default group is looked up by this group's own name; if none exists,
						// nothing is inherited and defaultGroup stays null, so the fallback
						// inheritance below is skipped too.
						defaultGroup = DoctrineStore.getInstance().getGroups().get(groupName);
						if (defaultGroup != null) {
							for (RoleVariantEntry entry : defaultGroup.variants) {
								RoleVariantEntry copy = new RoleVariantEntry(entry.variantId, entry.weight);
								group.addVariant(entry);
							}
						}
					}
				} else if (name.equals("fallback")) {
					JSONObject fallback = groupJson.getJSONObject(name);
					// A fallback object is read as a single pair, its first key being the target
					// name and its number the value, e.g. {"someGroup": 0.5} gives
					// FallbackEntry("someGroup", 0.5).
					String fName = fallback.names().getString(0);
					float f = (float) fallback.getDouble(fName);
					group.setFallback(new FallbackEntry(fName, f));
				} else if (name.equals("fallback2")) {
					JSONObject fallback = groupJson.getJSONObject(name);
					String fName = fallback.names().getString(0);
					float f = (float) fallback.getDouble(fName);
					group.setFallback2(new FallbackEntry(fName, f));
				} else {
					float w = (float) groupJson.getDouble(name);
					RoleVariantEntry entry = new RoleVariantEntry(name, w);
					group.addVariant(entry);
					
					// The cost lookup goes through SpecStore, so each listed id must resolve to a
					// registered variant or wing spec at this point.
					float cost = entry.getFPCost();
					if (cost < min) min = cost;
					if (cost > max) max = cost;
					
					String hullId = Misc.getHullIdForVariantId(name);
					// Checks the per-hull list so a variant named in several groups is recorded
					// only once under its hull.
					if (!hullVariantIds.getList(hullId).contains(name)) {
						hullVariantIds.add(hullId, name);
					}
				}
			}
			
			// Done after the loop because fallback keys may be read in any order relative to
			// includeDefault; a group's own fallback always wins over the inherited one.
			if (defaultGroup != null) {
				if (group.getFallback() == null) group.setFallback(defaultGroup.getFallback());
				if (group.getFallback2() == null) group.setFallback2(defaultGroup.getFallback2());
			}
			
			groups.put(groupName, group);
		}
	}
	
	public Map<String, VariantGroup> getGroups() {
		return groups;
	}
	
	/**
	 * Creates an empty group with no fallbacks on first request and registers it, so later calls
	 * with the same name return that same instance.
	 */
	public VariantGroup getOrCreateGroup (String name) {
		VariantGroup entry = groups.get(name);
		if (entry == null) {
			entry = new VariantGroup(name);
			groups.put(name, entry);
		}
		return entry;
	}
	
	
	/**
	 * Name and value pair read from a group's fallback or fallback2 object; it has no setters.
	 */
	public static class FallbackEntry {
		private String name;
		private float value;
		
		public FallbackEntry(String name, float value) {
			super();
			this.name = name;
			this.value = value;
		}
		public String getName() {
			return name;
		}
		public float getValue() {
			return value;
			
		}
	}
	
	/**
	 * Ids ending in "_wing" are treated as fighter wings, all others as hull variants.
	 */
	public static class RoleVariantEntry implements RoleEntryAPI {
		private String variantId;
		private float weight;
		
		public RoleVariantEntry(String variantId, float weight) {
			this.variantId = variantId;
			this.weight = weight;
			
			// resolves the variant spec up front; the result is not kept
			HullVariantSpec variant = null;
			if (variantId.endsWith("_wing")) {
				String wingId = SpecStore.getSpec(FighterWingSpec.class, variantId).getVariantId();
				variant = SpecStore.getSpec(HullVariantSpec.class, wingId);
			} else {
				variant = SpecStore.getSpec(HullVariantSpec.class, variantId);
			}
		}

		public String getVariantId() {
			return variantId;
		}

		public float getWeight() {
			return weight;
		}

		public void setVariantId(String variantId) {
			this.variantId = variantId;
		}

		public void setWeight(float weight) {
			this.weight = weight;
		}

		public boolean isFighterWing() {
			if (variantId != null && variantId.endsWith("_wing")) return true;
			return false;
		}
		
		/**
		 * Looks the spec up on every call with no caching: a wing id takes the wing spec's fleet
		 * points, any other id takes the fleet points of the variant's hull spec.
		 */
		public float getFPCost() {
			float FP = 0;
			
			if (isFighterWing()) {
				FP = SpecStore.getSpec(FighterWingSpec.class, variantId).getFleetPoints();
			} else {
				FP = SpecStore.getSpec(HullVariantSpec.class, variantId).getHullSpec().getFleetPoints();
			}
			return FP;
		}
	}
	
	public static class VariantGroup {
		private String name;
		private List<RoleVariantEntry> variants = new ArrayList<RoleVariantEntry>();
		private FallbackEntry fallback = null;
		private FallbackEntry fallback2 = null;
		
		public VariantGroup(String name) {
			this.name = name;
		}
		
		/**
		 * Iterates over a copy so removing from the live list does not break the loop; every entry
		 * with a matching id is removed, not just the first.
		 */
		public void removeVariant(String id) {
			for (RoleVariantEntry entry : new ArrayList<RoleVariantEntry>(variants)) {
				if (entry.getVariantId().equals(id)) variants.remove(entry);
			}
		}
		
		public void addVariant(String variantId, float weight) {
			variants.add(new RoleVariantEntry(variantId, weight));
		}
		
		public void addVariant(RoleVariantEntry variant) {
			variants.add(variant);
		}
		
		public String getName() {
			return name;
		}
		
		/**
		 * Returns the live list, so caller changes alter the group directly.
		 */
		public List<RoleVariantEntry> getVariants() {
			return variants;
		}
		
		public FallbackEntry getFallback() {
			return fallback;
		}
		
		public void setFallback(FallbackEntry fallback) {
			this.fallback = fallback;
		}
		
		public FallbackEntry getFallback2() {
			return fallback2;
		}
		
		public void setFallback2(FallbackEntry fallback2) {
			this.fallback2 = fallback2;
		}
		
	}
}
