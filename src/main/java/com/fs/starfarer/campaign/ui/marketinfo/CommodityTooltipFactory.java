/*
 * Builds a commodity's flow tooltip: createFlowTooltip makes a FlowTooltip, whose createImpl reads
 * a CommodityFlow for the commodity, writes its numbers as highlighted paragraphs, then lists the
 * market's income modifiers in a grid through IncomeModValues.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.ui.marketinfo.supply.CommodityFlow;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;

import java.awt.Color;

/** Makes the tooltip of a commodity's flow through a market. */
public class CommodityTooltipFactory {
	public static StandardTooltipV2Expandable createFlowTooltip(CommodityOnMarketAPI commodity) {
		// 400 wide and not expandable.
		return new FlowTooltip(400f, false, commodity);
	}

	/**
	 * Where a commodity of a market goes: sold locally, exported, overflowing, unsold or short, and
	 * the modifications of the market's income from trade.
	 */
	static class FlowTooltip extends StandardTooltipV2Expandable {
		private final CommodityOnMarketAPI commodity;

		FlowTooltip(float tooltipWidth, boolean expandable, CommodityOnMarketAPI commodity) {
			super(tooltipWidth, expandable);
			this.commodity = commodity;
		}

		@Override
		public void createImpl(boolean expanded) {
			// opad separates groups of lines, pad the lines within a group.
			float opad = 10f;
			float pad = 3f;
			CommodityFlow flow = new CommodityFlow(commodity);
			addTitle(commodity.getCommodity().getName(), commodity.getMarket().getFaction().getBaseUIColor());
			// Each %s takes the next value in order, shown in the highlight colour; the values
			// become strings by concatenation with "".
			addPara("Available %s of supply %s and demand %s.", opad, Misc.getHighlightColor(), "" + flow.available, "" + flow.supply, "" + flow.demand);
			addPara("Sold locally: %s, overflow: %s", opad, Misc.getHighlightColor(), "" + flow.localSales, "" + flow.overflow);
			addPara("Exported: %s, overflow shipped: %s, unshippable: %s", pad, Misc.getHighlightColor(), "" + flow.exportable, "" + flow.overflowShip, "" + flow.unshippable);
			addPara("Unsold: %s, surplus: %s", pad, Misc.getHighlightColor(), "" + flow.unsold, "" + flow.surplus);
			// The shortfall alone uses the negative highlight colour.
			addPara("Shortfall: %s", pad, Misc.getNegativeHighlightColor(), "" + flow.shortfall);
			addPara("Income modifiers:", opad);
			// The grid takes the tooltip's width and the market's income multiplier, and fills its
			// cells through IncomeModValues.
			addStatModGrid(width, 50f, pad, pad, commodity.getMarket().getIncomeMult(), false, new IncomeModValues(this));
		}
	}

	/**
	 * Flat value is empty for mods with no description and null when one exists; percent and mult
	 * values are always null.
	 */
	static class IncomeModValues implements TooltipMakerAPI.StatModValueGetter {

		final FlowTooltip tooltip;

		IncomeModValues(FlowTooltip outer) {
			tooltip = outer;
		}

		public String getPercentValue(MutableStat.StatMod mod) {
			return null;
		}

		public String getMultValue(MutableStat.StatMod mod) {
			return null;
		}

		public String getFlatValue(MutableStat.StatMod mod) {
			if (mod.desc != null && !mod.desc.isEmpty()) return null;
			return "";
		}

		@Override
		public Color getModColor(MutableStat.StatMod mod) {
			// Only negative mods get a colour; all others return null.
			if (mod.getValue() < 0) return UiColors.NEGATIVE_COLOR;
			return null;
		}

	}
}
