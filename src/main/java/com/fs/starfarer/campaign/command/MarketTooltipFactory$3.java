package com.fs.starfarer.campaign.command;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Income and upkeep tooltip. Collapsed, it shows only totals. Expanded, it adds per-industry lists
 * and the export table.
 */
class MarketTooltipFactory$3 extends StandardTooltipV2Expandable {
	private final MarketAPI m;

	MarketTooltipFactory$3(float tooltipWidth, boolean expandable, MarketAPI m) {
		super(tooltipWidth, expandable);
		this.m = m;
	}

	@Override
	public void createImpl(boolean expanded) {
		float opad = 10f;
		float tableRowHeight = 65f;
		float pad = 3f;
		
		Color h = Misc.getHighlightColor();
		Color bad = Misc.getNegativeHighlightColor();
		
		FactionAPI faction = m.getFaction();
		Color base = faction.getBaseUIColor();
		Color dark = faction.getDarkUIColor();
		Color grid = faction.getGridUIColor();
		Color bright = faction.getBrightUIColor();
		
		
		String title = "Monthly Income & Upkeep";
		addTitle(title, m.getFaction().getBaseUIColor());
		
		// Rounded once. The sign picks the wording and colour, and the amount is printed as an
		// absolute value, so upkeep never shows a minus.
		int income = Math.round(m.getNetIncome());
		String income_str = Misc.getDGSCredits(Math.abs(income));
		if (income >= 0) {
			addPara("The net monthly income for this market is %s.", 
					opad, h, income_str);
		} else {
			addPara("The net monthly upkeep for this market is %s.", 
					opad, bad, income_str);
		}

		
		addPara("Income modifiers:", opad);
		addStatModGrid(width, 50f, opad, pad, m.getIncomeMult(), true, null);
		
		addPara("Upkeep modifiers:", opad);
		addStatModGrid(width, 50f, opad, pad, m.getUpkeepMult(), true, null);

		
		String industryIncome = Misc.getDGSCredits(Math.round(m.getIndustryIncome()));
		String industryUpkeep = Misc.getDGSCredits(Math.round(m.getIndustryUpkeep()));

		
		// Local copy, so the two sorts below never reorder the market's own list.
		List<Industry> industries = new ArrayList<Industry>(m.getIndustries());
		
		
		
		// Collapsed shows one combined heading. Expanded shows separate Income and Upkeep headings
		// instead.
		if (!expanded) {
			String header = "Income & Upkeep";
			addSectionHeading(header, base, dark, Alignment.MID, opad);
		}
		
		if (expanded) {
			addSectionHeading("Income", base, dark, Alignment.MID, opad);
		}
		
		addPara("Local income: %s", opad, h, industryIncome);
		if (expanded) {
			// Highest income first. Industries with zero or negative income are left out of the
			// grid.
			Collections.sort(industries, new Comparator<Industry>() {
				public int compare(Industry o1, Industry o2) {
					return (int) Math.signum(o2.getIncome().getModifiedInt() - o1.getIncome().getModifiedInt());
				}
			});
			
			beginGridFlipped(width, 1, tableRowHeight, opad);
			int i = 0;
			for (Industry ind : industries) {
				int income_i = ind.getIncome().getModifiedInt();
				if (income_i <= 0) continue;
				String str = Misc.getDGSCredits(income_i);
				addToGrid(0, i++, ind.getCurrentName(), str, h);
			}
			// The grid is kept only if at least one row was added, so no empty grid is shown.
			if (i > 0) addGrid(pad);
			else cancelGrid();
		}
		
		// The cast truncates toward zero, while the income figures above are rounded.
		int exports = (int) m.getExportIncome(false);
		String exports_str = Misc.getDGSCredits(exports);
		addPara("Exports: %s", opad, h, exports_str);
		
		if (expanded && exports > 0) {
			// Capped at 10 rows and laid out for width 500 whatever this tooltip's width.
			MarketTooltipFactory.addExportsTable(m, 
					m.getCommoditiesCopy(), 
					10, this, 500f, opad);
		}

		if (expanded) {
			addSectionHeading("Upkeep", base, dark, Alignment.MID, opad);
		}
		// From here on h is the negative colour, so the upkeep and shortage lines both use it.
		h = Misc.getNegativeHighlightColor();
		addPara("Industry and structure upkeep: %s", opad, h, industryUpkeep);
		
		if (expanded) {
			Collections.sort(industries, new Comparator<Industry>() {
				public int compare(Industry o1, Industry o2) {
					return (int) Math.signum(o2.getUpkeep().getModifiedInt() - o1.getUpkeep().getModifiedInt());
				}
			});

			beginGridFlipped(width, 1, tableRowHeight, opad);
			int i = 0;
			for (Industry ind : industries) {
				int upkeep_i = ind.getUpkeep().getModifiedInt();
				if (upkeep_i <= 0) continue;
				String str = Misc.getDGSCredits(upkeep_i);
				addToGrid(0, i++, ind.getCurrentName(), str, h);
			}
			if (i > 0) addGrid(pad);
			else cancelGrid();
		}
		
		int shortageUpkeep = (int) m.getShortageCounteringCost();
		// Shown only when there is a positive cost and the market uses stockpiles for shortages.
		if (shortageUpkeep > 0 && m.isUseStockpilesForShortages()) {
			String shortage_str = Misc.getDGSCredits(shortageUpkeep);
			addPara("Shortage countering: %s", opad, h, shortage_str);					
		}
	}
}
