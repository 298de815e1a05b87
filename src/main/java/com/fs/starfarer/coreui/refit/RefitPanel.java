/*
 * Ties the refit screen together. A ShipDisplay on the left holds the variant being changed, and a
 * controls column on the right is rebuilt by syncWithCurrentVariant after every change. Each
 * button's data decides what a press does: a slot or bay index opens a picker over the refit tab,
 * a hull mod is toggled, a target variant is autofitted, and "save" stores a goal. Every change
 * first goes through getRefitVariant, so edits land on the member's REFIT copy rather than its
 * stock variant, and ends with syncWithCurrentVariant so the ordnance count and labels match. The
 * pickers call back into fitWeapon and fitFighter, which move items between cargo and ship through
 * the display.
 */
package com.fs.starfarer.coreui.refit;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.plugins.AutofitPlugin;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.econ.Submarket;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.ui.OverlayPanel;
import com.fs.starfarer.coreui.CoreUI;
import com.fs.starfarer.coreui.refit.FighterPickerDialog.FighterEntry;
import com.fs.starfarer.coreui.refit.WeaponPickerDialog.WeaponEntry;
import com.fs.starfarer.coreui.refit.auto.RefitAutofitDelegate;
import com.fs.starfarer.coreui.refit.auto.RefitAutofitDelegate2;
import com.fs.starfarer.coreui.refit.auto.SavedVariantData;
import com.fs.starfarer.coreui.refit.auto.VariantAutofitPlugin;
import com.fs.starfarer.loading.StarfarerStrings;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.WeaponSlotSpec;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.ActionListener;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The refit of one ship: the ship shown by the ship display, its weapon slots, fighter bays and
 * hull mods as buttons that open pickers or switch the mod, the ordnance points used (with their
 * tooltip), and the autofit goals: each fits the ship like that variant from what is on hand. The ship's variant
 * becomes its own copy at the first change.
 */
public class RefitPanel extends UIPanel implements ActionListener {
	/**
	 * Font for the labels of the controls column.
	 */
	private static final String FONT = "graphics/fonts/orbitron12condensed.fnt";

	private RefitTab refitTab;
	private CoreUI coreUI;
	private FleetMember member;
	private ShipDisplay shipDisplay;
	private UIPanel controls = new UIPanel();
	/**
	 * Read by ShipDisplay.setFleetMember; it is true only for the moment getRefitVariant swaps in
	 * the copy.
	 */
	private boolean forceSetMemberNextCall;

	public RefitPanel(RefitTab refitTab, CoreUI coreUI, FleetMember member) {
		this.refitTab = refitTab;
		this.coreUI = coreUI;
		this.member = member;
		shipDisplay = new ShipDisplay(this);
		shipDisplay.setFleetMember(member, null);
		add(shipDisplay);
		add(controls);
	}

	/** The market at the entity, or null. */
	public static Market getMarketAt(SectorEntityToken entity) {
		if (entity == null) return null;
		// Scans every market in the economy, matching by identity of the primary entity; the first
		// match wins.
		for (Market market : CampaignEngine.getInstance().getEconomy().getMarkets()) {
			if (market.getPrimaryEntity() == entity) return market;
		}
		return null;
	}

	/** The submarkets of the market at the entity; none where there is no market. */
	public static List<Submarket> getSubmarketsAt(SectorEntityToken entity) {
		Market market = getMarketAt(entity);
		// An empty list rather than null, so callers can loop over it directly.
		return market == null ? Collections.<Submarket>emptyList() : market.getSubmarkets();
	}

	public RefitTab getRefitTab() {
		return refitTab;
	}

	public CoreUI getCoreUI() {
		return coreUI;
	}

	public CoreUIAPI getCoreUIAPI() {
		return coreUI;
	}

	/** The entity the player's fleet is docked with, whose market may sell weapons; null in space. */
	public SectorEntityToken getOtherEntity() {
		return coreUI.getOtherEntity();
	}

	public FleetMember getMember() {
		return member;
	}

	public ShipDisplay getShipDisplay() {
		return shipDisplay;
	}

	public boolean isForceSetMemberNextCall() {
		return forceSetMemberNextCall;
	}

	/** Makes the next setFleetMember of the display take the member even if it shows it already. */
	public void setForceSetMemberNextCall(boolean forceSetMemberNextCall) {
		this.forceSetMemberNextCall = forceSetMemberNextCall;
	}

