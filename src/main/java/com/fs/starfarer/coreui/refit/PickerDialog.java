/*
 * Base of the weapon and fighter pickers. A subclass's constructor adds its choices with addChoice
 * and must end with finish, which adds the empty and cancel buttons and sizes the panel from the
 * running y. The dialog listens to its own buttons: any press dismisses the overlay it was put in,
 * and every button but cancel then passes its custom data to the subclass's picked.
 * getCombinedAvailable gathers what is on hand of one cargo item type and leaves the kind of entry
 * to an EntryMaker.
 */
package com.fs.starfarer.coreui.refit;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.econ.Submarket;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.ui.Overlay;
import com.fs.starfarer.campaign.ui.OverlayContent;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.ui.ActionListener;
import com.fs.starfarer.ui.BaseUIComponent;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A list to pick from, shown over the refit tab: a title, a button for each choice, then buttons
 * to empty the place and to cancel. Any button puts it away.
 */
public abstract class PickerDialog extends UIPanel implements OverlayContent, ActionListener {
	/**
	 * Button width; the panel adds a 10 margin on each side, so it is 320 wide.
	 */
	protected static final float WIDTH = 300;

	private Overlay overlay;
	/**
	 * Top of the next button; it starts at 45 to clear the title, which sits at 10 and is 30 high,
	 * plus a 5 gap.
	 */
	private float y = 45;

	protected PickerDialog(String title) {
		TextLabel label = new TextLabel(title, TextLabel.DEFAULT_FONT);
		label.setSize(WIDTH, 30);
		add(label).inTL(10, 10);
	}

	/** Makes the entry of a stack found in a cargo. */
	protected interface EntryMaker<E> {
		E make(CargoItemStack stack, CargoData cargo, String description, Submarket submarket);
	}

	/**
	 * An entry for each stack of the type in the cargo, then in the submarkets of the market at
	 * the entity the fleet is docked with, if any.
	 */
	protected static <E> List<E> getCombinedAvailable(CargoItemType type, CargoData cargo, SectorEntityToken otherEntity, EntryMaker<E> maker) {
		List<E> result = new ArrayList<E>();
		// The player's own cargo has no submarket, so its entries carry null there.
		addEntries(result, type, cargo, "your cargo hold", null, maker);
		// Stacks are not merged, so the same item in the cargo and in a submarket gives two
		// entries.
		for (Submarket submarket : RefitPanel.getSubmarketsAt(otherEntity)) {
			addEntries(result, type, submarket.getCargo(), submarket.getName(), submarket, maker);
		}
		return result;
	}

	private static <E> void addEntries(List<E> result, CargoItemType type, CargoData cargo, String description, Submarket submarket, EntryMaker<E> maker) {
		for (CargoItemStack stack : cargo.getStacksCopy()) {
			if (stack.getType() == type) result.add(maker.make(stack, cargo, description, submarket));
		}
	}

	/** Adds a choice's button, below the last. */
	protected void addChoice(Button button, float height) {
		button.setSize(WIDTH, height);
		add(button).inTL(10, y);
		// Each button is followed by a 5 gap: with the first at 45, an 80-high weapon button moves
		// y to 130.
		y += height + 5;
	}

	/** Adds the buttons to empty the place and to cancel, and sizes the dialog to its buttons. */
	protected void finish(String emptyText) {
		addChoice(new Button(emptyText, null, this), 30);
		addChoice(new Button("Cancel", "cancel", this), 30);
		// With one 30-high choice, y goes from 45 to 80, then 115 after the empty button and 150
		// after cancel, so the panel is 320 by 160.
		setSize(WIDTH + 20, y + 10);
	}

	public BaseUIComponent getComponent() {
		return this;
	}

	public void setOverlay(Overlay overlay) {
		this.overlay = overlay;
	}

	/** Puts the dialog away; then the choice (null for the empty button) is picked, unless cancelled. */
	public void actionPerformed(Object data, Object source) {
		// Dismissed first, so the dialog is gone before picked changes the ship and rebuilds the
		// refit panel.
		overlay.dismiss();
		if ("cancel".equals(data)) return;
		picked(((Button) source).getCustomData());
	}

	/** The choice made: the entry the button carried, or null to empty the place. */
	protected abstract void picked(Object entry);

	@Override
	protected void renderImpl(float alphaMult) {
		GraphicsPrimitives.fillPanel(getPosition(), new Color(0, 10, 20, 240), alphaMult);
		GraphicsPrimitives.drawDoubleBorder(getPosition().getX(), getPosition().getY(), getWidth(), getHeight(), alphaMult, UiColors.LINE_COLOR);
		super.renderImpl(alphaMult);
	}
}
