/*
 * A label has a main colour and a highlight colour, and highlightLast paints one part of its text
 * in the highlight colour.
 */
package com.fs.starfarer.api.ui;

import java.awt.Color;

/** A text of the UI, with parts of it in a highlight colour. */
public interface LabelAPI {
	void setColor(Color color);

	void setHighlightColor(Color color);

	/** Highlights the last place the text holds the part. */
	void highlightLast(String part);
}
