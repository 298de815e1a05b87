/*
 * Acts as the canvas an intel item builds its large description on. The item asks
 * `createUIElement` for an element, fills it, then hands it back to `addUIElement`. Every
 * element's buttons report to the listener given here, the intel tab.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.PositionAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.ui.ActionListener;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.impl.StandardTooltipV2;

/** A panel an intel item fills with elements of its own; their buttons go to the listener. */
public class IntelDescriptionPanel extends UIPanel implements CustomPanelAPI {
	private ActionListener buttonListener;

	public IntelDescriptionPanel(float width, float height, ActionListener buttonListener) {
		this.buttonListener = buttonListener;
		setSize(width, height);
	}

	public TooltipMakerAPI createUIElement(float width, float height, boolean withScroller) {
		// The element is not added yet; the item must pass it to `addUIElement` to show it.
		StandardTooltipV2 element = new StandardTooltipV2(width, height, withScroller);
		element.setButtonListener(buttonListener);
		return element;
	}

	public PositionAPI addUIElement(TooltipMakerAPI element) {
		// Only elements made by `createUIElement` can be added; any other kind fails the cast.
		return add((StandardTooltipV2) element);
	}
}
