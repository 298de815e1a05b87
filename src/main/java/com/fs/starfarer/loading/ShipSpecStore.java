package com.fs.starfarer.loading;

import com.fs.starfarer.loading.specs.HullVariantSpec;

/** The variants, kept in the SpecStore by variant id. */
public class ShipSpecStore {
	public static void registerVariant(HullVariantSpec variant) {
		SpecStore.addSpec(HullVariantSpec.class, variant.getHullVariantId(), variant);
	}
}
