/*
 * Gives the commodity spec its API type; both constructors set price variability V4, since the
 * base class leaves it null.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.campaign.econ.PriceVariability;

public class CommoditySpecImpl extends CommoditySpecBase implements CommoditySpecAPI {

	public CommoditySpecImpl() {
		setPriceVariability(PriceVariability.V4);
	}

	public CommoditySpecImpl(String id, String name, float basePrice) {
		setId(id);
		setName(name);
		setBasePrice(basePrice);
		setPriceVariability(PriceVariability.V4);
	}
	
}
