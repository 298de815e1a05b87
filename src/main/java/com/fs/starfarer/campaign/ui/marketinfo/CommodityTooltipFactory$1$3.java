package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.awt.Color;

/**
 * Flat value is empty for mods with no description and null when one exists; percent and mult
 * values are always null.
 */
class CommodityTooltipFactory$1$3 implements TooltipMakerAPI.StatModValueGetter {

	final CommodityTooltipFactory$1 this$1;

	CommodityTooltipFactory$1$3(CommodityTooltipFactory$1 outer) {
		this$1 = outer;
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