	/** Gives the member a variant of its own, the first time it changes from the stock one. */
	private HullVariantSpec getRefitVariant() {
		HullVariantSpec variant = member.getVariant();
		// A variant already marked REFIT is this member's copy and is changed as it is.
		if (variant.getSource() != VariantSource.REFIT) {
			variant = variant.clone();
			variant.setSource(VariantSource.REFIT);
			member.setVariant(variant, true, false);
			// The display already shows this member, so without the flag its setFleetMember would
			// return early and keep the old variant. Clearing the flag right after makes later
			// calls skip again.
			forceSetMemberNextCall = true;
			shipDisplay.setFleetMember(member, variant);
			forceSetMemberNextCall = false;
		}
		return variant;
	}

	/** Fits one of the entry's weapons in the slot, or empties the slot for null. */
	public void fitWeapon(WeaponSlotSpec slot, WeaponEntry entry) {
		HullVariantSpec variant = getRefitVariant();
		if (entry == null) {
			// Read before clearing, since the slot is empty afterwards.
			BaseWeaponSpec old = variant.getWeaponSpec(slot.getId());
			shipDisplay.clearSlot(slot, variant);
			// The removed weapon goes to the player's cargo, whichever cargo it came from.
			if (old != null) coreUI.getPlugin().getCargo().addItems(CargoItemType.WEAPONS, old.getWeaponId(), null, 1);
		} else {
			// Takes one from the entry's cargo and returns any weapon it replaces; if kind, size
			// or ordnance points refuse, only the message changes.
			shipDisplay.fitWeaponIfPossible(slot, entry, true, true, variant);
		}
		syncWithCurrentVariant();
	}

	/** Puts one of the entry's wings in the bay, or empties the bay for null. */
	public void fitFighter(int bay, FighterEntry entry) {
		HullVariantSpec variant = getRefitVariant();
		if (entry == null) {
			FighterWingSpec old = variant.getWing(bay);
			shipDisplay.clearFighterSlot(bay, variant);
			// As with weapons, the removed chip always goes to the player's cargo.
			if (old != null) coreUI.getPlugin().getCargo().addItems(CargoItemType.FIGHTER_CHIP, old.getId(), null, 1);
		} else {
			shipDisplay.fitFighterIfPossible(bay, entry, true, true, variant);
		}
		syncWithCurrentVariant();
	}

	/**
	 * Fits the ship like the target from the player's cargo: the autofit takes from and puts back
	 * into a pool of what is on hand, and the cargo then holds what the pool has left. In dev mode
	 * it fits from everything there is, free, and leaves the cargo alone.
	 */
	public void autofit(ShipVariantAPI target) {
		HullVariantSpec variant = getRefitVariant();
		AutofitPlugin.AutofitPluginDelegate delegate = StarfarerSettings.isDevMode() ? new RefitAutofitDelegate() : new RefitAutofitDelegate2(null, variant, this, false);
		// doFit changes the variant in place and draws from the delegate's lists; the quantities
		// left in those lists are then written back into the cargo.
		new VariantAutofitPlugin().doFit(variant, target, delegate);
		CargoData cargo = coreUI.getPlugin().getCargo();
		Map<String, Integer> weapons = new HashMap<String, Integer>();
		for (AutofitPlugin.AvailableWeapon weapon : delegate.getAvailableWeapons()) {
			// Only entries from the player's cargo are counted, so submarket stock is left as it
			// is.
			if (((WeaponEntry) weapon).source != cargo) continue;
			Integer count = weapons.get(weapon.getId());
			// One id may appear in several entries, so their quantities are summed.
			weapons.put(weapon.getId(), (count == null ? 0 : count) + weapon.getQuantity());
		}
		for (Map.Entry<String, Integer> entry : weapons.entrySet()) {
			// The cargo's count is set to the pool's: all of it is removed, then the pool's total
			// is added back. With 3 in cargo and a pool that ends at 1, 3 are removed and 1 is
			// added. An id left at 0 is only removed, and ids not in the pool are untouched.
			cargo.removeItems(CargoItemType.WEAPONS, entry.getKey(), null, cargo.getNumWeapons(entry.getKey()));
			if (entry.getValue() > 0) cargo.addItems(CargoItemType.WEAPONS, entry.getKey(), null, entry.getValue());
		}
		Map<String, Integer> wings = new HashMap<String, Integer>();
		for (AutofitPlugin.AvailableFighter fighter : delegate.getAvailableFighters()) {
			// Fighter chips are reconciled with the cargo the same way as weapons.
			if (((FighterEntry) fighter).source != cargo) continue;
			Integer count = wings.get(fighter.getId());
			wings.put(fighter.getId(), (count == null ? 0 : count) + fighter.getQuantity());
		}
		for (Map.Entry<String, Integer> entry : wings.entrySet()) {
			cargo.removeItems(CargoItemType.FIGHTER_CHIP, entry.getKey(), null, cargo.getNumFighters(entry.getKey()));
			if (entry.getValue() > 0) cargo.addItems(CargoItemType.FIGHTER_CHIP, entry.getKey(), null, entry.getValue());
		}
		syncWithCurrentVariant();
	}

