package com.fs.starfarer.campaign.command;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.MarketConditionSpecAPI;
import com.fs.starfarer.api.impl.campaign.population.PopulationComposition;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.econ.CommodityOnMarket;
import com.fs.starfarer.campaign.ui.marketinfo.MarketInfoPanel;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Static factories for the market screen tooltips. Every tooltip is 450 wide except the commodity
 * tooltip, which is 350.
 */
public class MarketTooltipFactory {

	public static class TooltipOptions {
		public boolean
			showDetails = true,
			showStats = true,
		    showBreakdown = false,
		    showExports = false;
	}
	
	public static StandardTooltipV2Expandable createMarketTooltip(MarketAPI m, TooltipOptions options) {
		// A null options falls back to the defaults: details and stats on, breakdown and exports
		// off.
		if (options == null) options = new TooltipOptions();
		
		float tooltipWidth = 450f;
		return new MarketTooltipFactory$1(tooltipWidth, false, m, options);
	}
	
	public static StandardTooltipV2Expandable createDetailsTooltip(MarketAPI m) {
		float tooltipWidth = 450f;
		return new MarketTooltipFactory$2(tooltipWidth, false, m);
	}
	
	public static StandardTooltipV2Expandable createIncomeTooltip(MarketAPI m) {
		float tooltipWidth = 450f;
		// This is the only factory here that passes true as the second constructor argument.
		return new MarketTooltipFactory$3(tooltipWidth, true, m);
	}
	
	/** The hazard rating: its value and the conditions that make it. */
	public static StandardTooltipV2Expandable createHazardTooltip(final MarketAPI m) {
		float tooltipWidth = 450f;
		return new StandardTooltipV2Expandable(tooltipWidth, false) {
			@Override
			public void createImpl(boolean expanded) {
				float opad = 10f;
				float pad = 3f;
				addTitle("Hazard Rating", m.getFaction().getBaseUIColor());
				addPara("The hazard rating of a colony is how hard its world makes life.", opad);
				addPara("Hazard rating: %s", opad, Misc.getHighlightColor(), Math.round(m.getHazardValue() * 100) + "%");
				addStatModGrid(width, 50f, opad, pad, m.getHazard(), true, null);
			}
		};
	}

	/**
	 * Adds a table of commodities with positive export income, highest first. It sorts the
	 * caller's list in place, and every element must be a CommodityOnMarket because of the cast
	 * below.
	 */
	public static void addExportsTable(final MarketAPI m,
									   final List<CommodityOnMarketAPI> commodities,
									   int maxRows,
									   final StandardTooltipV2Expandable tooltip, float tooltipWidth, float opad) {
		Color gray = Misc.getGrayColor();
		Color h = Misc.getHighlightColor();
		
		// extra width beyond the fixed column widths, split evenly across the three columns
		float pad = (int)((tooltipWidth - 14f - 395f) / 3f);
		// For width 500, pad is (500 - 409) / 3 = 30 after truncation, so the columns are 180, 130
		// and 130. For width 450, pad is 13.
		tooltip.beginTable(m.getFaction(), 20, 
				"Commodity", 150 + pad,
				"Market share", 100 + pad,
				"Income", 100 + pad);
		
		// Counts only rows the loop below will emit, so count - i is the number of exporting
		// commodities left out.
		int count = 0;
		for (CommodityOnMarketAPI curr : commodities) {
			if (curr.getExportIncome() > 0) {
				count++;
			}
		}
		// Sorts descending so that all positive-income rows come before the skipped non-positive
		// ones.
		Collections.sort(commodities, new Comparator<CommodityOnMarketAPI>() {
			public int compare(CommodityOnMarketAPI o1, CommodityOnMarketAPI o2) {
				return (int) Math.signum(o2.getExportIncome() - o1.getExportIncome());
			}
		});
		
		int i = 0;
		for (CommodityOnMarketAPI curr : commodities) {
			String commodityName = curr.getCommodity().getName();
			Color commmodityNameColor = UiColors.TEXT_COLOR;
			int income = curr.getExportIncome();
			if (income <= 0) continue;
			
			tooltip.addRow(Alignment.LMID, commmodityNameColor, " " + commodityName,
					h, ((CommodityOnMarket)curr).getCommodityMarketData().getExportMarketSharePercent(curr.getMarket()) + "%", 
					h, Misc.getDGSCredits(income));
			i++;
			// Stops at maxRows only if more than one exporter remains; a single leftover is shown
			// instead. With maxRows 10, 11 exporters gives 11 rows, and 12 exporters gives 10 rows
			// with 2 left out.
			if (i + 1 > maxRows && count - i > 1) break;
		}
		
		tooltip.addTable("No exports", count - i, opad);
	}
	
