package com.fs.starfarer.campaign.command;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.awt.Color;

class MarketTooltipFactory$8$3 implements TooltipMakerAPI.StatModValueGetter {
	final MarketTooltipFactory$8 this$0;
	
	MarketTooltipFactory$8$3(MarketTooltipFactory$8 this$0) {
		this.this$0 = this$0;
	}
	public String getPercentValue(MutableStat.StatMod mod) {
		return null;
	}
	public String getMultValue(MutableStat.StatMod mod) {
		return null;
	}
	/**
	 * Returns null for a mod with a non-empty description and an empty string otherwise. A null
	 * desc and an empty desc are treated the same.
	 */
	public String getFlatValue(MutableStat.StatMod mod) {
		if (mod.desc != null && !mod.desc.isEmpty()) {
			return null;
		}
		return "";
	}
	public Color getModColor(MutableStat.StatMod mod) {
		// Reads the value through getValue(). Only negative values get an explicit colour; all
		// others return null.
		if (mod.getValue() < 0) {
			return UiColors.NEGATIVE_COLOR;
		}
		return null;
	}
}
