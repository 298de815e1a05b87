package com.fs.starfarer;

import java.awt.Color;

/** The UI's colours. */
public class UiColors {
	public static final Color TEXT_COLOR = new Color(170, 222, 255);
	public static final Color LINE_COLOR = new Color(70, 160, 230, 200);
	public static final Color highlightColor = new Color(255, 200, 0);
	public static final Color buttonColor = new Color(40, 90, 130, 200);
}
