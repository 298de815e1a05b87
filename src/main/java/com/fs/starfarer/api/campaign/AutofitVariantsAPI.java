package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.combat.ShipVariantAPI;

import java.util.List;

/** The variants that autofit offers for each hull. */
public interface AutofitVariantsAPI {
	/** The variants shown for the hull (a skin counts as its base hull), empty slots left out. */
	List<ShipVariantAPI> getTargetVariants(String hullId);
}
