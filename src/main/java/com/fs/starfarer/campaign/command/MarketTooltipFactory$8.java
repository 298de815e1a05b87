package com.fs.starfarer.campaign.command;

import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.ui.marketinfo.MarketInfoPanel;
import com.fs.starfarer.campaign.ui.marketinfo.supply.CommodityFlow;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;

/**
 * A commodity of the market: for its supply, where what is made goes and what moves exports; for
 * its demand, how much is wanted and missing.
 */
class MarketTooltipFactory$8 extends StandardTooltipV2Expandable {
	private final MarketAPI m;
	private final CommodityOnMarketAPI curr;
	private final MarketInfoPanel.CommodityOption option;

	MarketTooltipFactory$8(float tooltipWidth, boolean expandable, MarketAPI m, CommodityOnMarketAPI curr, MarketInfoPanel.CommodityOption option) {
		super(tooltipWidth, expandable);
		this.m = m;
		this.curr = curr;
		this.option = option;
	}

	@Override
	public void createImpl(boolean expanded) {
		float opad = 10f;
		float pad = 3f;
		addTitle(curr.getCommodity().getName(), m.getFaction().getBaseUIColor());
		addPara("Available: %s", opad, Misc.getHighlightColor(), "" + curr.getAvailable());
		CommodityFlow flow = new CommodityFlow(curr);
		if (option == MarketInfoPanel.CommodityOption.SUPPLY) {
			addPara("Made here: %s", pad, Misc.getHighlightColor(), "" + curr.getMaxSupply());
			addPara("Exported: %s, more than can be shipped: %s", pad, Misc.getHighlightColor(), "" + flow.exportable, "" + (flow.overflowShip + flow.unshippable));
			addPara("Accessibility modifiers:", opad);
			addStatModGrid(width, 50f, pad, pad, m.getAccessibilityMod(), new MarketTooltipFactory$8$4(this));
			addPara("Income modifiers:", opad);
			addStatModGrid(width, 50f, pad, pad, m.getIncomeMult(), false, new MarketTooltipFactory$8$3(this));
		} else {
			addPara("Wanted: %s, missing: %s", pad, Misc.getNegativeHighlightColor(), "" + curr.getMaxDemand(), "" + flow.shortfall);
		}
	}
}
