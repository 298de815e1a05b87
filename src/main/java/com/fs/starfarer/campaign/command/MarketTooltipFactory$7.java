package com.fs.starfarer.campaign.command;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.MutableStat.StatMod;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.econ.reach.CommodityMarketData;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;

import java.awt.Color;

/**
 * Accessibility tooltip: the current value, its modifiers, and the shipping limits and
 * market-share multiplier derived from it.
 */
class MarketTooltipFactory$7 extends StandardTooltipV2Expandable {
	private final MarketAPI m;

	MarketTooltipFactory$7(float tooltipWidth, boolean expandable, MarketAPI m) {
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
		
		// Effective accessibility from base 0 as a whole percentage, so 0.65 becomes 65. Zero or
		// below is drawn in the negative colour.
		int acc = Math.round(m.getAccessibilityMod().computeEffective(0) * 100);
		Color accCol = h;
		if (acc <= 0) accCol = UiColors.NEGATIVE_COLOR;
		String str = "A colony with high accessibility is able to import "
				+ "and export more goods, and can claim a greater market share for any commodities "
				+ "it produces and exports.";
		addPara(str, opad);
		
		addPara("Accessibility: %s", opad, accCol, acc + "%");
		
		
		// Only flat modifiers get text here; the mult and percent getters return null.
		addStatModGrid(width, 50f, opad, pad,
				   m.getAccessibilityMod(),
				   new TooltipMakerAPI.StatModValueGetter() {
					@Override public String getMultValue(StatMod mod) {
						return null;
					}
					@Override public String getPercentValue(StatMod mod) {
						return null;
					}
					@Override public Color getModColor(StatMod mod) {
						if (mod.value < 0) {
							return UiColors.NEGATIVE_COLOR;
					    }
						return null;
					}
					// A fraction becomes a signed percentage: 0.1 gives "+10%", and -0.2 gives
					// "-20%" because the rounded number keeps its own minus.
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
		
		// The true result feeds the same-faction line and the false result feeds the other line.
		int units2 = CommodityMarketData.getShippingCapacity(m, false);
		int units1 = CommodityMarketData.getShippingCapacity(m, true);
		
		
		addPara(bullet + str, opad2, h, units1 + "");
		opad2 = 0;
		
		str = "Other imports and exports limited to %s units";
		addPara(bullet + str, opad2, h, units2 + "");
		
		float effective = acc;
		// Clamped so the multiplier is never negative: 65 gives ×0.65, and -10 gives ×0.
		if (effective < 0) effective = 0;
		str = "Market share of exports multiplied by %s";
		addPara(bullet + str, opad2, h, "×" + Misc.getRoundedValue(effective / 100f));
		
		
		str = "The same-faction export bonus does not increase market share or income from exports.";
		addPara(str, opad);
	}
}
