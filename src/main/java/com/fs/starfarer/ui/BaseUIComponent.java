package com.fs.starfarer.ui;

import com.fs.starfarer.util.input.InputEventList;

/**
 * A piece of the UI: it has a position, is advanced and handed the frame's input, and draws
 * itself faded by its opacity.
 */
public abstract class BaseUIComponent {
	private Position position = new Position();
	private float opacity = 1f;

	public Position getPosition() {
		return position;
	}

	public void setSize(float width, float height) {
		position.setSize(width, height);
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public void advance(float amount) {
		advanceImpl(amount);
	}

	public void processInput(InputEventList events) {
		processInputImpl(events);
	}

	public void render(float alphaMult) {
		if (opacity <= 0) return;
		renderImpl(alphaMult * opacity);
	}

	protected abstract void advanceImpl(float amount);

	protected abstract void processInputImpl(InputEventList events);

	protected abstract void renderImpl(float alphaMult);
}
