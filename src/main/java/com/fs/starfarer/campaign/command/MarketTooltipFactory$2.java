package com.fs.starfarer.campaign.command;

import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.ui.impl.StandardTooltipV2;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;

/** The market's details: where it is, and its industries and structures. */
class MarketTooltipFactory$2 extends StandardTooltipV2Expandable {
	private final MarketAPI m;

	MarketTooltipFactory$2(float tooltipWidth, boolean expandable, MarketAPI m) {
		super(tooltipWidth, expandable);
		this.m = m;
	}

	@Override
	public void createImpl(boolean expanded) {
		addTitle(m.getName(), m.getFaction().getBaseUIColor());
		addDetails(this, 10f);
	}

	/** Adds the details to the tooltip. */
	void addDetails(StandardTooltipV2 tooltip, float opad) {
		if (m.getPrimaryEntity() != null) {
			tooltip.addPara("Located at %s.", opad, Misc.getHighlightColor(), m.getPrimaryEntity().getName());
		}
		tooltip.addPara("Industries and structures:", opad);
		for (Industry ind : m.getIndustries()) {
			tooltip.addPara("    - " + ind.getCurrentName(), 0f);
		}
	}
}
