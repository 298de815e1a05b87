package com.fs.starfarer.api.ui;

/** A panel that scripts fill with UI elements of their own. */
public interface CustomPanelAPI {
	/** A new element to fill, of the size; withScroller lets it be taller than the panel. */
	TooltipMakerAPI createUIElement(float width, float height, boolean withScroller);

	/** Puts the filled element in the panel. */
	PositionAPI addUIElement(TooltipMakerAPI element);
}
