/*
 * Decides whether a hull mod may be toggled where the fleet is now; RefitPanel asks before
 * changing a mod and shows a message when refused.
 */
package com.fs.starfarer.coreui.refit;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.coreui.CoreUI;
import com.fs.starfarer.loading.specs.HullModSpec;

/** What decides which hull mods the refit screen lets the player change. */
public class ModPickerDialogV3 {
	/** The tag of hull mods that only a market's dock can install or remove. */
	public static final String REQUIRES_DOCK = "requires_dock";

	/** Whether the mod can be changed here: one that needs a dock only at an entity with a market. */
	public static boolean canInstallGivenMarket(HullModSpec spec, Ship ship, CoreUI coreUI) {
		// A missing or hidden mod can never be changed.
		if (spec == null || spec.isHiddenEverywhere()) return false;
		if (!spec.hasTag(REQUIRES_DOCK)) return true;
		// Needs a market whose primary entity is the docked one.
		return RefitPanel.getMarketAt(coreUI.getOtherEntity()) != null;
	}
}
