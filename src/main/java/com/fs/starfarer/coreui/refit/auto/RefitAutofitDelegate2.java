/*
 * Connects an autofit plugin to the refit screen by supplying the weapons, fighters and hullmods
 * it may use and carrying out the slot changes it asks for. The constructor takes one snapshot of
 * the weapon and fighter entries available from the player's cargo, the core UI and the other
 * entity. Each clear puts one unit back into that pool, and each fit takes one unit off the entry
 * passed in. When applyToDisplay is set, or the panel has no ship display, changes are written
 * straight into the variant. Otherwise they go through ShipDisplay with its messages suppressed,
 * and syncUIWithVariant must be called afterwards to refresh the panel.
 */
package com.fs.starfarer.coreui.refit.auto;

import com.fs.starfarer.api.GameState;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.plugins.AutofitPlugin;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.coreui.refit.ShipDisplay;
import com.fs.starfarer.coreui.refit.FighterPickerDialog;
import com.fs.starfarer.coreui.refit.ModPickerDialogV3;
import com.fs.starfarer.coreui.refit.RefitPanel;
import com.fs.starfarer.coreui.refit.WeaponPickerDialog;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.WeaponSlotSpec;

import java.util.ArrayList;
import java.util.List;

public class RefitAutofitDelegate2 implements AutofitPlugin.AutofitPluginDelegate {
	
	private ShipAPI ship;
	private HullVariantSpec variantSpec;
	private RefitPanel refitPanel;
	private ShipDisplay shipDisplay;
	/**
	 * Working pool built once and kept for the delegate's life. The getters hand out copies of the
	 * list that share the same entry objects, so quantity changes the plugin makes on those
	 * entries show up here.
	 */
	private List<FighterPickerDialog.FighterEntry> availableFighters;
	private List<WeaponPickerDialog.WeaponEntry> availableWeapons;
	/**
	 * When true, slot edits skip ShipDisplay and change the variant directly, and
	 * syncUIWithVariant does nothing.
	 */
	private boolean applyToDisplay;
	
	public RefitAutofitDelegate2(ShipAPI ship, HullVariantSpec variantSpec, RefitPanel refitPanel, boolean applyToDisplay) {
		this.ship = ship;
		this.variantSpec = variantSpec;
		this.refitPanel = refitPanel;
		this.applyToDisplay = applyToDisplay;
		
		// This may be null, and every method that uses it checks for that first.
		shipDisplay = refitPanel.getShipDisplay();

		availableFighters = FighterPickerDialog.getCombinedAvailable(
				refitPanel.getCoreUI().getPlugin().getCargo(),
				refitPanel.getCoreUIAPI(), refitPanel.getOtherEntity()
		);
		
		availableWeapons = WeaponPickerDialog.getCombinedAvailable(
				refitPanel.getCoreUI().getPlugin().getCargo(),
				refitPanel.getCoreUIAPI(), refitPanel.getOtherEntity()
		);
	}

	public ShipAPI getShip() {
		return ship;
	}
	

	public void clearFighterSlot(int slotIndex, ShipVariantAPI actualVariant) {
		// The variant must be a HullVariantSpec. An empty slot returns early, so nothing is added
		// to the pool.
		FighterWingSpec oldWing = ((HullVariantSpec)actualVariant).getWing(slotIndex);
		if (oldWing == null) return;
		
		FighterPickerDialog.FighterEntry currWingSelected = null;
		if (shipDisplay != null) {
			// The displayed entry records which source the wing came from, so the unit can go back
			// to that same source.
			currWingSelected = shipDisplay.getSlottedFighters().get(slotIndex);
		}
						
		boolean foundAvailableEntryMatching = false;
		if (currWingSelected != null) {
			// A match needs the same source object (reference equality) and the same spec id. A
			// wing taken from cargo therefore goes back to the cargo entry, not to a same-id entry
			// from another source.
			for (FighterPickerDialog.FighterEntry curr : availableFighters) {
				if (currWingSelected.source == curr.source &&
						currWingSelected.spec.getId().equals(curr.spec.getId())) {
					curr.quantity++;
					foundAvailableEntryMatching = true;
					break;
				}
			}
		}
		
		if (currWingSelected != null && foundAvailableEntryMatching) {
			// do nothing - one has already been added
		} else {  // add one
			FighterPickerDialog.FighterEntry added;
			// With no displayed entry, the unit is credited to a new quantity-1 entry drawn from
			// the player's cargo. Otherwise a clone of the displayed entry keeps its source, with
			// quantity reset to 1.
			if (currWingSelected == null) {
				added = new FighterPickerDialog.FighterEntry(1,
						refitPanel.getCoreUI().getPlugin().getCargo(), 
						oldWing, "your cargo hold", null, refitPanel.getCoreUIAPI());
			} else {
				added = currWingSelected.clone();
				added.quantity = 1;
			}
			availableFighters.add(added);
		}
		if (applyToDisplay || shipDisplay == null) {
			actualVariant.setWingId(slotIndex, null);
		} else {
			// Messages are suppressed only for the duration of the display call and are switched
			// back on right after it.
			shipDisplay.setSuppressMessages(true);
			shipDisplay.clearFighterSlot(slotIndex, (HullVariantSpec)actualVariant);
			shipDisplay.setSuppressMessages(false);
		}
	}
	
