/*
 * Holds, for one kind of weapon or wing, how many there are and which cargo they sit in, so a fit
 * knows where to take one from.
 */
package com.fs.starfarer.coreui.refit;

import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.campaign.econ.Submarket;
import com.fs.starfarer.campaign.fleet.CargoData;

/** Things of one kind on hand for a refit: where they are, how many, and what one costs to buy. */
public abstract class PickerEntry implements Cloneable {
	public int quantity;
	/**
	 * The cargo a fit takes one from: the player's or a submarket's.
	 */
	public CargoData source;
	public String sourceDescription;
	/**
	 * Null for the player's own cargo.
	 */
	public Submarket submarket;
	public CoreUIAPI coreUI;
	private float price;

	protected PickerEntry(int quantity, CargoData source, String sourceDescription, Submarket submarket, CoreUIAPI coreUI) {
		this.quantity = quantity;
		this.source = source;
		this.sourceDescription = sourceDescription;
		this.submarket = submarket;
		this.coreUI = coreUI;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	@Override
	public PickerEntry clone() {
		try {
			// Object.clone copies the fields as they are, so the copy shares source, submarket and
			// coreUI.
			return (PickerEntry) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
