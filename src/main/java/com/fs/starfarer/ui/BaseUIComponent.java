/*
 * Base for UI pieces. The public advance, processInput and render methods wrap abstract Impl hooks
 * that subclasses fill in, and add the shared opacity fading and tooltip hover. Position, parent
 * panel and tooltip are held here, with the size kept inside the Position object.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

/**
 * A piece of the UI: it has a position, is advanced and handed the frame's input, and draws
 * itself faded by its opacity. A tooltip attached to it shows while the mouse is over it.
 */
public abstract class BaseUIComponent {
	/**
	 * Made with a link back to this component; the size and bounds all live in it.
	 */
	private Position position = new Position(this);
	private float opacity = 1f;
	private UIPanel parent;
	private StandardTooltipV2Expandable tooltip;

	public Position getPosition() {
		return position;
	}

	public void setSize(float width, float height) {
		position.setSize(width, height);
	}

	/** Told when the size changes. */
	public void sizeChanged(float width, float height) {
	}

	public float getWidth() {
		return position.getWidth();
	}

	public float getHeight() {
		return position.getHeight();
	}

	/** The panel that holds the component; null for a panel at the top. */
	public UIPanel getParent() {
		return parent;
	}

	/**
	 * Package-private, so only code in this package can set the parent.
	 */
	void setParent(UIPanel parent) {
		this.parent = parent;
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public StandardTooltipV2Expandable getTooltip() {
		return tooltip;
	}

	/** The tooltip shown while the mouse is over the component, on the side the tooltip says. */
	public void setTooltip(StandardTooltipV2Expandable tooltip) {
		this.tooltip = tooltip;
	}

	public void advance(float amount) {
		advanceImpl(amount);
	}

	public void processInput(InputEventList events) {
		processInputImpl(events);
		// Checked after the subclass has handled the events and against the current mouse
		// position, so the hover is reported even in frames with no mouse movement.
		if (tooltip != null && position.contains(InputEvent.getMouseX(), InputEvent.getMouseY())) {
			StandardTooltipV2Expandable.setHovered(tooltip, this);
		}
	}

	public void render(float alphaMult) {
		// A component with no opacity is not drawn. Otherwise its opacity multiplies the alpha it
		// is given, so 0.5 inside 0.5 draws at 0.25.
		if (opacity <= 0) return;
		renderImpl(alphaMult * opacity);
	}

	protected abstract void advanceImpl(float amount);

	protected abstract void processInputImpl(InputEventList events);

	protected abstract void renderImpl(float alphaMult);
}