	public void clearWeaponSlot(WeaponSlotAPI slot, ShipVariantAPI actualVariant) {
		// Same bookkeeping as clearFighterSlot, but entries are matched by weapon id and looked up
		// by slot.
		BaseWeaponSpec oldWeapon = ((HullVariantSpec)actualVariant).getWeaponSpec(slot.getId());
		if (oldWeapon == null) return;
		
		WeaponPickerDialog.WeaponEntry currWeaponSelected = null;
		if (shipDisplay != null) {
			currWeaponSelected = shipDisplay.getSlottedWeapons().get(slot);
		}
		
		boolean foundAvailableEntryMatching = false;					
		if (currWeaponSelected != null) {
			for (WeaponPickerDialog.WeaponEntry curr : availableWeapons) {
				if (currWeaponSelected.source == curr.source &&
						currWeaponSelected.spec.getWeaponId().equals(curr.spec.getWeaponId())) {
					curr.quantity++;
					foundAvailableEntryMatching = true;
					break;
				}
			}
		}
		
		if (currWeaponSelected != null && foundAvailableEntryMatching) {
			// do nothing - one has already been added
		} else {  // add one
			WeaponPickerDialog.WeaponEntry added;
			if (currWeaponSelected == null) {
				added = new WeaponPickerDialog.WeaponEntry(1,
						refitPanel.getCoreUI().getPlugin().getCargo(), 
						oldWeapon, "your cargo hold", null, refitPanel.getCoreUIAPI());
			} else {
				added = currWeaponSelected.clone();
				added.quantity = 1;
			}
			availableWeapons.add(added);
		}
		if (applyToDisplay || shipDisplay == null) {
			actualVariant.clearSlot(slot.getId());
		} else {
			shipDisplay.setSuppressMessages(true);
			shipDisplay.clearSlot((WeaponSlotSpec)slot, (HullVariantSpec)actualVariant);
			shipDisplay.setSuppressMessages(false);
		}
	}

	public void fitFighterInSlot(int slotIndex, AutofitPlugin.AvailableFighter fighter, ShipVariantAPI actualVariant) {
		// The entry loses one unit before either path is taken, so the plugin sees the reduced
		// count at once.
		fighter.setQuantity(fighter.getQuantity() - 1);
		
		if (applyToDisplay || shipDisplay == null) {
			actualVariant.setWingId(slotIndex, fighter.getId());
		} else {
			shipDisplay.setSuppressMessages(true);
			// The cast holds for entries from getAvailableFighters and createFighter, which are
			// FighterEntry objects.
			FighterPickerDialog.FighterEntry chosenWing = (FighterPickerDialog.FighterEntry) fighter;
			shipDisplay.fitFighterIfPossible(slotIndex, chosenWing, false, false, (HullVariantSpec)actualVariant);
			shipDisplay.setSuppressMessages(false);
		}
	}

	public void fitWeaponInSlot(WeaponSlotAPI slot, AutofitPlugin.AvailableWeapon weapon, ShipVariantAPI actualVariant) {
		// Same as fitFighterInSlot: one unit is taken off first, then the weapon goes either into
		// the variant or through the display.
		weapon.setQuantity(weapon.getQuantity() - 1);
		
		if (applyToDisplay || shipDisplay == null) {
			((HullVariantSpec)actualVariant).addWeapon(slot.getId(), (BaseWeaponSpec) weapon.getSpec());
		} else {
			shipDisplay.setSuppressMessages(true);
			WeaponPickerDialog.WeaponEntry chosenWeapon = (WeaponPickerDialog.WeaponEntry) weapon;
			shipDisplay.fitWeaponIfPossible((WeaponSlotSpec)slot, chosenWeapon, false, false, (HullVariantSpec)actualVariant);
			shipDisplay.setSuppressMessages(false);
		}
	}

