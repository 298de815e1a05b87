/*
 * Lists each fighter-chip stack in the player's cargo and in the docked entity's submarkets as a
 * button. The picked entry, or null for the empty button, goes to the refit panel's fitFighter for
 * this bay. The static getCombinedAvailable gets its entries from PickerDialog's shared gathering,
 * with a maker that turns each stack into a FighterEntry. The constructor adds one choice per
 * entry and then calls finish, so the choices always sit above the empty and cancel buttons.
 */
package com.fs.starfarer.coreui.refit;

import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.plugins.AutofitPlugin;
import com.fs.starfarer.campaign.econ.Submarket;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.ui.Button;

import java.util.List;

/** The fighter chips on hand, one button each with how many; picking one puts its wing in a bay. */
public class FighterPickerDialog extends PickerDialog {
	/** Fighter chips of one wing on hand. */
	public static class FighterEntry extends PickerEntry implements AutofitPlugin.AvailableFighter {
		/**
		 * The wing these chips hold; getId and the picker's button label both read it.
		 */
		public FighterWingSpec spec;

		public FighterEntry(int quantity, CargoData source, FighterWingSpec spec, String sourceDescription, Submarket submarket, CoreUIAPI coreUI) {
			super(quantity, source, sourceDescription, submarket, coreUI);
			this.spec = spec;
		}

		public String getId() {
			return spec.getId();
		}

		@Override
		public FighterEntry clone() {
			// PickerEntry.clone uses Object.clone, so the copy shares spec, source and submarket
			// with this entry.
			return (FighterEntry) super.clone();
		}
	}

	/** The fighter chips in the cargo, then those for sale at the entity the fleet is docked with. */
	public static List<FighterEntry> getCombinedAvailable(CargoData cargo, final CoreUIAPI coreUI, SectorEntityToken otherEntity) {
		return getCombinedAvailable(CargoItemType.FIGHTER_CHIP, cargo, otherEntity, new EntryMaker<FighterEntry>() {
			public FighterEntry make(CargoItemStack stack, CargoData source, String description, Submarket submarket) {
				// The stack's size is a float cut to an int, so 2.0 becomes 2 and any fraction is
				// dropped.
				return new FighterEntry((int) stack.getSize(), source, stack.getFighterWingSpecIfWing(), description, submarket, coreUI);
			}
		});
	}

	private RefitPanel refitPanel;
	private int bay;

	public FighterPickerDialog(RefitPanel refitPanel, int bay) {
		// Bays count from 0 in code and from 1 for the player, so bay 0 is titled "Wings for bay
		// 1".
		super("Wings for bay " + (bay + 1));
		this.refitPanel = refitPanel;
		this.bay = bay;
		for (FighterEntry entry : getCombinedAvailable(refitPanel.getCoreUI().getPlugin().getCargo(), refitPanel.getCoreUIAPI(), refitPanel.getOtherEntity())) {
			// Empty stacks get no button, so every listed wing can actually be taken.
			if (entry.quantity <= 0) continue;
			Button button = new Button(entry.spec.getId() + " x" + entry.quantity, null, this);
			button.setCustomData(entry);
			addChoice(button, 30);
		}
		finish("Empty the bay");
	}

	protected void picked(Object entry) {
		// Null from the empty button clears the bay and returns its chip to the player's cargo.
		refitPanel.fitFighter(bay, (FighterEntry) entry);
	}
}
