/*
 * Splits one commodity's available quantity on a market into the amounts the supply panel shows:
 * demand met locally, exports within shipping capacity, exports beyond it, what cannot be shipped,
 * and what is left unsold. All the work happens once in the constructor. It reads the commodity's
 * figures and the market's two shipping capacities, the second computed with the flag set to true.
 * It then derives each amount in order and clamps negative results to zero at the end.
 */
package com.fs.starfarer.campaign.ui.marketinfo.supply;

import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.campaign.econ.reach.CommodityMarketData;

public class CommodityFlow {
	protected CommodityOnMarketAPI commodity;
	
	public int available;
	
	public int supply;
	public int demand;
	
	public int overflow;
	public int shortfall;
	public int surplus;
	
	public int localSales;
	public int fulfilled;
	public int exportable;
	public int overflowShip;
	
	public int unshippable;
	public int unsold;
	
	public CommodityFlow(CommodityOnMarketAPI commodity) {
		this.commodity = commodity;
		
		int canSend = CommodityMarketData.getShippingCapacity(commodity.getMarket(), false);
		int canSendInFaction = CommodityMarketData.getShippingCapacity(commodity.getMarket(), true);
		
		available = commodity.getAvailable();
		
		supply = commodity.getMaxSupply();
		// Supply is capped at what is actually available, so later subtractions never count more
		// than exists.
		supply = Math.min(supply, available);
		demand = commodity.getMaxDemand();
		
		// Unsold is what remains after the larger of the shippable supply and local demand. For
		// example, with available 10, supply 10, canSend 3 and demand 4, unsold is 10 - max(3, 4)
		// = 6.
		unsold = available - Math.max(Math.min(supply, canSend), demand);
		if (unsold < 0) unsold = 0;
		
		int sellable = supply;
		
		// Negative when availability exceeds demand; it is clamped to zero at the end.
		shortfall = demand - available;
		
		fulfilled = Math.min(available, demand);
		
		localSales = Math.min(available, supply) - unsold;
		surplus = available - supply;
		
		overflow = 0;
		// Overflow is only split off when there is some demand, so with zero demand localSales
		// keeps its full value.
		if (localSales > demand && demand > 0) {
			overflow = localSales - demand;
			localSales = demand;
		}
		
		exportable = sellable;
		overflowShip = 0;
		unshippable = 0;
		
		// Exports above canSend spill into overflowShip, and anything past canSendInFaction becomes
		// unshippable.
		if (exportable > canSend) {
			overflowShip = exportable - canSend;
			exportable = canSend;
		}
		
		// Of the amount past canSend, the part that also exceeds canSendInFaction moves from
		// overflowShip to unshippable. With exportable 3, overflowShip 7 and canSendInFaction 5,
		// unshippable becomes 5 and overflowShip 2.
		if (exportable + overflowShip > canSendInFaction) {
			unshippable = exportable + overflowShip - canSendInFaction;
			overflowShip -= unshippable;
		}
		
		// outgoing amounts can't add up to more than the locally supplied part of what's available
		int outgoing = Math.max(localSales, exportable) + unshippable + overflowShip;
		if (outgoing > available - surplus) {
			int diff = outgoing - (available - surplus);
			overflowShip -= diff;
			// When overflowShip alone cannot absorb the excess, its negative remainder is taken
			// out of unshippable.
			if (overflowShip < 0) {
				unshippable += overflowShip;
			}
		}
		
		if (overflowShip < 0) overflowShip = 0;
		if (unshippable < 0) unshippable = 0;
		
		if (overflow < 0) overflow = 0;
		if (surplus < 0) surplus = 0;
		if (shortfall < 0) shortfall = 0;
		
		if (localSales < 0) localSales = 0;
	}
}
