package com.fs.starfarer.api.ui;

/** Where a UI element sits in its parent. */
public interface PositionAPI {
	/** Places the element's top-left corner x, y in from its parent's top-left corner. */
	PositionAPI inTL(float x, float y);
}
