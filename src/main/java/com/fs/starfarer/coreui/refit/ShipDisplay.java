/*
 * Holds the fleet member and the variant being changed, draws a ShipPreview of the member, and
 * shows one message line at the bottom. RefitPanel's fit and clear calls change the variant they
 * pass in and report here. The fit methods try the change, compare the ordnance cost with the
 * hull's limit and undo it when over, and only then move items between cargos. getSlottedWeapons
 * and getSlottedFighters report what is fitted as entries whose source is the player's cargo.
 */
package com.fs.starfarer.coreui.refit;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.coreui.refit.FighterPickerDialog.FighterEntry;
import com.fs.starfarer.coreui.refit.WeaponPickerDialog.WeaponEntry;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.WeaponSlotSpec;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.display.ShipPreview;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ship being refitted, drawn large, and what is fitted in its slots and bays. Fitting and
 * clearing go through it, with a line saying what changed unless messages are suppressed; fitting
 * can take the weapon from where it was and put the old one in the player's cargo.
 */
public class ShipDisplay extends UIPanel {
	private RefitPanel refitPanel;
	private FleetMember member;
	private HullVariantSpec variant;
	private ShipPreview preview;
	private TextLabel message;
	/**
	 * When true, showMessage leaves the line as it was.
	 */
	private boolean suppressMessages;

	public ShipDisplay(RefitPanel refitPanel) {
		this.refitPanel = refitPanel;
		message = new TextLabel("", "graphics/fonts/orbitron12condensed.fnt", UiColors.highlightColor, true);
		message.setAlignment(Alignment.MID);
		add(message).inBL(0, 5);
	}

	/** Shows the member with the variant (its own for null); the same member again only if forced. */
	public void setFleetMember(FleetMember member, HullVariantSpec variant) {
		// The same member again returns without touching the variant or preview, unless
		// RefitPanel's flag is set.
		if (member == this.member && !refitPanel.isForceSetMemberNextCall()) return;
		this.member = member;
		this.variant = variant != null ? variant : member.getVariant();
		// A new preview for each member taken; renderImpl draws it.
		preview = new ShipPreview(member);
	}

	public HullVariantSpec getCurrentVariant() {
		return variant;
	}

	/**
	 * Replaces the variant without rebuilding the preview.
	 */
	public void syncWithVariant(HullVariantSpec variant) {
		this.variant = variant;
	}

	public void setSuppressMessages(boolean suppressMessages) {
		this.suppressMessages = suppressMessages;
	}

	private void showMessage(String text) {
		if (!suppressMessages) message.setText(text);
	}

	private CargoData getPlayerCargo() {
		return refitPanel.getCoreUI().getPlugin().getCargo();
	}

	/** The weapons fitted, by slot, each as one weapon from the player's cargo. */
	public Map<WeaponSlotAPI, WeaponEntry> getSlottedWeapons() {
		Map<WeaponSlotAPI, WeaponEntry> result = new LinkedHashMap<WeaponSlotAPI, WeaponEntry>();
		for (String slotId : variant.getFittedWeaponSlots()) {
			// Built-in weapons are left out, as on the refit panel.
			if (variant.getHullSpec().isBuiltIn(slotId)) continue;
			result.put(variant.getHullSpec().getWeaponSlot(slotId),
					new WeaponEntry(1, getPlayerCargo(), variant.getWeaponSpec(slotId), "your cargo hold", null, refitPanel.getCoreUIAPI()));
		}
		return result;
	}

	/** The wings in the bays, by bay; null for an empty bay. */
	public List<FighterEntry> getSlottedFighters() {
		List<FighterEntry> result = new ArrayList<FighterEntry>();
		for (int i = 0; i < variant.getHullSpec().getFighterBays(); i++) {
			FighterWingSpec wing = variant.getWing(i);
			// An empty bay keeps its place as null, so list index i is bay i.
			result.add(wing == null ? null : new FighterEntry(1, getPlayerCargo(), wing, "your cargo hold", null, refitPanel.getCoreUIAPI()));
		}
		return result;
	}

	public void clearSlot(WeaponSlotSpec slot, HullVariantSpec variant) {
		// Read before clearing so the message can name it; clearing an empty slot shows no
		// message.
		BaseWeaponSpec old = variant.getWeaponSpec(slot.getId());
		variant.clearSlot(slot.getId());
		if (old != null) showMessage(old.getWeaponName() + " removed from " + slot.getId());
	}

