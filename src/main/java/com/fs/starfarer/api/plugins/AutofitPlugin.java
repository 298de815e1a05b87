/*
 * Describes autofit. doFit makes a current variant resemble a target variant, reading from a
 * delegate which weapons, fighter chips and hull mods are on hand, and fitting or clearing each
 * weapon slot and fighter bay through that delegate. Items on hand carry quantities that can be
 * set, so a fit can count down what it uses. The delegate also says which specs are priority,
 * whether this is a campaign refit and which hull mods may change there, gives the ship and
 * faction, and can bring the UI in line with a variant.
 */
package com.fs.starfarer.api.plugins;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.util.List;

/** Fits a ship's variant to look like a target variant, from what is on hand. */
public interface AutofitPlugin {
	/** Weapons on hand: a spec and how many. */
	interface AvailableWeapon {
		String getId();

		WeaponSpecAPI getSpec();

		int getQuantity();

		void setQuantity(int quantity);
	}

	/** Fighter chips on hand: a wing and how many. */
	interface AvailableFighter {
		String getId();

		int getQuantity();

		void setQuantity(int quantity);
	}

	/** What autofit works through: the variant's slots, and what is on hand to fit. */
	interface AutofitPluginDelegate {
		void fitWeaponInSlot(WeaponSlotAPI slot, AvailableWeapon weapon, ShipVariantAPI variant);

		void clearWeaponSlot(WeaponSlotAPI slot, ShipVariantAPI variant);

		/**
		 * Fighter bays are addressed by index, while weapon slots are addressed by slot object.
		 */
		void fitFighterInSlot(int index, AvailableFighter fighter, ShipVariantAPI variant);

		void clearFighterSlot(int index, ShipVariantAPI variant);

		List<AvailableWeapon> getAvailableWeapons();

		List<AvailableFighter> getAvailableFighters();

		List<String> getAvailableHullmods();

		boolean canAddRemoveHullmodInPlayerCampaignRefit(String modId);

		boolean isPlayerCampaignRefit();

		ShipAPI getShip();

		FactionAPI getFaction();

		boolean isPriority(WeaponSpecAPI spec);

		boolean isPriority(FighterWingSpecAPI spec);

		void syncUIWithVariant();

		void syncUIWithVariant(ShipVariantAPI variant);
	}

	/** Fits current to look like target, through the delegate. */
	void doFit(ShipVariantAPI current, ShipVariantAPI target, AutofitPluginDelegate delegate);
}
