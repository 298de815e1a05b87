package com.fs.starfarer.ui;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;

/** A line of text in the UI, drawn centred in its position. */
public class TextLabel extends BaseUIComponent {
	public static final String DEFAULT_FONT = "graphics/fonts/orbitron20aa.fnt";

	private com.fs.graphics.text.TextLabel label;
	private String text;

	public TextLabel(String text, String font) {
		this.text = text;
		label = new com.fs.graphics.text.TextLabel(text, font);
		label.setColor(UiColors.TEXT_COLOR);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		label.setText(text);
	}

	public void setColor(Color color) {
		label.setColor(color);
	}

	protected void advanceImpl(float amount) {
	}

	protected void processInputImpl(InputEventList events) {
	}

	protected void renderImpl(float alphaMult) {
		label.setOpacity(alphaMult);
		label.renderTopCenter(getPosition().getCenterX(), getPosition().getCenterY() + label.getHeight() / 2f);
	}
}
