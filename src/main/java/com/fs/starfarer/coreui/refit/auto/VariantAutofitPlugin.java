/*
 * Makes the current variant match a target in three passes over the current hull: weapon slots,
 * then fighter bays, then hull mods, and finally asks the delegate to refresh the refit screen.
 * Weapons and wings come from the delegate, which holds the stock on hand and does the fitting and
 * clearing. Each pick is checked against the unused ordnance points read just before it, so slots
 * and bays met earlier in the loops are weighed first. pickWeapon serves the weapon pass only.
 */
package com.fs.starfarer.coreui.refit.auto;

import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.plugins.AutofitPlugin;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.WeaponSlotSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Autofit: fits each slot and bay with what the target has there. When that weapon isn't on hand,
 * it takes another of the slot's kind and size: a priority one first, then the one whose ordnance
 * cost is nearest the target's. Only what the ship's unused ordnance points allow is fitted. Hull
 * mods follow the target's where they may be changed.
 */
public class VariantAutofitPlugin implements AutofitPlugin {
	public void doFit(ShipVariantAPI current, ShipVariantAPI target, AutofitPluginDelegate delegate) {
		HullVariantSpec variant = (HullVariantSpec) current;
		HullVariantSpec goal = (HullVariantSpec) target;
		for (WeaponSlotSpec slot : variant.getHullSpec().getAllWeaponSlots()) {
			// Launch bays, hidden slots and slots with built-in weapons are never touched.
			if (slot.isLaunchBay() || slot.isHidden() || variant.getHullSpec().isBuiltIn(slot.getId())) continue;
			BaseWeaponSpec wanted = goal.getWeaponSpec(slot.getId());
			BaseWeaponSpec fitted = variant.getWeaponSpec(slot.getId());
			// Compared by reference: a slot that already holds the target's spec, or is empty in
			// both variants, is left alone.
			if (wanted == fitted) continue;
			// Cleared before the pick, so the unused points passed to pickWeapon are read with the
			// old weapon already out of the slot.
			if (fitted != null) delegate.clearWeaponSlot(slot, variant);
			if (wanted == null) continue;
			AvailableWeapon pick = pickWeapon(slot, wanted, delegate, variant.getUnusedOP(null));
			if (pick != null) delegate.fitWeaponInSlot(slot, pick, variant);
		}
		for (int i = 0; i < variant.getHullSpec().getFighterBays(); i++) {
			// Bays beyond the end of the target's wing list count as wanted empty, so any wing
			// fitted there is cleared.
			String wanted = i < goal.getWings().size() ? goal.getWingId(i) : null;
			String fitted = variant.getWingId(i);
			// Null-safe equality: both empty, or the same id, needs no change.
			if (wanted == null ? fitted == null : wanted.equals(fitted)) continue;
			if (fitted != null) delegate.clearFighterSlot(i, variant);
			if (wanted == null) continue;
			for (AvailableFighter fighter : delegate.getAvailableFighters()) {
				if (fighter.getId().equals(wanted) && fighter.getQuantity() > 0) {
					// Only the first stock entry with the wanted id is tried; if its wing costs
					// more than the unused points, the bay stays empty rather than taking a
					// different wing.
					if (SpecStore.getSpec(FighterWingSpec.class, wanted).getOpCost(null) <= variant.getUnusedOP(null)) delegate.fitFighterInSlot(i, fighter, variant);
					break;
				}
			}
		}
		List<String> available = delegate.getAvailableHullmods();
		// A copy is iterated, so removing mods from the variant cannot disturb the loop.
		for (String mod : new ArrayList<String>(variant.getNonBuiltInHullmods())) {
			// Mods absent from the target are removed, except those the delegate says may not be
			// added or removed in a campaign refit.
			if (!goal.getHullMods().contains(mod) && delegate.canAddRemoveHullmodInPlayerCampaignRefit(mod)) variant.removeMod(mod);
		}
		for (String mod : goal.getNonBuiltInHullmods()) {
			// A target mod is added only when the variant lacks it, the delegate lists it as
			// available and it may be changed.
			if (!variant.getHullMods().contains(mod) && available.contains(mod) && delegate.canAddRemoveHullmodInPlayerCampaignRefit(mod)) variant.addMod(mod);
		}
		delegate.syncUIWithVariant(variant);
	}

	/** The wanted weapon if on hand, else the best other of the slot's kind and size; only those within the points, or null. */
	private static AvailableWeapon pickWeapon(WeaponSlotSpec slot, BaseWeaponSpec wanted, AutofitPluginDelegate delegate, int unusedOP) {
		AvailableWeapon best = null;
		float bestScore = Float.MAX_VALUE;
		for (AvailableWeapon weapon : delegate.getAvailableWeapons()) {
			// Out-of-stock entries and weapons costing more than the unused points are dropped
			// before the exact-match test, so the target weapon itself is refused when it does not
			// fit.
			if (weapon.getQuantity() <= 0) continue;
			BaseWeaponSpec spec = (BaseWeaponSpec) weapon.getSpec();
			if (spec.getOrdnancePointCost(null) > unusedOP) continue;
			// The exact target weapon wins at once, without checking the slot's kind or size.
			if (spec == wanted) return weapon;
			if (spec.getType() != slot.getWeaponType() || spec.getSize() != slot.getSlotSize()) continue;
			// The score is the gap in ordnance cost, plus 1000 for a non-priority weapon: for a
			// target costing 10, a priority weapon costing 4 scores 6 and beats a non-priority one
			// costing 10, which scores 1000.
			float score = Math.abs(spec.getOrdnancePointCost(null) - wanted.getOrdnancePointCost(null));
			if (!delegate.isPriority(spec)) score += 1000f;
			// Strict less-than keeps the first of equally scored weapons in the delegate's order.
			if (score < bestScore) {
				best = weapon;
				bestScore = score;
			}
		}
		// Null when nothing of the slot's kind and size is both in stock and affordable.
		return best;
	}
}
