package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.loading.specs.HullVariantSpec;

/** A ship's mutable statistics, made from its variant. */
public class ShipClass implements MutableShipStatsAPI {
	private HullVariantSpec variant;

	public ShipClass(HullVariantSpec variant) {
		this.variant = variant;
	}

	public static ShipClass create(HullVariantSpec variant) {
		return new ShipClass(variant);
	}
}
