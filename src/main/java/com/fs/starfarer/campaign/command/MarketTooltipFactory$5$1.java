package com.fs.starfarer.campaign.command;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

/**
 * Flat values are shown with at most one decimal. Zero and above get a "+" and the positive
 * colour; negatives keep their own minus and get the negative colour.
 */
class MarketTooltipFactory$5$1 implements TooltipMakerAPI.StatModValueGetter {
	final MarketTooltipFactory$5 this$0;
	
	MarketTooltipFactory$5$1(MarketTooltipFactory$5 this$0) {
		this.this$0 = this$0;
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
		if (mod.value >= 0) {
			text = "+" + text;
		}
		return text;
	}
}
