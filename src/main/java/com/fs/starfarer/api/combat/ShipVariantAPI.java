/*
 * Lets scripts read and edit a variant: installed and suppressed hull mods by id, weapons by slot,
 * fighter wings by bay index, and type hints. Hull mods come both as id collections and as spec
 * lists, in visible and all forms. getStatsForOpCosts gives the stats that weapon and wing costs
 * are worked out against, which mods whose HullModEffect.affectsOPCosts is true change.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.combat.ShipHullSpecAPI.ShipTypeHints;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/** A ship's loadout: weapons, wings, hull mods, vents and capacitors on a hull. */
public interface ShipVariantAPI {
	Set<String> getSuppressedMods();

	void addSuppressedMod(String id);

	void removeSuppressedMod(String id);

	void clearSuppressedMods();

	EnumSet<ShipTypeHints> getHints();

	boolean isCarrier();

	boolean isCombat();

	boolean isCivilian();

	MutableShipStatsAPI getStatsForOpCosts();

	void addMod(String id);

	void removeMod(String id);

	Collection<String> getHullMods();

	Collection<String> getVisibleHullMods();

	void clearHullMods();

	List<? extends HullModSpecAPI> getAllVisibleMods();

	List<? extends HullModSpecAPI> getAllMods();

	WeaponSpecAPI getWeaponSpec(String slotId);

	String getWeaponId(String slotId);

	String getDisplayName();

	boolean isFighter();

	String getFighterNameWithoutWing();

	boolean isStockVariant();

	String getHullVariantId();

	/** Empties the weapon slot. */
	void clearSlot(String slotId);

	/** Puts the wing in the fighter bay, or empties the bay for null. */
	void setWingId(int index, String wingId);
}
