/*
 * Keeps an ordered list of child components and links each child's Position to the panel's, so
 * children are placed relative to it. It forwards advance, input and render to the children:
 * drawing goes first to last, and input goes last to first.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.util.input.InputEventList;

import java.util.ArrayList;
import java.util.List;

/** A component holding others, placed relative to it; the last added is on top. */
public class UIPanel extends BaseUIComponent {
	private List<BaseUIComponent> children = new ArrayList<BaseUIComponent>();

	/** Adds a child; its position is then set relative to this panel's. */
	public Position add(BaseUIComponent child) {
		child.getPosition().setParent(getPosition());
		child.setParent(this);
		children.add(child);
		return child.getPosition();
	}

	/** Takes the child out; a null or absent child is ignored. */
	public void remove(BaseUIComponent child) {
		if (child == null || !children.remove(child)) return;
		child.setParent(null);
	}

	public void clearChildren() {
		// Iterates a copy, because remove takes each child out of the list.
		for (BaseUIComponent child : new ArrayList<BaseUIComponent>(children)) {
			remove(child);
		}
	}

	public List<BaseUIComponent> getChildren() {
		return children;
	}

	/** Sizes the panel to just hold its children, measured from its corner they are placed from. */
	public void pack() {
		float width = 0, height = 0;
		for (BaseUIComponent child : children) {
			// A 100 by 10 child at offset 5, 0 and a 40 by 30 child at offset 0, 20 give a panel
			// of 105 by 50.
			width = Math.max(width, child.getPosition().getReachX());
			height = Math.max(height, child.getPosition().getReachY());
		}
		setSize(width, height);
	}

	protected void advanceImpl(float amount) {
		// Copies the list so a child may add or remove siblings during the call.
		for (BaseUIComponent child : new ArrayList<BaseUIComponent>(children)) {
			child.advance(amount);
		}
	}

	/** The children on top see the input first. */
	protected void processInputImpl(InputEventList events) {
		List<BaseUIComponent> copy = new ArrayList<BaseUIComponent>(children);
		for (int i = copy.size() - 1; i >= 0; i--) {
			copy.get(i).processInput(events);
		}
	}

	protected void renderImpl(float alphaMult) {
		for (BaseUIComponent child : new ArrayList<BaseUIComponent>(children)) {
			child.render(alphaMult);
		}
	}
}
