package com.fs.starfarer.campaign.command;

import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.ui.impl.StandardTooltipV2;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;

/** The market's stats: size, hazard rating and accessibility, and what modifies its income. */
class MarketTooltipFactory$5 extends StandardTooltipV2Expandable {
	private final MarketAPI m;

	MarketTooltipFactory$5(float tooltipWidth, boolean expandable, MarketAPI m) {
		super(tooltipWidth, expandable);
		this.m = m;
	}

	@Override
	public void createImpl(boolean expanded) {
		addTitle("Colony Stats", m.getFaction().getBaseUIColor());
		addStats(this, 10f);
	}

	/** Adds the stats to the tooltip. */
	void addStats(StandardTooltipV2 tooltip, float opad) {
		tooltip.addPara("Colony size: %s", opad, Misc.getHighlightColor(), "" + m.getSize());
		tooltip.addPara("Hazard rating: %s", 3f, Misc.getHighlightColor(), Math.round(m.getHazardValue() * 100) + "%");
		tooltip.addPara("Accessibility: %s", 3f, Misc.getHighlightColor(), Math.round(m.getAccessibilityMod().computeEffective(0) * 100) + "%");
		tooltip.addPara("Income modifiers:", opad);
		tooltip.addStatModGrid(width, 50f, 3f, 3f, m.getIncomeMult(), false, new MarketTooltipFactory$5$1(this));
	}
}
