package com.fs.starfarer.loading;

import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.title.Object.MissionSpec;

/** The variants, kept in the SpecStore by variant id. */
public class ShipSpecStore {
	public static void registerVariant(HullVariantSpec variant) {
		SpecStore.addSpec(HullVariantSpec.class, variant.getHullVariantId(), variant);
	}

	public static HullVariantSpec getVariantSpec(String variantId) {
		return SpecStore.getSpec(HullVariantSpec.class, variantId);
	}

	public static boolean isVariantId(String id) {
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