	public static StandardTooltipV2Expandable createStatsTooltip(MarketAPI m) {
		float tooltipWidth = 450f;
		return new MarketTooltipFactory$5(tooltipWidth, false, m);
	}
	
	
	public static StandardTooltipV2Expandable createColonySizeTooltip(final MarketAPI m) {
		float tooltipWidth = 450f;
		StandardTooltipV2Expandable tooltip = new StandardTooltipV2Expandable(tooltipWidth, false) {
			@Override
			public void createImpl(boolean expanded) {
				float opad = 10f;
				float width = 450f;
				float pad = 3f;
				float s = 5f;
				
				Color h = Misc.getHighlightColor();
				Color bad = Misc.getNegativeHighlightColor();
				
				FactionAPI faction = m.getFaction();
				Color base = faction.getBaseUIColor();
				Color dark = faction.getDarkUIColor();
				Color grid = faction.getGridUIColor();
				Color bright = faction.getBrightUIColor();


				String title = "Colony Size";
				addTitle(title, base);
				
				PopulationComposition comp = m.getPopulation();
				String str = "Colony size is an approximate measure of the population level."
					+ " A colony one size larger has many times the population.";
				
				addPara(str, opad);
				
				int size = m.getSize();
				String condId = null;
				// Condition ids exist only for sizes 1 to 9. Any other size, or a missing spec,
				// skips the description paragraph.
				if (size >= 1 && size <= 9) {
					condId = "population_" + size;
				}
				MarketConditionSpecAPI spec = condId == null ? null : 
					Global.getSettings().getMarketConditionSpec(condId);
				if (spec != null) {
					String desc = spec.getDesc();
					// Tokens in the description are filled in against the market's primary entity.
					desc = Global.getSector().getRules().performTokenReplacement(null, 
							desc, m.getPrimaryEntity(), null);
					addPara(desc, opad);
				}
				
				str = "Colony size determines the base income and upkeep from all industries and structures, "
						+ "and the base production level for industries like Farming and Mining.";
				
				addPara(str, opad);
				
				str = "It also affects the strength and number of patrols "
					+ "and military fleets launched by the colony.";
				addPara(str, opad);
				
				if (StarfarerSettings.isDevMode()) {
					addPara("Population breakdown (dev mode only):", opad);
					beginGridFlipped(width, 1, 50f, opad);
					int i = 0;
					for (Object o : comp.getComp().keySet()) {
						String id = (String) o;
						float weight = comp.get(id);
						// Share of the positive weight as a percentage: a weight of 3 out of 4
						// gives 75%.
						float mult = weight / comp.getPositiveWeight();
						mult *= 100f;
						FactionAPI f = Global.getSector().getFaction(id);
						// Ids without a faction are skipped, and i only advances for shown rows,
						// so grid rows stay contiguous.
						if (f == null) continue;
						
						String label = "" + Misc.getRoundedValue(mult) + "%";
						
						addToGrid(0, i++, Misc.ucFirst(f.getDisplayName()),
								label).nameLabel.setColor(f.getBaseUIColor());
					}
					
					addGrid(opad);
				}
			}
		};
		return tooltip;
	}
	
	
	public static StandardTooltipV2Expandable createAccessibilityTooltip(MarketAPI m) {
		float tooltipWidth = 450f;
		return new MarketTooltipFactory$7(tooltipWidth, false, m);
	}
	
	
	public static StandardTooltipV2Expandable createCommodityTooltip(final MarketAPI m, 
																	 final CommodityOnMarketAPI curr,
																	 final MarketInfoPanel.CommodityOption option) {
		float tooltipWidth = 350f;
		return new MarketTooltipFactory$8(tooltipWidth, false, m, curr, option);
	}
}