	/**
	 * Keeps the ship's variant as an autofit goal, in the first empty place; when all are taken,
	 * in the last, whose goal goes to the recent ones.
	 */
	public void saveAsGoal() {
		SavedVariantData saved = coreUI.getEngine().getAutofitVariants();
		String hullId = SavedVariantData.getBaseHullId(member.getHullSpec());
		List<SavedVariantData.VariantResolver> visible = saved.getVisible(hullId).getVariants();
		// indexOf(null) gives the first empty place, or -1 when every place is filled.
		int index = visible.indexOf(null);
		if (index < 0) {
			index = SavedVariantData.MAX_VISIBLE - 1;
			saved.removeFromVisible(index, visible.get(index).getVariant());
		}
		// Saves the member's current variant, which after any change is its REFIT copy.
		saved.addToVisible(index, member.getVariant());
		syncWithCurrentVariant();
	}

	public void syncWithCurrentVariant() {
		syncWithCurrentVariant(true);
	}

	/** Builds the slot, bay, mod and autofit buttons again; updateStats makes the ship's stats again. */
	public void syncWithCurrentVariant(boolean updateStats) {
		// The resize path passes false, since only the layout changes there.
		if (updateStats) member.updateStats();
		// Everything in the column is removed and added again; no button is kept between calls.
		controls.clearChildren();
		// Reads the display's variant, which getRefitVariant pointed at the copy.
		HullVariantSpec variant = shipDisplay.getCurrentVariant();
		float width = controls.getWidth();
		float y = 0;
		int used = variant.computeOPCost(coreUI.getPlugin().getCharacterStats());
		int max = variant.getHullSpec().getOrdnancePoints(coreUI.getPlugin().getCharacterStats());
		// Shown in the negative colour when over the limit, such as 105 / 100; otherwise
		// highlighted.
		y = addLabel("Ordnance points: " + used + " / " + max, y, used > max ? UiColors.NEGATIVE_COLOR : UiColors.highlightColor);
		// The label just added is the column's first child, because the column was emptied above.
		StandardTooltipV2Expandable.addTooltipLeft(controls.getChildren().get(0), createOrdnancePointsTooltip());
		y = addLabel("Weapons", y, UiColors.TEXT_COLOR);
		for (WeaponSlotSpec slot : variant.getHullSpec().getAllWeaponSlots()) {
			// Launch bays, hidden slots and built-in weapons get no button, so they can't be
			// changed here.
			if (slot.isLaunchBay() || slot.isHidden() || variant.getHullSpec().isBuiltIn(slot.getId())) continue;
			BaseWeaponSpec weapon = variant.getWeaponSpec(slot.getId());
			// The slot itself is the button's data, which actionPerformed uses to open a weapon
			// picker for it.
			y = addButton(slot.getId() + " " + slot.getWeaponType() + " " + slot.getSlotSize() + ": " + (weapon == null ? "empty" : weapon.getWeaponName()), slot, y, width);
		}
		for (int i = 0; i < variant.getHullSpec().getFighterBays(); i++) {
			FighterWingSpec wing = variant.getWing(i);
			// The bay index is boxed to an Integer, which is how actionPerformed tells a bay from
			// the other buttons.
			y = addButton("Bay " + (i + 1) + ": " + (wing == null ? "empty" : wing.getId()), i, y, width);
		}
		y = addLabel("Hull mods", y, UiColors.TEXT_COLOR);
		// Every mod the plugin offers gets a button, on or off; whether it may change is checked
		// only when it is pressed.
		for (HullModSpec mod : refitTab.getPlugin().getAvailableHullMods()) {
			boolean on = variant.getHullMods().contains(mod.getId());
			y = addButton((on ? "[x] " : "[ ] ") + mod.getId(), mod, y, width);
		}
		y = addLabel("Autofit", y, UiColors.TEXT_COLOR);
		SavedVariantData saved = coreUI.getEngine().getAutofitVariants();
		String hullId = SavedVariantData.getBaseHullId(variant.getHullSpec());
		// Each saved target for the base hull becomes a button carrying that variant.
		for (ShipVariantAPI target : saved.getTargetVariants(hullId)) {
			y = addButton("Autofit: " + target.getDisplayName(), target, y, width);
		}
		y = addButton("Save as autofit goal", "save", y, width);
		StringBuilder recent = new StringBuilder("Recent:");
		for (SavedVariantData.VariantResolver r : saved.getRecent(hullId).getVariants()) {
			recent.append(' ').append(r.getVariant().getDisplayName());
		}
		// The returned y is not kept, since nothing goes below this label.
		addLabel(recent.toString(), y, UiColors.GRAY_COLOR);
	}

