/*
 * Keeps one tooltip on screen at a time through static state that every instance shares. Each
 * frame, clearHovered empties the hovered slot and processShownInput lets F1 toggle the tooltip
 * already shown. The panels' input then calls setHovered for whatever is under the mouse,
 * updateShown promotes it to shown, and renderShown draws it. The order matters because
 * processShownInput acts on the previous frame's shown tooltip, while updateShown reads this
 * frame's hovered one. An instance refills its contents through build, which calls the subclass's
 * createImpl and appends the F1 hint.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.BaseUIComponent;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;

import org.lwjgl.input.Keyboard;

/**
 * A tooltip: a panel of text that createImpl builds each time it shows, beside the component it
 * is attached to while the mouse is over that. F1 expands an expandable tooltip to show more, and
 * collapses it again.
 */
public abstract class StandardTooltipV2Expandable extends StandardTooltipV2 {
	/**
	 * Opaque black; renderShown scales it by alphaMult, so the box fades along with the tooltip.
	 */
	private static final Color BACKGROUND = new Color(0, 0, 0, 255);

	/**
	 * Static and shared by all tooltips: setHovered refills hovered and hoveredOver each frame,
	 * and shown is whatever last passed through updateShown. renderShown places the shown tooltip
	 * by hoveredOver.
	 */
	private static StandardTooltipV2Expandable hovered;
	private static BaseUIComponent hoveredOver;
	private static StandardTooltipV2Expandable shown;

	/**
	 * Fixed at construction; a non-expandable tooltip always builds collapsed and shows no F1
	 * hint.
	 */
	private boolean expandable;
	/**
	 * The state the contents were last built in; processShownInput flips it by building again with
	 * its negation.
	 */
	private boolean expanded;

	public StandardTooltipV2Expandable(float width, boolean expandable) {
		super(width);
		this.expandable = expandable;
	}

	/** Adds the tooltip's elements; expanded, the fuller version. */
	public abstract void createImpl(boolean expanded);

	/** Builds the tooltip again, expanded or not (an expandable one only). */
	public void build(boolean expanded) {
		// Masked by expandable, so build(true) on a plain tooltip still gives the collapsed
		// contents.
		this.expanded = expanded && expandable;
		// Cleared before createImpl, so each build starts from nothing.
		clear();
		createImpl(this.expanded);
		if (expandable) {
			// The hint goes last, below the content, and names the key for the opposite of the
			// current state.
			addPara(this.expanded ? "F1 to collapse" : "F1 to expand", UiColors.GRAY_COLOR, 10f);
		}
	}

	/** Attaches the tooltip to the component; it shows to the component's left. */
	public static void addTooltipLeft(BaseUIComponent component, StandardTooltipV2Expandable tooltip) {
		// Only attaches the tooltip; placing it on the left, and falling back to the right, happen
		// in renderShown.
		component.setTooltip(tooltip);
	}

	/** Marks the tooltip as the one under the mouse this frame, over the component. */
	public static void setHovered(StandardTooltipV2Expandable tooltip, BaseUIComponent over) {
		hovered = tooltip;
		hoveredOver = over;
	}

	/** Forgets the tooltip under the mouse, before the frame's input finds it again. */
	public static void clearHovered() {
		hovered = null;
		hoveredOver = null;
	}

	/** F1 expands or collapses the tooltip that shows; call before the panels take the input. */
	public static void processShownInput(InputEventList events) {
		// When nothing shows, F1 is left for the panels.
		if (shown == null) return;
		for (InputEvent event : events) {
			// Skips events already taken and anything but an F1 key press; other keys pass through
			// untouched.
			if (event.isConsumed() || !event.isKeyDownEvent() || event.getEventValue() != Keyboard.KEY_F1) continue;
			// Consumed so the panels, which handle input after this, don't also react to the same
			// F1.
			event.consume();
			// Each qualifying event toggles once, so two F1 presses in the same frame's list leave
			// the tooltip as it was.
			shown.build(!shown.expanded);
		}
	}

	/** Shows the tooltip under the mouse, built anew when it wasn't showing; call after the input. */
	public static void updateShown() {
		// Rebuilt collapsed only when a different tooltip comes under the mouse. Staying on the
		// same one keeps it expanded across frames, while leaving and returning starts it
		// collapsed again.
		if (hovered != null && hovered != shown) hovered.build(false);
		// A null hovered hides the tooltip: shown becomes null and renderShown draws nothing.
		shown = hovered;
	}

	/** Draws the tooltip that shows, on a dark box left of its component, kept on the screen. */
	public static void renderShown(float alphaMult) {
		if (shown == null || hoveredOver == null) return;
		// Puts the right edge 10 units left of the component: a component at x 400 with a tooltip
		// 300 wide gives x 90.
		float x = hoveredOver.getPosition().getX() - shown.getWidth() - 10f;
		// With no room on the left, the tooltip moves to 10 units past the component's right edge.
		// Example: a component at x 100, 50 wide, with a 300-wide tooltip gives 100 − 310 = −210,
		// so x becomes 160.
		if (x < 0) x = hoveredOver.getPosition().getX() + hoveredOver.getWidth() + 10f;
		// The component's top edge, capped at the screen height.
		float top = Math.min(StarfarerSettings.getScreenHeight(), hoveredOver.getPosition().getY() + hoveredOver.getHeight());
		// Top-aligned with the component, but clamped at 0, so a tall tooltip near the bottom is
		// pushed up rather than cut off.
		float y = Math.max(0, top - shown.getHeight());
		// Positioned before drawing, so the contents render inside the box drawn next.
		shown.getPosition().inBL(x, y);
		// Background first, then the double border, then the contents, so each lies over the one
		// before.
		GraphicsPrimitives.fillRect(x, y, shown.getWidth(), shown.getHeight(), BACKGROUND, alphaMult);
		GraphicsPrimitives.drawDoubleBorder(x, y, shown.getWidth(), shown.getHeight(), alphaMult, UiColors.LINE_COLOR);
		shown.render(alphaMult);
	}
}
