package com.fs.starfarer.api.util;

import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

/** Helpers shared by the game and its scripts. */
public class Misc {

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
		if (variant != null) return variant.getHullSpec().getHullId();
		int index = variantId.lastIndexOf('_');
		return index < 0 ? variantId : variantId.substring(0, index);
	}

	/** Whether the angle lies within the arc centred on direction, all in degrees. */
	public static boolean isInArc(float direction, float arc, float angle) {
		float diff = Math.abs(((angle - direction) % 360f + 540f) % 360f - 180f);
		return diff <= arc / 2f;
	}
}
