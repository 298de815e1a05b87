/*
 * Keeps faction weights in an insertion-ordered map that getComp hands out directly, so edits
 * through it change the composition.
 */
package com.fs.starfarer.api.impl.campaign.population;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** Who a colony's people are: a weight for each faction id. */
public class PopulationComposition implements Serializable {
	private Map<String, Float> comp = new LinkedHashMap<String, Float>();

	public Map<String, Float> getComp() {
		return comp;
	}

	public float get(String id) {
		Float weight = comp.get(id);
		// Unboxing a missing entry would throw, so null becomes 0.
		return weight == null ? 0f : weight;
	}

	public void set(String id, float weight) {
		comp.put(id, weight);
	}

	/** The sum of the weights above zero. */
	public float getPositiveWeight() {
		float total = 0f;
		for (float weight : comp.values()) {
			// Zero and negative weights are skipped: weights 2, -1 and 3 total 5.
			if (weight > 0) total += weight;
		}
		return total;
	}
}