	public void clearFighterSlot(int bay, HullVariantSpec variant) {
		variant.setWingId(bay, null);
		// The message is shown even if the bay was already empty.
		showMessage("Bay " + (bay + 1) + " emptied");
	}

	/**
	 * Fits the entry's weapon if it is the slot's kind and size and the ordnance points allow;
	 * takeFromSource takes one from where it was, returnOld puts the weapon there before into the
	 * player's cargo.
	 */
	public boolean fitWeaponIfPossible(WeaponSlotSpec slot, WeaponEntry entry, boolean takeFromSource, boolean returnOld, HullVariantSpec variant) {
		BaseWeaponSpec spec = entry.spec;
		// Any mismatch in type or size refuses the fit before the variant is touched.
		if (spec.getType() != slot.getWeaponType() || spec.getSize() != slot.getSlotSize()) {
			showMessage(spec.getWeaponName() + " doesn't fit " + slot.getId());
			return false;
		}
		BaseWeaponSpec old = variant.getWeaponSpec(slot.getId());
		// Put in first so computeOPCost counts the new weapon with the old one gone.
		variant.addWeapon(slot.getId(), spec);
		// For example, with a limit of 100 and 95 used, including a 5-point weapon in the slot, a
		// 12-point weapon brings the total to 102; the old one is put back and false is returned.
		if (variant.computeOPCost(refitPanel.getCoreUI().getPlugin().getCharacterStats()) > variant.getHullSpec().getOrdnancePoints(refitPanel.getCoreUI().getPlugin().getCharacterStats())) {
			if (old != null) {
				variant.addWeapon(slot.getId(), old);
			} else {
				variant.clearSlot(slot.getId());
			}
			showMessage("Not enough ordnance points for " + spec.getWeaponName());
			return false;
		}
		// Items move only after the fit is kept, so a refused fit leaves every cargo as it was.
		if (takeFromSource) entry.source.removeItems(CargoItemType.WEAPONS, spec.getWeaponId(), null, 1);
		// The replaced weapon goes to the player's cargo even when the new one came from a
		// submarket.
		if (returnOld && old != null) getPlayerCargo().addItems(CargoItemType.WEAPONS, old.getWeaponId(), null, 1);
		showMessage(spec.getWeaponName() + " fitted to " + slot.getId());
		return true;
	}

	/** Puts the entry's wing in the bay, as fitWeaponIfPossible fits a weapon. */
	public boolean fitFighterIfPossible(int bay, FighterEntry entry, boolean takeFromSource, boolean returnOld, HullVariantSpec variant) {
		FighterWingSpec old = variant.getWing(bay);
		// Unlike weapons, there is no kind or size check: only the ordnance points can refuse a
		// wing.
		variant.setWingId(bay, entry.spec.getId());
		if (variant.computeOPCost(refitPanel.getCoreUI().getPlugin().getCharacterStats()) > variant.getHullSpec().getOrdnancePoints(refitPanel.getCoreUI().getPlugin().getCharacterStats())) {
			// Restores the earlier wing by its id, or leaves the bay empty.
			variant.setWingId(bay, old == null ? null : old.getId());
			showMessage("Not enough ordnance points for " + entry.spec.getId());
			return false;
		}
		if (takeFromSource) entry.source.removeItems(CargoItemType.FIGHTER_CHIP, entry.spec.getId(), null, 1);
		if (returnOld && old != null) getPlayerCargo().addItems(CargoItemType.FIGHTER_CHIP, old.getId(), null, 1);
		showMessage(entry.spec.getId() + " put in bay " + (bay + 1));
		return true;
	}

	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
		// The message line spans the full width and is 16 high.
		message.setSize(width, 16);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		GraphicsPrimitives.fillPanel(getPosition(), new java.awt.Color(0, 15, 30, 200), alphaMult);
		GraphicsPrimitives.drawDoubleBorder(getPosition().getX(), getPosition().getY(), getWidth(), getHeight(), alphaMult, UiColors.LINE_COLOR);
		// Inset 20 at the sides and at one end, and 30 at the end at getY().
		if (preview != null) preview.render(getPosition().getX() + 20, getPosition().getY() + 30, getWidth() - 40, getHeight() - 50, alphaMult);
		super.renderImpl(alphaMult);
	}
}
