/*
 * Files ship variants in SpecStore under each variant's own id and reads them back. It lists their
 * ids in registration order, and builds the mission-and-index ids under which replacement player
 * ships are looked up.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.title.Object.MissionSpec;

import java.util.ArrayList;
import java.util.List;

/** The variants, kept in the SpecStore by variant id. */
public class ShipSpecStore {
	public static void registerVariant(HullVariantSpec variant) {
		// The key is the variant's own id. Registering a second variant with an id already held
		// makes SpecStore.addSpec throw.
		SpecStore.addSpec(HullVariantSpec.class, variant.getHullVariantId(), variant);
	}

	public static HullVariantSpec getVariantSpec(String variantId) {
		// Null for a null or unregistered id.
		return SpecStore.getSpec(HullVariantSpec.class, variantId);
	}

	/** The ids of every variant, in the order they were registered. */
	public static List<String> getAllVariantIds() {
		List<String> result = new ArrayList<String>();
		for (HullVariantSpec variant : SpecStore.getAll(HullVariantSpec.class)) {
			result.add(variant.getHullVariantId());
		}
		return result;
	}

	public static boolean isVariantId(String id) {
		// True only when getSpec finds a variant, so a null id gives false.
		return SpecStore.hasSpec(HullVariantSpec.class, id);
	}

	/**
	 * The id of the variant kept for the mission's player ship at the index: the mission's id and
	 * the index, "ambush_0". A variant with that id (from the data or a mod) replaces that ship
	 * when it has the same hull.
	 */
	public static String getSpecIdForIndex(MissionSpec mission, int index) {
		return mission.getMissionId() + "_" + index;
	}
}
