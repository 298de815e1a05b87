/*
 * Looks up a hull mod's spec by id in the SpecStore, typed as HullModSpec.
 */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullModSpec;

/** The damage mods ("dmod" tag) that D-hulls carry. */
public class DModManager {
	public static HullModSpec getMod(String id) {
		return SpecStore.getSpec(HullModSpec.class, id);
	}
}
