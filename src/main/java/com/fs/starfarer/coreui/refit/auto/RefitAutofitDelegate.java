/*
 * Gives an AutofitPlugin an unlimited catalogue: every fighter wing and weapon spec from the
 * global settings, each wrapped as a picker entry with quantity 1000 and price zero, plus every
 * hull mod id. The fit and clear calls write straight into the variant they are given, casting it
 * to HullVariantSpec, so callers must pass that concrete type. No ship and no faction are
 * reported, the delegate says it is not a player campaign refit, and every hull mod change is
 * allowed. Only the priority checks consult the player faction, and they return false on the title
 * screen.
 */
package com.fs.starfarer.coreui.refit.auto;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.plugins.AutofitPlugin;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.coreui.refit.FighterPickerDialog;
import com.fs.starfarer.coreui.refit.WeaponPickerDialog;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

import java.util.ArrayList;
import java.util.List;

public class RefitAutofitDelegate implements AutofitPlugin.AutofitPluginDelegate {

	/**
	 * Both lists are filled once in the constructor and never change afterwards.
	 */
	private List<FighterPickerDialog.FighterEntry> fighterPickers;
	private List<WeaponPickerDialog.WeaponEntry> weaponPickers;

	/**
	 * A single cargo object shared by every fighter and weapon entry.
	 */
	private CargoData cargo = new CargoData(true);

	public RefitAutofitDelegate() {
		fighterPickers = new ArrayList<FighterPickerDialog.FighterEntry>();
		for (FighterWingSpecAPI spec : Global.getSettings().getAllFighterWingSpecs()) {
			// Each wing is offered at quantity 1000 with its price forced to 0; the cast requires
			// every wing spec to be a FighterWingSpec, or the constructor throws
			// ClassCastException.
			FighterPickerDialog.FighterEntry entry = new FighterPickerDialog.FighterEntry(1000, cargo, (FighterWingSpec)spec, "In your cargo holds", null, null);
			entry.setPrice(0f);
			fighterPickers.add(entry);
		}

		weaponPickers = new ArrayList<WeaponPickerDialog.WeaponEntry>();
		for (WeaponSpecAPI spec : Global.getSettings().getAllWeaponSpecs()) {
			// Same scheme as the fighters; every weapon spec must be a BaseWeaponSpec.
			WeaponPickerDialog.WeaponEntry entry = new WeaponPickerDialog.WeaponEntry(1000, cargo, (BaseWeaponSpec)spec, "In your cargo holds", null, null);
			entry.setPrice(0f);
			weaponPickers.add(entry);
		}
	}

	@Override
	public void clearFighterSlot(int num, ShipVariantAPI currVariant) {
		// An empty wing slot is left untouched; only an occupied one is set to null.
		if (((HullVariantSpec)currVariant).getWing(num) != null) {
			currVariant.setWingId(num, null);
		}
	}

	@Override
	public void clearWeaponSlot(WeaponSlotAPI slot, ShipVariantAPI currVariant) {
		// Only an occupied weapon slot is cleared.
		if (((HullVariantSpec)currVariant).getWeaponSpec(slot.getId()) != null) {
			currVariant.clearSlot(slot.getId());
		}
	}

	@Override
	public void fitFighterInSlot(int num, AutofitPlugin.AvailableFighter fighter, ShipVariantAPI currVariant) {
		// Sets the wing id without checking what the slot held before.
		currVariant.setWingId(num, fighter.getId());
	}

	@Override
	public void fitWeaponInSlot(WeaponSlotAPI slot, AutofitPlugin.AvailableWeapon weapon, ShipVariantAPI currVariant) {
		((HullVariantSpec)currVariant).addWeapon(slot.getId(), (BaseWeaponSpec)weapon.getSpec());
	}
	



	@Override
	public ShipAPI getShip() {
		// Callers must cope with a null ship.
		return null;
	}

	@Override
	public void syncUIWithVariant() {
		// Forwards to the overload with null, and that overload does nothing.
		syncUIWithVariant(null);
	}

	@Override
	public void syncUIWithVariant(ShipVariantAPI variant) { }

	@Override
	public FactionAPI getFaction() {
		return null;
	}

	@Override
	public List<AutofitPlugin.AvailableFighter> getAvailableFighters() {
		// Returns a fresh list each call, so callers may reorder or trim it; the entry objects
		// themselves are shared with this delegate.
		return new ArrayList<AutofitPlugin.AvailableFighter>(fighterPickers);
	}

	@Override
	public List<AutofitPlugin.AvailableWeapon> getAvailableWeapons() {
		return new ArrayList<AutofitPlugin.AvailableWeapon>(weaponPickers);
	}

	@Override
	public List<String> getAvailableHullmods() {
		// Rebuilt on every call from the current set of hull mod specs.
		List<String> mods = new ArrayList<String>();
		for (HullModSpecAPI spec : Global.getSettings().getAllHullModSpecs()) {
			mods.add(spec.getId());
		}

		return mods;
	}

	@Override
	public boolean canAddRemoveHullmodInPlayerCampaignRefit(String modId) {
		return true;
	}

	@Override
	public boolean isPlayerCampaignRefit() {
		return false;
	}

	@Override
	public boolean isPriority(WeaponSpecAPI spec) {
		// Returns false on the title screen before the campaign engine is consulted; otherwise the
		// answer comes from the player faction's weapon priority.
		if (Global.getSettings().getCurrentState() == GameState.TITLE) return false;
		return CampaignEngine.getInstance().getPlayerFaction().isWeaponPriority(spec.getWeaponId());
	}

	@Override
	public boolean isPriority(FighterWingSpecAPI spec) {
		if (Global.getSettings().getCurrentState() == GameState.TITLE) return false;
		return CampaignEngine.getInstance().getPlayerFaction().isFighterPriority(spec.getId());
	}

}
