/*
 * Keeps a fleet's or a market's cargo in two stores: commodity amounts in an insertion-ordered map
 * by id, and a list of item stacks keyed by type, id and data. Adding merges into an existing
 * entry, and removing takes no more than is there. Capacities are summed from the fleet's hulls on
 * every call, or fixed when there is no fleet, while getSpaceUsed counts only the commodities that
 * go in the holds. getStacksCopy turns both stores into one list of stacks, which getSortedStacks
 * then orders for a cargo screen.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.campaign.econ.Submarket;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;
import com.fs.starfarer.loading.CommoditySpecImpl;
import com.fs.starfarer.loading.SpecStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a fleet carries: commodities by id, and stacks of weapons, fighter chips and special items.
 * Crew and marines fill the personnel berths, fuel the tanks, everything else the holds; the
 * capacities are those of the fleet's hulls.
 */
public class CargoData implements Serializable {
	/**
	 * Null for a market's cargo, which then takes its capacities from unlimited.
	 */
	private FleetData fleetData;
	private boolean unlimited;
	/**
	 * A LinkedHashMap, so commodities list in the order first added; a commodity taken down to
	 * zero keeps its key.
	 */
	private Map<String, Float> commodities = new LinkedHashMap<String, Float>();
	private List<CargoItemStack> stacks = new ArrayList<CargoItemStack>();

	public CargoData(FleetData fleetData) {
		this.fleetData = fleetData;
	}

	/** A cargo of no fleet, such as a market's: unlimited holds room for anything. */
	public CargoData(boolean unlimited) {
		this.unlimited = unlimited;
	}

	/** Adds to the stack of the type, id and data, or starts one. */
	public void addItems(CargoItemType type, String id, String data, float quantity) {
		// Stacks merge only on equal type, id and data, so the same item with other data gets a
		// stack of its own.
		CargoItemStack stack = findStack(type, id, data);
		if (stack == null) {
			stacks.add(new CargoItemStack(type, id, data, quantity));
		} else {
			stack.setSize(stack.getSize() + quantity);
		}
	}

	/** Takes away up to the quantity; returns what was taken. An emptied stack goes. */
	public float removeItems(CargoItemType type, String id, String data, float quantity) {
		CargoItemStack stack = findStack(type, id, data);
		if (stack == null) return 0f;
		// A negative request takes nothing; e.g. asking 8 from a stack of 5 takes 5 and leaves 0,
		// so the stack is dropped.
		float taken = Math.min(stack.getSize(), Math.max(0f, quantity));
		stack.setSize(stack.getSize() - taken);
		if (stack.getSize() <= 0) stacks.remove(stack);
		return taken;
	}

	public int getNumWeapons(String weaponId) {
		CargoItemStack stack = findStack(CargoItemType.WEAPONS, weaponId, null);
		// Only the stack without data counts, and a fractional size is cut down, so 2.5 reads as
		// 2.
		return stack == null ? 0 : (int) stack.getSize();
	}

	public int getNumFighters(String wingId) {
		CargoItemStack stack = findStack(CargoItemType.FIGHTER_CHIP, wingId, null);
		return stack == null ? 0 : (int) stack.getSize();
	}

	private CargoItemStack findStack(CargoItemType type, String id, String data) {
		for (CargoItemStack stack : stacks) {
			// Data matches only when both are null or both are equal, so a null data never matches
			// a non-null one.
			if (stack.getType() == type && stack.getId().equals(id) && (data == null ? stack.getData() == null : data.equals(stack.getData()))) {
				return stack;
			}
		}
		return null;
	}

	/** Every stack: the commodities first, then the rest, in the order first added. */
	public List<CargoItemStack> getStacksCopy() {
		List<CargoItemStack> result = new ArrayList<CargoItemStack>();
		for (String id : commodities.keySet()) {
			// Commodities come out as new stacks, so changing their sizes leaves the cargo as it
			// was; zero amounts are skipped.
			if (getCommodityQuantity(id) > 0) result.add(new CargoItemStack(CargoItemType.RESOURCES, id, null, getCommodityQuantity(id)));
		}
		// The item stacks are the cargo's own objects, so a size set on them changes the cargo.
		result.addAll(stacks);
		return result;
	}

	/** The stacks in the order a cargo screen shows them, for trade with the submarket (or none). */
	public List<CargoItemStack> getSortedStacks(Submarket submarket, SubmarketPlugin.TransferAction action) {
		List<CargoItemStack> result = getStacksCopy();
		Collections.sort(result, new CargoItemComparator(this, submarket, action));
		return result;
	}

	public float getCommodityQuantity(String id) {
		Float quantity = commodities.get(id);
		return quantity == null ? 0f : quantity;
	}

	public void addCommodity(String id, float quantity) {
		// A commodity not yet aboard starts from 0.
		commodities.put(id, getCommodityQuantity(id) + quantity);
	}

	/** Takes away up to the quantity; returns what was taken. */
	public float removeCommodity(String id, float quantity) {
		float taken = Math.min(getCommodityQuantity(id), Math.max(0f, quantity));
		commodities.put(id, getCommodityQuantity(id) - taken);
		return taken;
	}

	/** The ids of the commodities aboard, in the order first added. */
	public Iterable<String> getCommodityIds() {
		return commodities.keySet();
	}

	/** The hold space that the commodities take up. */
	public float getSpaceUsed() {
		float used = 0f;
		for (String id : commodities.keySet()) {
			// Each unit takes its spec's cargo space; e.g. 100 units at 2 each add 200. Item
			// stacks add nothing here.
			if (isInHold(id)) used += getCommodityQuantity(id) * SpecStore.getSpec(CommoditySpecImpl.class, id).getCargoSpace();
		}
		return used;
	}

	/** Whether the commodity goes in the holds: it is neither personnel nor fuel. */
	public static boolean isInHold(String id) {
		CommoditySpecImpl spec = SpecStore.getSpec(CommoditySpecImpl.class, id);
		return !spec.isPersonnel() && !spec.isFuel();
	}

	public float getMaxCapacity() {
		// Without a fleet, an unlimited cargo has room up to Float.MAX_VALUE and any other has
		// none; an empty fleet also gives 0.
		if (fleetData == null) return unlimited ? Float.MAX_VALUE : 0f;
		float capacity = 0f;
		for (FleetMember member : fleetData.getMembers()) {
			capacity += member.getHullSpec().getCapacity().getCargo();
		}
		return capacity;
	}

	public float getMaxPersonnel() {
		if (fleetData == null) return unlimited ? Float.MAX_VALUE : 0f;
		float capacity = 0f;
		for (FleetMember member : fleetData.getMembers()) {
			capacity += member.getHullSpec().getCapacity().getMaxCrew();
		}
		return capacity;
	}

	public float getTotalCrew() {
		return getCommodityQuantity("crew");
	}

	public float getMarines() {
		return getCommodityQuantity("marines");
	}

	public float getFuel() {
		return getCommodityQuantity("fuel");
	}

	public float getSupplies() {
		return getCommodityQuantity("supplies");
	}
}
