/*
 * Holds one cargo stack as a type, an id, optional data and a size, and resolves the id against
 * SpecStore by type. Each spec getter returns null unless the type matches, and getDisplayName and
 * getPlugin use them to name the stack or set up a special item's script.
 */
package com.fs.starfarer.campaign.ui.trade;

import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.campaign.SpecialItemPlugin;
import com.fs.starfarer.loading.CommoditySpecImpl;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.SpecialItemSpec;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

import java.io.Serializable;

/**
 * A stack of one thing in a cargo: a commodity, weapons, fighter chips or a special item with its
 * data, and how many.
 */
public class CargoItemStack implements Serializable {
	private CargoItemType type;
	private String id;
	private String data;
	/**
	 * A float, so a stack can hold a fraction.
	 */
	private float size;

	public CargoItemStack(CargoItemType type, String id, String data, float size) {
		this.type = type;
		this.id = id;
		this.data = data;
		this.size = size;
	}

	public CargoItemType getType() {
		return type;
	}

	/** The id of the commodity, weapon, wing or special item. */
	public String getId() {
		return id;
	}

	/** What a special item is about, such as the hull of a blueprint; null for other stacks. */
	public String getData() {
		return data;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		// Any value is taken as given; CargoData drops a stack once it reaches zero or below.
		this.size = size;
	}

	public CommoditySpecImpl getResourceIfResource() {
		return type == CargoItemType.RESOURCES ? SpecStore.getSpec(CommoditySpecImpl.class, id) : null;
	}

	public BaseWeaponSpec getWeaponIfWeapon() {
		return type == CargoItemType.WEAPONS ? SpecStore.getSpec(BaseWeaponSpec.class, id) : null;
	}

	public FighterWingSpec getFighterWingSpecIfWing() {
		return type == CargoItemType.FIGHTER_CHIP ? SpecStore.getSpec(FighterWingSpec.class, id) : null;
	}

	public SpecialItemSpec getSpecialItemSpecIfSpecial() {
		return type == CargoItemType.SPECIAL ? SpecStore.getSpec(SpecialItemSpec.class, id) : null;
	}

	/** A special item's script, set up for this stack; null for other stacks. */
	public SpecialItemPlugin getPlugin() {
		if (type != CargoItemType.SPECIAL) return null;
		// A new plugin on every call, initialised with this stack.
		SpecialItemPlugin plugin = getSpecialItemSpecIfSpecial().getNewPluginInstance();
		plugin.init(this);
		return plugin;
	}

	/** The name the cargo screen shows. */
	public String getDisplayName() {
		switch (type) {
		case RESOURCES:
			return getResourceIfResource().getName();
		case WEAPONS:
			return getWeaponIfWeapon().getWeaponName();
		case FIGHTER_CHIP:
			// A chip is named after its wing variant's hull plus " Wing"; e.g. a hull named "X"
			// gives "X Wing".
			return SpecStore.getSpec(HullVariantSpec.class, getFighterWingSpecIfWing().getVariantId()).getHullSpec().getHullName() + " Wing";
		default:
			// Special items, and any other type, take the special item spec's name.
			return getSpecialItemSpecIfSpecial().getName();
		}
	}
}
