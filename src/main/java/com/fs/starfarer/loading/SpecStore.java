/*
 * Keeps loaded specs in one static table keyed first by class, then by id. The inner maps are
 * LinkedHashMaps, so getAll returns specs in the order addSpec received them. addSpec rejects
 * duplicate ids per class, getSpec reads specs back, and clear empties the whole table at once.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.loading.Description;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.HullSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every loaded spec, by class and id. Hulls and weapons are kept by their own registries, and
 * looked up here through them.
 */
public class SpecStore {
	/**
	 * One inner map per class, made on the first addSpec of that class.
	 */
	private static Map<Class<?>, Map<String, Object>> specs = new HashMap<Class<?>, Map<String, Object>>();

	/** The spec of the class with the id, or null for an unknown or null id. */
	public static <T> T getSpec(Class<T> type, String id) {
		if (id == null) return null;
		// Hull and weapon lookups never read the table. Since addSpec and getAll don't consult the
		// registries, for those two classes they see only what was added here.
		if (type == HullSpec.class) return type.cast(ShipHullSpecRegistry.getHullOrNull(id));
		if (type == BaseWeaponSpec.class) return type.cast(WeaponSpecRegistry.getWeaponSpecOrNull(id));
		Map<String, Object> map = specs.get(type);
		// type.cast throws ClassCastException when the stored object isn't of the class asked for,
		// since addSpec accepts any Object.
		return map == null ? null : type.cast(map.get(id));
	}

	/** The description of the kind with the id (data/strings/descriptions.csv). */
	public static Description getDescription(String id, Description.Type type) {
		// The key joins the id, an underscore and the type's string form.
		return getSpec(Description.class, id + "_" + type);
	}

	public static boolean hasSpec(Class<?> type, String id) {
		return getSpec(type, id) != null;
	}

	/** Adds a spec; an id that the class already holds throws. */
	public static void addSpec(Class<?> type, String id, Object spec) {
		Map<String, Object> map = specs.get(type);
		if (map == null) {
			map = new LinkedHashMap<String, Object>();
			specs.put(type, map);
		}
		// Duplicates are checked per class, so the same id under two different classes is allowed.
		if (map.containsKey(id)) {
			throw new RuntimeException(String.format("Spec [%s] of type [%s] already exists", id, type.getSimpleName()));
		}
		map.put(id, spec);
	}

	/** The specs of the class, in the order they were added. */
	public static <T> List<T> getAll(Class<T> type) {
		List<T> result = new ArrayList<T>();
		Map<String, Object> map = specs.get(type);
		if (map != null) {
			for (Object o : map.values()) result.add(type.cast(o));
		}
		return result;
	}

	public static void clear() {
		// Only this table is emptied; the hull and weapon registries keep their entries.
		specs.clear();
	}
}
