/*
 * Draws a button in place of its default box. GlowingPanel is a ready implementation that lays out
 * a UIPanel over the button's position.
 */
package com.fs.starfarer.ui;

/** What draws a button in place of its plain box and label. */
public interface ButtonRenderer {
	/**
	 * A panel of components drawn as a button: the button's highlight comes to it as its glow
	 * amount.
	 */
	class GlowingPanel extends UIPanel implements ButtonRenderer {
		/** How lit the button is, 0 to 1. */
		protected float glowAmount;

		public void render(UiComponent pos, float alphaMult, float progress, boolean highlight, boolean highlighted, UiCallbacks.Callback callback) {
			glowAmount = progress;
			// The cast means pos must be a Position, as Button passes; parenting to it places the
			// panel's contents relative to the button.
			getPosition().setParent((Position) pos);
			// Resized only when the button's size differs, so setSize is not called every frame.
			if (getWidth() != pos.getWidth() || getHeight() != pos.getHeight()) setSize(pos.getWidth(), pos.getHeight());
			render(alphaMult);
		}
	}

	/**
	 * Draws the button at pos. progress is how lit it is (0 to 1), highlight whether the mouse is
	 * over it, highlighted whether it is checked; the callback, if any, acts on its panel.
	 */
	void render(UiComponent pos, float alphaMult, float progress, boolean highlight, boolean highlighted, UiCallbacks.Callback callback);
}
