package com.fs.starfarer.campaign.command;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;

/**
 * The market's tooltip: its name and owner, with the parts the options ask for: its details, its
 * stats, the income breakdown and the exports.
 */
class MarketTooltipFactory$1 extends StandardTooltipV2Expandable {
	private final MarketAPI m;
	private final MarketTooltipFactory.TooltipOptions options;

	MarketTooltipFactory$1(float tooltipWidth, boolean expandable, MarketAPI m, MarketTooltipFactory.TooltipOptions options) {
		super(tooltipWidth, expandable);
		this.m = m;
		this.options = options;
	}

	@Override
	public void createImpl(boolean expanded) {
		float opad = 10f;
		addTitle(m.getName(), m.getFaction().getBaseUIColor());
		addPara("Size %s colony of %s.", opad, Misc.getHighlightColor(), "" + m.getSize(), m.getFaction().getDisplayName());
		if (options.showDetails) {
			new MarketTooltipFactory$2(width, false, m).addDetails(this, opad);
		}
		if (options.showStats) {
			new MarketTooltipFactory$5(width, false, m).addStats(this, opad);
		}
		if (options.showBreakdown) {
			addPara("Income: %s", opad, Misc.getHighlightColor(), Misc.getDGSCredits(m.getIndustryIncome() + m.getExportIncome(false)));
			addPara("Upkeep: %s", 3f, Misc.getNegativeHighlightColor(), Misc.getDGSCredits(m.getIndustryUpkeep()));
		}
		if (options.showExports) {
			MarketTooltipFactory.addExportsTable(m, m.getCommoditiesCopy(), 10, this, width, opad);
		}
	}
}