	/** The ordnance points' tooltip, from the loaded strings. */
	private static StandardTooltipV2Expandable createOrdnancePointsTooltip() {
		// Looked up each time a tooltip is made; final so the tooltip's createImpl can read it.
		final StarfarerStrings.TooltipEntry entry = StarfarerStrings.getTooltip("refit", "ordnancePoints");
		return new StandardTooltipV2Expandable(300f, false) {
			public void createImpl(boolean expanded) {
				addTitle(entry.title, UiColors.highlightColor);
				addPara(entry.body, 10f);
			}
		};
	}

	private float addLabel(String text, float y, java.awt.Color color) {
		TextLabel label = new TextLabel(text, FONT, color, true);
		label.setAlignment(Alignment.LMID);
		label.setSize(controls.getWidth(), 18);
		// The 18-high label sits 4 below y, and y + 24 is returned, leaving 2 below it.
		controls.add(label).inTL(0, y + 4);
		return y + 24;
	}

	private float addButton(String text, Object data, float y, float width) {
		Button button = new Button(text, data, this);
		button.setSize(width, 22);
		controls.add(button).inTL(0, y);
		// A 22-high button followed by a 3 gap.
		return y + 25;
	}

	public void actionPerformed(Object data, Object source) {
		// The data types set in syncWithCurrentVariant don't overlap, so exactly one branch runs;
		// data of any other kind does nothing.
		if (data instanceof WeaponSlotSpec) {
			// The picker is shown over the whole refit tab; a choice made in it calls fitWeapon.
			new OverlayPanel(new WeaponPickerDialog(this, (WeaponSlotSpec) data), refitTab);
		} else if (data instanceof Integer) {
			new OverlayPanel(new FighterPickerDialog(this, (Integer) data), refitTab);
		} else if (data instanceof HullModSpec) {
			toggleMod((HullModSpec) data);
		} else if (data instanceof ShipVariantAPI) {
			autofit((ShipVariantAPI) data);
		} else if ("save".equals(data)) {
			saveAsGoal();
		}
	}

	/** Adds or removes the mod, where it may be changed here. */
	private void toggleMod(HullModSpec mod) {
		// Checked before getRefitVariant, so a refused toggle doesn't give the member its own
		// copy.
		if (!ModPickerDialogV3.canInstallGivenMarket(mod, null, coreUI)) {
			coreUI.showMessage(mod.getId() + " can only be changed at a dock");
			return;
		}
		HullVariantSpec variant = getRefitVariant();
		if (variant.getHullMods().contains(mod.getId())) {
			variant.removeMod(mod.getId());
		} else {
			variant.addMod(mod.getId());
		}
		syncWithCurrentVariant();
	}

	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
		// The width is split 45 / 55 with a 10 gap: at 1000, the display is 450 wide and the
		// controls are 540 wide starting at x 460.
		shipDisplay.setSize(width * 0.45f, height);
		shipDisplay.getPosition().inTL(0, 0);
		controls.setSize(width * 0.55f - 10, height);
		controls.getPosition().inTL(width * 0.45f + 10, 0);
		// Rebuilt without updating stats, so the buttons take the new width.
		syncWithCurrentVariant(false);
	}
}
