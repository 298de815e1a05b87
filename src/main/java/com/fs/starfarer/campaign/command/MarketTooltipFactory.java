/*
 * Builds the tooltips for a colony market's screens. Each static create method returns a
 * StandardTooltipV2Expandable, either a nested subclass or an anonymous one, and its createImpl
 * fills in the title, paragraphs, stat-modifier grids and tables when the tooltip is drawn.
 * MarketTooltip writes the details and stats sections into itself by calling
 * DetailsTooltip.addDetails and StatsTooltip.addStats. addExportsTable is shared by MarketTooltip
 * and IncomeTooltip. The StatModValueGetter classes decide how each modifier's value and colour
 * appear in a grid.
 */
package com.fs.starfarer.campaign.command;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.MarketConditionSpecAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.MutableStat.StatMod;
import com.fs.starfarer.api.impl.campaign.population.PopulationComposition;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.econ.CommodityOnMarket;
import com.fs.starfarer.campaign.econ.reach.CommodityMarketData;
import com.fs.starfarer.campaign.ui.marketinfo.MarketInfoPanel;
import com.fs.starfarer.campaign.ui.marketinfo.supply.CommodityFlow;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.impl.StandardTooltipV2;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MarketTooltipFactory {

	/**
	 * The defaults show details and stats and leave out the income breakdown and the exports
	 * table. A null options argument gets these defaults.
	 */
	public static class TooltipOptions {
		public boolean
			showDetails = true,
			showStats = true,
		    showBreakdown = false,
		    showExports = false;
	}
	
	public static StandardTooltipV2Expandable createMarketTooltip(MarketAPI m, TooltipOptions options) {
		if (options == null) options = new TooltipOptions();
		
		float tooltipWidth = 450f;
		return new MarketTooltip(tooltipWidth, false, m, options);
	}
	
	public static StandardTooltipV2Expandable createDetailsTooltip(MarketAPI m) {
		float tooltipWidth = 450f;
		return new DetailsTooltip(tooltipWidth, false, m);
	}
	
	/**
	 * This is the only factory here that passes true for the expandable flag.
	 * IncomeTooltip.createImpl branches on expanded to add the per-industry grids and the exports
	 * table.
	 */
	public static StandardTooltipV2Expandable createIncomeTooltip(MarketAPI m) {
		float tooltipWidth = 450f;
		return new IncomeTooltip(tooltipWidth, true, m);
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
				// The hazard value is a fraction scaled to a whole percent, so 1.25 becomes
				// "125%".
				addPara("Hazard rating: %s", opad, Misc.getHighlightColor(), Math.round(m.getHazardValue() * 100) + "%");
				addStatModGrid(width, 50f, opad, pad, m.getHazard(), true, null);
			}
		};
	}

	/**
	 * Sorts the given list in place, and both callers here pass getCommoditiesCopy(). Any
	 * commodity with positive export income is cast to CommodityOnMarket to read its market share.
	 */
	public static void addExportsTable(final MarketAPI m,
									   final List<CommodityOnMarketAPI> commodities,
									   int maxRows,
									   final StandardTooltipV2Expandable tooltip, float tooltipWidth, float opad) {
		Color gray = Misc.getGrayColor();
		Color h = Misc.getHighlightColor();
		
		// extra width beyond the fixed column widths, split evenly across the three columns
		float pad = (int)((tooltipWidth - 14f - 395f) / 3f);
		tooltip.beginTable(m.getFaction(), 20, 
				"Commodity", 150 + pad,
				"Market share", 100 + pad,
				"Income", 100 + pad);
		
		// Counts the exporting commodities first; the stop rule and the hidden-row figure both use
		// this total.
		int count = 0;
		for (CommodityOnMarketAPI curr : commodities) {
			if (curr.getExportIncome() > 0) {
				count++;
			}
		}
		// Sorts by export income from highest to lowest. signum turns the difference into -1, 0 or
		// 1.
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
			// Commodities with no export income sort to the end and are skipped, so they never use
			// up a row.
			if (income <= 0) continue;
			
			tooltip.addRow(Alignment.LMID, commmodityNameColor, " " + commodityName,
					h, ((CommodityOnMarket)curr).getCommodityMarketData().getExportMarketSharePercent(curr.getMarket()) + "%", 
					h, Misc.getDGSCredits(income));
			i++;
			// Worked cases with maxRows 10: if count is 12, the loop breaks after row 10 and
			// leaves 2 unshown. If count is 11, at i = 10 only 1 would remain, so the 11th row is
			// shown too. The table is never cut short with exactly one row hidden.
			if (i + 1 > maxRows && count - i > 1) break;
		}
		
		// Passes count - i, the number of exporting commodities left out of the table. It is zero
		// when every one fit.
		tooltip.addTable("No exports", count - i, opad);
	}
	
	public static StandardTooltipV2Expandable createStatsTooltip(MarketAPI m) {
		float tooltipWidth = 450f;
		return new StatsTooltip(tooltipWidth, false, m);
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
				// Only sizes 1 to 9 map to a condition id, for example size 5 gives
				// "population_5". Any other size, or an id with no spec, adds no description
				// paragraph.
				if (size >= 1 && size <= 9) {
					condId = "population_" + size;
				}
				MarketConditionSpecAPI spec = condId == null ? null : 
					Global.getSettings().getMarketConditionSpec(condId);
				if (spec != null) {
					String desc = spec.getDesc();
					// Token replacement runs against the market's primary entity, so placeholders
					// in the condition text resolve for this colony.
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
				
				// Worked share: a weight of 3 out of a positive weight of 12 shows "25%". Ids with
				// no matching faction are skipped before i is incremented, so the grid rows stay
				// contiguous.
				if (StarfarerSettings.isDevMode()) {
					addPara("Population breakdown (dev mode only):", opad);
					beginGridFlipped(width, 1, 50f, opad);
					int i = 0;
					for (Object o : comp.getComp().keySet()) {
						String id = (String) o;
						float weight = comp.get(id);
						float mult = weight / comp.getPositiveWeight();
						mult *= 100f;
						FactionAPI f = Global.getSector().getFaction(id);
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
		return new AccessibilityTooltip(tooltipWidth, false, m);
	}
	
	
	public static StandardTooltipV2Expandable createCommodityTooltip(final MarketAPI m, 
																	 final CommodityOnMarketAPI curr,
																	 final MarketInfoPanel.CommodityOption option) {
		float tooltipWidth = 350f;
		return new CommodityTooltip(tooltipWidth, false, m, curr, option);
	}

	/**
	 * The market's tooltip: its name and owner, with the parts the options ask for: its details, its
	 * stats, the income breakdown and the exports.
	 */
	static class MarketTooltip extends StandardTooltipV2Expandable {
		private final MarketAPI m;
		private final MarketTooltipFactory.TooltipOptions options;

		MarketTooltip(float tooltipWidth, boolean expandable, MarketAPI m, MarketTooltipFactory.TooltipOptions options) {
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
				// A throwaway DetailsTooltip is built only to call addDetails, which writes into
				// this tooltip. The same applies to StatsTooltip below. Both are given this
				// tooltip's width.
				new DetailsTooltip(width, false, m).addDetails(this, opad);
			}
			if (options.showStats) {
				new StatsTooltip(width, false, m).addStats(this, opad);
			}
			if (options.showBreakdown) {
				// Income here is industry income plus export income. The boolean passed to
				// getExportIncome is the same false the income tooltip uses.
				addPara("Income: %s", opad, Misc.getHighlightColor(), Misc.getDGSCredits(m.getIndustryIncome() + m.getExportIncome(false)));
				addPara("Upkeep: %s", 3f, Misc.getNegativeHighlightColor(), Misc.getDGSCredits(m.getIndustryUpkeep()));
			}
			if (options.showExports) {
				MarketTooltipFactory.addExportsTable(m, m.getCommoditiesCopy(), 10, this, width, opad);
			}
		}
	}

	/** The market's details: where it is, and its industries and structures. */
	static class DetailsTooltip extends StandardTooltipV2Expandable {
		private final MarketAPI m;

		DetailsTooltip(float tooltipWidth, boolean expandable, MarketAPI m) {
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
			// The location line appears only when the market has a primary entity.
			if (m.getPrimaryEntity() != null) {
				tooltip.addPara("Located at %s.", opad, Misc.getHighlightColor(), m.getPrimaryEntity().getName());
			}
			tooltip.addPara("Industries and structures:", opad);
			for (Industry ind : m.getIndustries()) {
				// Zero padding stacks the industry names directly under the heading as a list.
				tooltip.addPara("    - " + ind.getCurrentName(), 0f);
			}
		}
	}

	static class IncomeTooltip extends StandardTooltipV2Expandable {
		private final MarketAPI m;

		IncomeTooltip(float tooltipWidth, boolean expandable, MarketAPI m) {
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
		
			// The sign of the rounded net income picks the wording and the colour, and the
			// absolute value is shown. A net of -1234 reads as an upkeep of 1,234 in the negative
			// colour.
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

		
			// Works on its own list because it is sorted twice in place, first by income and then
			// by upkeep.
			List<Industry> industries = new ArrayList<Industry>(m.getIndustries());
		
		
		
			// Collapsed, the tooltip uses one combined heading. Expanded, it uses separate Income
			// and Upkeep headings, each followed by its grid.
			if (!expanded) {
				String header = "Income & Upkeep";
				addSectionHeading(header, base, dark, Alignment.MID, opad);
			}
		
			if (expanded) {
				addSectionHeading("Income", base, dark, Alignment.MID, opad);
			}
		
			addPara("Local income: %s", opad, h, industryIncome);
			if (expanded) {
				Collections.sort(industries, new Comparator<Industry>() {
					public int compare(Industry o1, Industry o2) {
						return (int) Math.signum(o2.getIncome().getModifiedInt() - o1.getIncome().getModifiedInt());
					}
				});
			
				beginGridFlipped(width, 1, tableRowHeight, opad);
				int i = 0;
				for (Industry ind : industries) {
					int income_i = ind.getIncome().getModifiedInt();
					// Industries with no positive income get no row. If none qualify, the grid is
					// cancelled so that no empty grid is drawn.
					if (income_i <= 0) continue;
					String str = Misc.getDGSCredits(income_i);
					addToGrid(0, i++, ind.getCurrentName(), str, h);
				}
				if (i > 0) addGrid(pad);
				else cancelGrid();
			}
		
			// The cast truncates any fraction of export income toward zero before it is formatted
			// and tested.
			int exports = (int) m.getExportIncome(false);
			String exports_str = Misc.getDGSCredits(exports);
			addPara("Exports: %s", opad, h, exports_str);
		
			if (expanded && exports > 0) {
				// The exports table here is sized for width 500, which gives a column pad of 30.
				// It is added only when expanded and some export income exists.
				MarketTooltipFactory.addExportsTable(m, 
						m.getCommoditiesCopy(), 
						10, this, 500f, opad);
			}

			if (expanded) {
				addSectionHeading("Upkeep", base, dark, Alignment.MID, opad);
			}
			// From here on h holds the negative colour, so the upkeep lines and the shortage line
			// are drawn in it.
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
			// The shortage line appears only when there is a positive cost and the market uses
			// stockpiles to cover shortages.
			if (shortageUpkeep > 0 && m.isUseStockpilesForShortages()) {
				String shortage_str = Misc.getDGSCredits(shortageUpkeep);
				addPara("Shortage countering: %s", opad, h, shortage_str);					
			}
		}
	}

	/** The market's stats: size, hazard rating and accessibility, and what modifies its income. */
	static class StatsTooltip extends StandardTooltipV2Expandable {
		private final MarketAPI m;

		StatsTooltip(float tooltipWidth, boolean expandable, MarketAPI m) {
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
			// computeEffective(0) evaluates the accessibility modifiers from a base of 0, and the
			// result is scaled to a percent, so 0.65 shows "65%".
			tooltip.addPara("Accessibility: %s", 3f, Misc.getHighlightColor(), Math.round(m.getAccessibilityMod().computeEffective(0) * 100) + "%");
			tooltip.addPara("Income modifiers:", opad);
			tooltip.addStatModGrid(width, 50f, 3f, 3f, m.getIncomeMult(), false, new IncomeModValues(this));
		}
	}

	/**
	 * Shows each income modifier as a signed flat number with at most one decimal, in red when
	 * negative and in the positive colour otherwise. The percent and mult getters return null.
	 */
	static class IncomeModValues implements TooltipMakerAPI.StatModValueGetter {
		final StatsTooltip tooltip;
	
		IncomeModValues(StatsTooltip tooltip) {
			this.tooltip = tooltip;
		}
		public String getPercentValue(MutableStat.StatMod mod) {
			return null;
		}
		public String getMultValue(MutableStat.StatMod mod) {
			return null;
		}
		public Color getModColor(MutableStat.StatMod mod) {
			if (mod.value < 0) return UiColors.NEGATIVE_COLOR;
			return UiColors.POSITIVE_COLOR;
		}
		public String getFlatValue(MutableStat.StatMod mod) {
			String text = Misc.getRoundedValueMaxOneAfterDecimal(mod.value);
			// A sign is added only for zero and above, since negatives already carry a minus: 2.5
			// gives "+2.5", 0 gives "+0" and -3 gives "-3".
			if (mod.value >= 0) {
				text = "+" + text;
			}
			return text;
		}
	}

	static class AccessibilityTooltip extends StandardTooltipV2Expandable {
		private final MarketAPI m;

		AccessibilityTooltip(float tooltipWidth, boolean expandable, MarketAPI m) {
			super(tooltipWidth, expandable);
			this.m = m;
		}

		@Override
		public void createImpl(boolean expanded) {
			float opad = 10f;
			float pad = 3f;
			float s = 5f;
		
			Color h = Misc.getHighlightColor();
			Color bad = Misc.getNegativeHighlightColor();
		
			FactionAPI faction = m.getFaction();
			Color base = faction.getBaseUIColor();
			Color dark = faction.getDarkUIColor();
			Color grid = faction.getGridUIColor();
			Color bright = faction.getBrightUIColor();
		
		
			String title = "Accessibility";
			addTitle(title, base);
		
			// Rounded to a whole percent, so an effective 0.65 gives 65. A value of zero or below
			// is drawn in the negative colour.
			int acc = Math.round(m.getAccessibilityMod().computeEffective(0) * 100);
			Color accCol = h;
			if (acc <= 0) accCol = UiColors.NEGATIVE_COLOR;
			String str = "A colony with high accessibility is able to import "
					+ "and export more goods, and can claim a greater market share for any commodities "
					+ "it produces and exports.";
			addPara(str, opad);
		
			addPara("Accessibility: %s", opad, accCol, acc + "%");
		
		
			addStatModGrid(width, 50f, opad, pad,
					   m.getAccessibilityMod(),
					   new TooltipMakerAPI.StatModValueGetter() {
						@Override public String getMultValue(StatMod mod) {
							return null;
						}
						@Override public String getPercentValue(StatMod mod) {
							return null;
						}
						// Only negative modifiers get a colour. Others return null and take
						// whatever colour the grid uses by default.
						@Override public Color getModColor(StatMod mod) {
							if (mod.value < 0) {
								return UiColors.NEGATIVE_COLOR;
						    }
							return null;
						}
						// Modifiers are fractions shown as percents: 0.1 gives "+10%" and -0.2
						// gives "-20%", because the minus comes from the number itself.
						@Override public String getFlatValue(StatMod mod) {
							String sign = "+";
							if (mod.value >= 0) sign = "+";
							else sign = "";
							return sign + Math.round(mod.value * 100) + "%";
						}
			});
		
			addSectionHeading("Effects", base, dark, Alignment.MID, opad);
			String bullet = "   - ";
			str = "Same-faction imports and exports limited to %s units";
		
			float opad2 = opad;
		
			// The call with true supplies the same-faction limit, shown first. The call with false
			// supplies the limit for other trade.
			int units2 = CommodityMarketData.getShippingCapacity(m, false);
			int units1 = CommodityMarketData.getShippingCapacity(m, true);
		
		
			addPara(bullet + str, opad2, h, units1 + "");
			opad2 = 0;
		
			str = "Other imports and exports limited to %s units";
			addPara(bullet + str, opad2, h, units2 + "");
		
			// Negative accessibility is clamped to zero before it becomes the market-share
			// multiplier, so 65 shows ×0.65 and -20 shows ×0.
			float effective = acc;
			if (effective < 0) effective = 0;
			str = "Market share of exports multiplied by %s";
			addPara(bullet + str, opad2, h, "×" + Misc.getRoundedValue(effective / 100f));
		
		
			str = "The same-faction export bonus does not increase market share or income from exports.";
			addPara(str, opad);
		}
	}

	/**
	 * A commodity of the market: for its supply, where what is made goes and what moves exports; for
	 * its demand, how much is wanted and missing.
	 */
	static class CommodityTooltip extends StandardTooltipV2Expandable {
		private final MarketAPI m;
		private final CommodityOnMarketAPI curr;
		private final MarketInfoPanel.CommodityOption option;

		CommodityTooltip(float tooltipWidth, boolean expandable, MarketAPI m, CommodityOnMarketAPI curr, MarketInfoPanel.CommodityOption option) {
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
			// The SUPPLY option shows production, exports and the modifiers that drive exports.
			// Any other option, including null, shows demand and shortfall.
			if (option == MarketInfoPanel.CommodityOption.SUPPLY) {
				addPara("Made here: %s", pad, Misc.getHighlightColor(), "" + curr.getMaxSupply());
				// The "more than can be shipped" figure is the sum of the flow's overflowShip and
				// unshippable amounts.
				addPara("Exported: %s, more than can be shipped: %s", pad, Misc.getHighlightColor(), "" + flow.exportable, "" + (flow.overflowShip + flow.unshippable));
				addPara("Accessibility modifiers:", opad);
				addStatModGrid(width, 50f, pad, pad, m.getAccessibilityMod(), new AccessibilityModValues(this));
				addPara("Income modifiers:", opad);
				addStatModGrid(width, 50f, pad, pad, m.getIncomeMult(), false, new CommodityIncomeModValues(this));
			} else {
				addPara("Wanted: %s, missing: %s", pad, Misc.getNegativeHighlightColor(), "" + curr.getMaxDemand(), "" + flow.shortfall);
			}
		}
	}

	static class CommodityIncomeModValues implements TooltipMakerAPI.StatModValueGetter {
		final CommodityTooltip tooltip;
	
		CommodityIncomeModValues(CommodityTooltip tooltip) {
			this.tooltip = tooltip;
		}
		public String getPercentValue(MutableStat.StatMod mod) {
			return null;
		}
		public String getMultValue(MutableStat.StatMod mod) {
			return null;
		}
		/**
		 * Returns null for a modifier that has a non-empty description and an empty string for one
		 * that does not.
		 */
		public String getFlatValue(MutableStat.StatMod mod) {
			if (mod.desc != null && !mod.desc.isEmpty()) {
				return null;
			}
			return "";
		}
		public Color getModColor(MutableStat.StatMod mod) {
			// Reads the modifier through getValue(), while the other getters here read the value
			// field directly. Only negative modifiers get a colour.
			if (mod.getValue() < 0) {
				return UiColors.NEGATIVE_COLOR;
			}
			return null;
		}
	}

	static class AccessibilityModValues implements TooltipMakerAPI.StatModValueGetter {
		final CommodityTooltip tooltip;
	
		AccessibilityModValues(CommodityTooltip tooltip) {
			this.tooltip = tooltip;
		}
		public String getPercentValue(MutableStat.StatMod mod) {
			return null;
		}
		public String getMultValue(MutableStat.StatMod mod) {
			return null;
		}
		public Color getModColor(MutableStat.StatMod mod) {
			if (mod.value < 0) {
				return UiColors.NEGATIVE_COLOR;
			}
			return null;
		}
		/**
		 * Same percent format as the accessibility tooltip: 0.3 gives "+30%", 0 gives "+0%" and
		 * -0.15 gives "-15%".
		 */
		public String getFlatValue(MutableStat.StatMod mod) {
			if (mod.value >= 0) {
				return "+" + Math.round(mod.value * 100) + "%";
			}
			return Math.round(mod.value * 100) + "%";
		}
	}
}
