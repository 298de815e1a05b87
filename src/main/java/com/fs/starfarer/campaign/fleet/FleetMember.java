package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.loading.specs.HullVariantSpec;

/** A ship or fighter wing of a fleet. */
public class FleetMember {
	private FleetMemberType type;
	private HullVariantSpec variant;

	public FleetMember(FleetMemberType type, HullVariantSpec variant) {
		this.type = type;
		this.variant = variant;
	}

	public boolean isFighterWing() {
		return type == FleetMemberType.FIGHTER_WING;
	}

	public HullVariantSpec getVariant() {
		return variant;
	}
}
