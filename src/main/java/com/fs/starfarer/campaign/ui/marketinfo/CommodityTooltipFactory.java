package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;

/** Makes the tooltip of a commodity's flow through a market. */
public class CommodityTooltipFactory {
	public static StandardTooltipV2Expandable createFlowTooltip(CommodityOnMarketAPI commodity) {
		return new CommodityTooltipFactory$1(400f, false, commodity);
	}
}