	public void syncUIWithVariant() {
		syncUIWithVariant(null);
	}
	public void syncUIWithVariant(ShipVariantAPI resultVariant) {
		if (applyToDisplay || shipDisplay == null) {
			return;
		}
		
		shipDisplay.setSuppressMessages(true);
		// Ships with module slots then have their fleet member set again, with the force flag on
		// only for that one call, so the display is rebuilt from resultVariant.
		refitPanel.syncWithCurrentVariant(false);
		if (refitPanel.getShipDisplay().getCurrentVariant() != null && 
				!refitPanel.getShipDisplay().getCurrentVariant().getModuleSlots().isEmpty()) { // has modules
			refitPanel.setForceSetMemberNextCall(true);
			refitPanel.getShipDisplay().setFleetMember(refitPanel.getMember(), (HullVariantSpec)resultVariant);
			refitPanel.setForceSetMemberNextCall(false);
		} 
		shipDisplay.setSuppressMessages(false);
		
		// Passing null skips syncing the display to a result variant. The panel is still fully
		// synced in the last step.
		if (resultVariant != null) {
			refitPanel.getShipDisplay().syncWithVariant((HullVariantSpec)resultVariant);
		}
		
		refitPanel.syncWithCurrentVariant();
		
	}
	
	
	public List<AutofitPlugin.AvailableFighter> getAvailableFighters() {
		// The plugin gets a fresh list, so adding to it or reordering it leaves the pool
		// untouched.
		return new ArrayList<AutofitPlugin.AvailableFighter>(availableFighters);
	}
	public List<AutofitPlugin.AvailableWeapon> getAvailableWeapons() {
		return new ArrayList<AutofitPlugin.AvailableWeapon>(availableWeapons);
	}
	
	public List<String> getAvailableHullmods() {
		List<String> result = new ArrayList<String>();
		// Only hullmods that canInstallGivenMarket allows for this ship under the current market
		// are offered, reported by id.
		for (HullModSpec spec : refitPanel.getRefitTab().getPlugin().getAvailableHullMods()) {
			if (ModPickerDialogV3.canInstallGivenMarket(spec, (Ship)ship, refitPanel.getCoreUI())) {
				result.add(spec.getId());
			}
		}
		return result;
	}

	/**
	 * Creates a single unit with no cargo and an empty source label, so it is not tied to any
	 * stock.
	 */
	public AutofitPlugin.AvailableFighter createFighter(FighterWingSpecAPI spec) {
		return new FighterPickerDialog.FighterEntry(1, null, (FighterWingSpec)spec, 
							"", null, refitPanel.getCoreUIAPI());
	}

	public AutofitPlugin.AvailableWeapon createWeapon(WeaponSpecAPI spec) {
		return new WeaponPickerDialog.WeaponEntry(1, null, (BaseWeaponSpec)spec, 
									"", null, refitPanel.getCoreUIAPI());
	}

	/**
	 * Returns false no matter what the game state is.
	 */
	public boolean isPriority(WeaponSpecAPI spec) {
		if (Global.getSettings().getCurrentState() != GameState.TITLE) {
		}
		return false;
	}

	public boolean isPriority(FighterWingSpecAPI spec) {
		if (Global.getSettings().getCurrentState() != GameState.TITLE) {
		}
		return false;
	}

	public FleetMemberAPI getMember() {
		return refitPanel.getMember();
	}

	/**
	 * On the title screen there is no sector to ask, so null is returned.
	 */
	public FactionAPI getFaction() {
		if (Global.getSettings().getCurrentState() == GameState.TITLE) return null;
		return Global.getSector().getPlayerFaction();
	}
	
	public boolean canAddRemoveHullmodInPlayerCampaignRefit(String id) {
		return ModPickerDialogV3.canInstallGivenMarket(
				SpecStore.getSpec(HullModSpec.class, id), (Ship)ship, refitPanel.getCoreUI());
	}

	public boolean isPlayerCampaignRefit() {
		// Returns true unconditionally.
		return true;
	}

}
