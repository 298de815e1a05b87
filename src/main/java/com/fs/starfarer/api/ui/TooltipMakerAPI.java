/*
 * Lets a script build text panels from the top down. The font setters change the look of the
 * paragraphs added after them, list mode prefixes those paragraphs, the addPara variants place
 * text with padding and optional highlighted parts, and addButton adds a button carrying a data
 * object. StatModValueGetter formats each stat modification for a grid.
 */
package com.fs.starfarer.api.ui;

import com.fs.starfarer.api.combat.MutableStat;

import java.awt.Color;

/** Builds a panel of text from the top down: paragraphs, lists and buttons. */
public interface TooltipMakerAPI {
	/** The texts a stat modification shows in a grid of modifications; null shows nothing. */
	interface StatModValueGetter {
		String getPercentValue(MutableStat.StatMod mod);

		String getMultValue(MutableStat.StatMod mod);

		String getFlatValue(MutableStat.StatMod mod);

		/** The colour of the modification's value; null for the usual. */
		Color getModColor(MutableStat.StatMod mod);
	}

	void setParaFontDefault();

	void setParaSmallInsignia();

	void setParaInsigniaLarge();

	/** Starts each paragraph with the prefix; null ends the list. */
	void setBulletedListMode(String prefix);

	LabelAPI addPara(String text, float pad);

	LabelAPI addPara(String text, Color color, float pad);

	/** The text with each %s replaced by the next highlight, shown in the highlight colour. */
	LabelAPI addPara(String text, float pad, Color highlight, String... highlights);

	/**
	 * As above, with a colour for the rest of the text as well.
	 */
	LabelAPI addPara(String text, float pad, Color color, Color highlight, String... highlights);

	ButtonAPI addButton(String text, Object data, Color base, Color dark, float width, float height, float pad);
}
