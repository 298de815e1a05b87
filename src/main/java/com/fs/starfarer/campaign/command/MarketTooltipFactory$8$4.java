package com.fs.starfarer.campaign.command;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.awt.Color;

/**
 * Shows flat modifiers as signed whole percentages and leaves the mult and percent values null.
 */
class MarketTooltipFactory$8$4 implements TooltipMakerAPI.StatModValueGetter {
	final MarketTooltipFactory$8 this$0;
	
	MarketTooltipFactory$8$4(MarketTooltipFactory$8 this$0) {
		this.this$0 = this$0;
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
	 * 0.25 gives "+25%", -0.1 gives "-10%", and zero gives "+0%".
	 */
	public String getFlatValue(MutableStat.StatMod mod) {
		if (mod.value >= 0) {
			return "+" + Math.round(mod.value * 100) + "%";
		}
		return Math.round(mod.value * 100) + "%";
	}
}
