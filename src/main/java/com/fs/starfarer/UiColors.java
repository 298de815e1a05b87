/*
 * Shared colour constants for UI text, lines, highlights and buttons, and for marking gains,
 * losses, secondary text and deployment cost.
 */
package com.fs.starfarer;

import java.awt.Color;

/** The UI's colours. */
public class UiColors {
	public static final Color TEXT_COLOR = new Color(170, 222, 255);
	/**
	 * Alpha 200 of 255, so lines are slightly see-through; buttonColor uses the same alpha.
	 */
	public static final Color LINE_COLOR = new Color(70, 160, 230, 200);
	public static final Color highlightColor = new Color(255, 200, 0);
	public static final Color buttonColor = new Color(40, 90, 130, 200);
	/** Losses, shortfalls and what is against the player. */
	public static final Color NEGATIVE_COLOR = new Color(255, 85, 60);
	/** Gains and what is for the player. */
	public static final Color POSITIVE_COLOR = new Color(90, 230, 110);
	/** Secondary text. */
	public static final Color GRAY_COLOR = new Color(140, 150, 160);
	/** A ship's deployment cost on its card. */
	public static final Color DEPLOYMENT_COST = new Color(255, 230, 120);
}
