package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.loading.CommoditySpecImpl;
import com.fs.starfarer.loading.SpecStore;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a fleet carries, by commodity id. Crew and marines fill the personnel berths, fuel the
 * tanks, everything else the holds; the capacities are those of the fleet's hulls.
 */
public class CargoData implements Serializable {
	private FleetData fleetData;
	private Map<String, Float> commodities = new LinkedHashMap<String, Float>();

	public CargoData(FleetData fleetData) {
		this.fleetData = fleetData;
	}

	public float getCommodityQuantity(String id) {
		Float quantity = commodities.get(id);
		return quantity == null ? 0f : quantity;
	}

	public void addCommodity(String id, float quantity) {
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
		float capacity = 0f;
		for (FleetMember member : fleetData.getMembers()) {
			capacity += member.getHullSpec().getCapacity().getCargo();
		}
		return capacity;
	}

	public float getMaxPersonnel() {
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
