package com.fs.starfarer.ui;

/**
 * A component's place and size. It is set relative to its parent's, from the parent's bottom-left
 * or top-left corner, and follows the parent when the parent moves.
 */
public class Position implements UiComponent {
	private Position parent;
	private float offsetX, offsetY;
	private boolean fromTop;
	private float width, height;

	void setParent(Position parent) {
		this.parent = parent;
	}

	public Position setSize(float width, float height) {
		this.width = width;
		this.height = height;
		return this;
	}

	/** Places the bottom-left corner x, y in from the parent's bottom-left corner. */
	public Position inBL(float x, float y) {
		offsetX = x;
		offsetY = y;
		fromTop = false;
		return this;
	}

	/** Places the top-left corner x, y in from the parent's top-left corner. */
	public Position inTL(float x, float y) {
		offsetX = x;
		offsetY = y;
		fromTop = true;
		return this;
	}

	public float getX() {
		return parent == null ? offsetX : parent.getX() + offsetX;
	}

	public float getY() {
		if (parent == null) return offsetY;
		if (fromTop) return parent.getY() + parent.getHeight() - offsetY - height;
		return parent.getY() + offsetY;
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
		return x >= getX() && x <= getX() + width && y >= getY() && y <= getY() + height;
	}
}
