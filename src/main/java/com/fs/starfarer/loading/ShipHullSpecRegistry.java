/*
 * A static registry of hull specs keyed by id, shared by every caller of the class.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.loading.specs.HullSpec;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ShipHullSpecRegistry {
	
	private static Map<String, HullSpec> hullSpecs = new HashMap<String, HullSpec>();
	
	public static void clear() {
		hullSpecs.clear();
	}
	
	/**
	 * Registering an id twice throws instead of replacing the spec, so clear or remove an id
	 * before registering it again.
	 */
	public static void register(String hullId, HullSpec spec) {
		if (hullSpecs.containsKey(hullId)) {
			throw new RuntimeException(String.format("Ship hull spec [%s] already exists", hullId));
		}
		hullSpecs.put(hullId, spec);
	}
	
	/**
	 * Throws for an unknown id, while getHullOrNull returns null instead.
	 */
	public static HullSpec getHull(String hullId) {
		if (!hullSpecs.containsKey(hullId)) {
			throw new RuntimeException(String.format("Ship hull spec [%s] not found!", hullId));
		}
		return hullSpecs.get(hullId);
	}
	
	public static boolean contains(String id) {
		return hullSpecs.containsKey(id);
	}
	
	public static HullSpec getHullOrNull(String hullId) {
		return hullSpecs.get(hullId);
	}
	
	/**
	 * Returns the map's live key set, so removing an id from it removes that hull, and later
	 * registrations show up in it.
	 */
	public static Collection<String> getIds() {
		return hullSpecs.keySet();
	}

	public static void remove(String id) {
		hullSpecs.remove(id);
	}
}
