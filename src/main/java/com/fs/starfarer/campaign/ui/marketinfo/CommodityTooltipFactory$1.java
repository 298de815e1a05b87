package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.ui.marketinfo.supply.CommodityFlow;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;

/**
 * Where a commodity of a market goes: sold locally, exported, overflowing, unsold or short, and
 * the modifications of the market's income from trade.
 */
class CommodityTooltipFactory$1 extends StandardTooltipV2Expandable {
	private final CommodityOnMarketAPI commodity;

	CommodityTooltipFactory$1(float tooltipWidth, boolean expandable, CommodityOnMarketAPI commodity) {
		super(tooltipWidth, expandable);
		this.commodity = commodity;
	}

	@Override
	public void createImpl(boolean expanded) {
		float opad = 10f;
		float pad = 3f;
		CommodityFlow flow = new CommodityFlow(commodity);
		addTitle(commodity.getCommodity().getName(), commodity.getMarket().getFaction().getBaseUIColor());
		addPara("Available %s of supply %s and demand %s.", opad, Misc.getHighlightColor(), "" + flow.available, "" + flow.supply, "" + flow.demand);
		addPara("Sold locally: %s, overflow: %s", opad, Misc.getHighlightColor(), "" + flow.localSales, "" + flow.overflow);
		addPara("Exported: %s, overflow shipped: %s, unshippable: %s", pad, Misc.getHighlightColor(), "" + flow.exportable, "" + flow.overflowShip, "" + flow.unshippable);
		addPara("Unsold: %s, surplus: %s", pad, Misc.getHighlightColor(), "" + flow.unsold, "" + flow.surplus);
		addPara("Shortfall: %s", pad, Misc.getNegativeHighlightColor(), "" + flow.shortfall);
		addPara("Income modifiers:", opad);
		addStatModGrid(width, 50f, pad, pad, commodity.getMarket().getIncomeMult(), false, new CommodityTooltipFactory$1$3(this));
	}
}
