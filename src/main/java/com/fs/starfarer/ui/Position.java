/*
 * Keeps a UI component's rectangle as an anchor, an offset and a size, and works out the absolute
 * lower-left corner each time it is asked by querying the parent Position for its own. Because of
 * that, moving any ancestor carries every descendant along with nothing to update. UIPanel.add
 * links the parent, the in* calls choose the anchor and offset, and setSize tells the owner of the
 * new size. Without a parent, the offset is read as the absolute corner, whatever the anchor.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.api.ui.PositionAPI;
import com.fs.starfarer.util.input.InputEvent;

/**
 * A component's place and size. It is set relative to its parent's, from one of the parent's
 * corners or its middle, and follows the parent when the parent moves.
 */
public class Position implements UiComponent, PositionAPI {
	/** The parent's point the offset is measured from. */
	private enum Anchor {
		BOTTOM_LEFT, TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, MIDDLE
	}

	private BaseUIComponent owner;
	private Position parent;
	private float offsetX, offsetY;
	private Anchor anchor = Anchor.BOTTOM_LEFT;
	private float width, height;

	Position(BaseUIComponent owner) {
		this.owner = owner;
	}

	void setParent(Position parent) {
		this.parent = parent;
	}

	/** Sets the size; the component hears of it through sizeChanged. */
	public Position setSize(float width, float height) {
		this.width = width;
		this.height = height;
		if (owner != null) owner.sizeChanged(width, height);
		return this;
	}

	/** Places the bottom-left corner x, y in from the parent's bottom-left corner. */
	public Position inBL(float x, float y) {
		return place(Anchor.BOTTOM_LEFT, x, y);
	}

	/** Places the top-left corner x, y in from the parent's top-left corner. */
	public Position inTL(float x, float y) {
		return place(Anchor.TOP_LEFT, x, y);
	}

	/** Places the top-right corner x, y in from the parent's top-right corner. */
	public Position inTR(float x, float y) {
		return place(Anchor.TOP_RIGHT, x, y);
	}

	/** Places the bottom-right corner x, y in from the parent's bottom-right corner. */
	public Position inBR(float x, float y) {
		return place(Anchor.BOTTOM_RIGHT, x, y);
	}

	/** Centres the component in its parent. */
	public Position inMid() {
		return place(Anchor.MIDDLE, 0, 0);
	}

	private Position place(Anchor anchor, float x, float y) {
		this.anchor = anchor;
		offsetX = x;
		offsetY = y;
		return this;
	}

	public float getX() {
		if (parent == null) return offsetX;
		switch (anchor) {
		case TOP_RIGHT:
		case BOTTOM_RIGHT:
			// Right anchors count the offset leftward from the parent's right edge to this
			// component's right edge. A parent at x 100 and 300 wide, with a 50-wide child placed
			// inTR(10, 0), gives 100 + 300 - 10 - 50 = 340.
			return parent.getX() + parent.getWidth() - offsetX - width;
		case MIDDLE:
			// Centring does not use the offset.
			return parent.getCenterX() - width / 2f;
		default:
			return parent.getX() + offsetX;
		}
	}

	public float getY() {
		if (parent == null) return offsetY;
		switch (anchor) {
		case TOP_LEFT:
		case TOP_RIGHT:
			// Y grows upward, so top anchors count the offset down from the parent's top edge. A
			// parent at y 0 and 200 high, with a 20-high child placed inTL(0, 30), gives 0 + 200 -
			// 30 - 20 = 150.
			return parent.getY() + parent.getHeight() - offsetY - height;
		case MIDDLE:
			return parent.getCenterY() - height / 2f;
		default:
			return parent.getY() + offsetY;
		}
	}

	/** How far the component's far edges reach from its parent's bottom-left or top-left corner. */
	float getReachX() {
		// UIPanel.pack takes the largest reach over its children; for a centred child the offset
		// is zero, so its reach is just its size.
		return offsetX + width;
	}

	float getReachY() {
		return offsetY + height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getCenterX() {
		return getX() + width / 2f;
	}

	public float getCenterY() {
		return getY() + height / 2f;
	}

	public boolean contains(float x, float y) {
		// Edges count as inside, and the corner is recomputed on every test, so the answer follows
		// any move of the parent.
		return x >= getX() && x <= getX() + width && y >= getY() && y <= getY() + height;
	}

	/** Whether the mouse is over the component, or within the margins around it. */
	public boolean containsMouse(float left, float right, float top, float bottom) {
		float x = InputEvent.getMouseX(), y = InputEvent.getMouseY();
		// Each margin widens the area on its own side, so a margin of 5 all round turns a 100 by
		// 20 box into a 110 by 30 test area.
		return x >= getX() - left && x <= getX() + width + right && y >= getY() - bottom && y <= getY() + height + top;
	}
}
