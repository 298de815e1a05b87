package com.fs.starfarer.coreui.refit;

import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.api.plugins.AutofitPlugin;
import com.fs.starfarer.campaign.econ.Submarket;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;
import com.fs.starfarer.combat.entities.ship.ShipClass;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.WeaponSlotSpec;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.ButtonFactory;

import java.util.List;

/**
 * The weapons on hand that fit a weapon slot, one entry each, drawn by WeaponRefitPanel: its
 * name, kind, ordnance cost and how many; picking one fits it.
 */
public class WeaponPickerDialog extends PickerDialog {
	/** Weapons of one kind on hand. */
	public static class WeaponEntry extends PickerEntry implements AutofitPlugin.AvailableWeapon {
		public BaseWeaponSpec spec;

		public WeaponEntry(int quantity, CargoData source, BaseWeaponSpec spec, String sourceDescription, Submarket submarket, CoreUIAPI coreUI) {
			super(quantity, source, sourceDescription, submarket, coreUI);
			this.spec = spec;
		}

		public String getId() {
			return spec.getWeaponId();
		}

		public WeaponSpecAPI getSpec() {
			return spec;
		}

		@Override
		public WeaponEntry clone() {
			return (WeaponEntry) super.clone();
		}
	}

	/** The weapons in the cargo, then those for sale at the entity the fleet is docked with. */
	public static List<WeaponEntry> getCombinedAvailable(CargoData cargo, final CoreUIAPI coreUI, SectorEntityToken otherEntity) {
		return getCombinedAvailable(CargoItemType.WEAPONS, cargo, otherEntity, new EntryMaker<WeaponEntry>() {
			public WeaponEntry make(CargoItemStack stack, CargoData source, String description, Submarket submarket) {
				return new WeaponEntry((int) stack.getSize(), source, stack.getWeaponIfWeapon(), description, submarket, coreUI);
			}
		});
	}

	private WeaponSlotSpec slot;
	private RefitPanel refitPanel;

	/** The entries for the slot, from what the refit panel has on hand. */
	public WeaponPickerDialog(RefitPanel refitPanel, WeaponSlotSpec slot) {
		super("Weapons for " + slot.getId());
		this.refitPanel = refitPanel;
		this.slot = slot;
		ShipClass shipClass = (ShipClass) refitPanel.getMember().getVariant().getStatsForOpCosts();
		for (WeaponEntry entry : getCombinedAvailable(refitPanel.getCoreUI().getPlugin().getCargo(), refitPanel.getCoreUIAPI(), refitPanel.getOtherEntity())) {
			if (entry.quantity <= 0 || entry.spec.getType() != slot.getWeaponType() || entry.spec.getSize() != slot.getSlotSize()) continue;
			WeaponRefitPanel renderer = new WeaponRefitPanel(refitPanel.getCoreUI().getPlugin().getCharacterStats(), shipClass, entry.spec, null);
			renderer.setWeaponCount(entry.quantity);
			Button button = ButtonFactory.createCustomButton(renderer, this);
			button.setCustomData(entry);
			addChoice(button, 80);
		}
		finish("Empty the slot");
	}

	protected void picked(Object entry) {
		refitPanel.fitWeapon(slot, (WeaponEntry) entry);
	}
}
