/*
 * Keeps a pool of ship names loaded from ship_names.json, keyed by group, and returns random picks
 * with an optional prefix. Each name is stored once across all groups, and entriesByName counts
 * how many times each name has been picked. When numberRepeats is on, the second and later picks
 * of a name get an ordinal suffix. The fleet-member path can take a caller's Random; it is held in
 * a static field only for one call, and while it is set no suffix is added.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.util.NumeralUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShipNameStore {

	/**
	 * Off by default, so repeated picks return the bare name.
	 */
	public static boolean numberRepeats = false;
	
	private static Logger logger = Logger.getLogger(ShipNameStore.class);
	private static Map<String, NameEntry> entriesByName = new HashMap<String, NameEntry>();
	private static List<String> allNames = new ArrayList<String>();
	private static Map<String, List<String>> namesByGroup = new HashMap<String, List<String>>();
	/**
	 * Non-null only during getMemberNameWithRandom; while null, pickMemberName uses Math.random.
	 */
	private static Random nameRandom = null;
	
	public static void loadNames() throws IOException, JSONException {
		JSONObject json = LoadingUtils.loadJsonMerged("data/strings/ship_names.json");
		for (String group : JSONObject.getNames(json)) {
			loadGroup(json, group);
		}
		logger.info(String.format("Loaded %d total ship names", allNames.size()));
	}
	
	private static void loadGroup(JSONObject groupJson, String group) throws JSONException {
		JSONArray namesJson = groupJson.getJSONArray(group);
		
		List<String> list = namesByGroup.get(group);
		if (list == null) {
			list = new ArrayList<String>();
			namesByGroup.put(group, list);
		}
		
		int added = 0;
		for (int i = 0; i < namesJson.length(); i++) {
			NameEntry entry = new NameEntry(namesJson.getString(i));
			// The first group to list a name owns it; a duplicate is left out of every later
			// group's list.
			if (entriesByName.containsKey(entry.name)) continue;
			
			entriesByName.put(entry.name, entry);
			allNames.add(entry.name);
			list.add(entry.name);
			
			added++;
		}
		// A group whose names were all duplicates, or that had none, is removed, so requests for
		// it fall back to the full pool.
		if (list.isEmpty()) {
			namesByGroup.remove(group);
		}
		logger.info(String.format("Loaded %d ship names for group %s", added, group));
	}
	
	public static String getRandomName(Ship ship) {
		String prefix = "ISS";
		return getRandomNameWithPrefix(ship, prefix);
	}
	
	public static String getRandomNameForGroup(Ship ship, String prefix, String group) {
		// A null group, "all" in any case, or an unknown group all draw from every name.
		if (group == null || group.toLowerCase().equals("all") || !namesByGroup.containsKey(group)) {
			return pickName(ship, prefix, allNames);
		}
		return pickName(ship, prefix, namesByGroup.get(group));
	}
	
	public static String getRandomNameWithPrefix(Ship ship, String prefix) {
		return pickName(ship, prefix, allNames);
	}
	
	private static String pickName(Ship ship, String prefix, List<String> listForNames) {
		String name = listForNames.get((int) (Math.random() * listForNames.size()));
		NameEntry entry = entriesByName.get(name);
		// The count rises even when numberRepeats is off, so enabling it later continues from the
		// count; for example, a third pick gives prefix, name, then formatOrdinal(3).
		entry.uses++;
		if (prefix != null && !"".equals(prefix)) {
			if (entry.uses == 1 || !numberRepeats) {
				name = prefix + " " + entry.name;
			} else {
				name = prefix + " " + entry.name + " " + NumeralUtils.formatOrdinal(entry.uses);
			}
		} else {
			if (entry.uses == 1 || !numberRepeats) {
				name = entry.name;
			} else {
				name = entry.name + " " + NumeralUtils.formatOrdinal(entry.uses);
			}
		}
		return name;
	}
	
	
	public static String getMemberNameWithRandom(FleetMember member, Random random, String prefix, String group) {
		nameRandom = random;
		if (group == null || group.toLowerCase().equals("all") || !namesByGroup.containsKey(group)) {
			String result = pickMemberName(member, prefix, allNames);
			// Cleared right after the pick so later calls go back to Math.random.
			nameRandom = null;
			return result;
		}
		String result = pickMemberName(member, prefix, namesByGroup.get(group));
		nameRandom = null;
		return result;
	}
	
	public static String getMemberName(FleetMember ship, String prefix) {
		return pickMemberName(ship, prefix, allNames); 
	}
	public static String pickMemberName(FleetMember ship, String prefix, List<String> listForNames) {
		// Fighter wings are named from their hull name and variant display name, without drawing
		// from the pool or touching any use count.
		if (ship != null && ship.isFighterWing()) {
			HullVariantSpec variant = ship.getVariant();
			return variant.getHullSpec().getHullName() + " " + variant.getDisplayName() + " Wing";
		}
		
		int index = (int) (Math.random() * listForNames.size());
		if (nameRandom != null) {
			index = nameRandom.nextInt(listForNames.size());
		}
		String name = listForNames.get(index);
		NameEntry entry = entriesByName.get(name);
		entry.uses++;
		if (prefix != null && !"".equals(prefix)) {
			// With a caller's Random the suffix is never added, so the result depends only on that
			// Random and not on earlier use counts.
			if (entry.uses == 1 || !numberRepeats || nameRandom != null) {
				name = prefix + " " + entry.name;
			} else {
				name = prefix + " " + entry.name + " " + NumeralUtils.formatOrdinal(entry.uses);
			}
		} else {
			if (entry.uses == 1 || !numberRepeats || nameRandom != null) {
				name = entry.name;
			} else {
				name = entry.name + " " + NumeralUtils.formatOrdinal(entry.uses);
			}
		}
		return name;
	}
	
	
	/**
	 * Per-name record: the bare name and how many times it has been picked.
	 */
	private static class NameEntry {
		String name;
		int uses;
		private NameEntry(String name) {
			super();
			this.name = name;
		}
	}
}
