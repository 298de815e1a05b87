/*
 * Wraps a StatPanel in a custom button: the panel puts a small name label at the top left and a
 * larger value label at the bottom left, sizes both to its width, and draws a dark box with a
 * border that brightens with glowAmount before its labels.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.ButtonFactory;
import com.fs.starfarer.ui.ButtonRenderer;
import com.fs.starfarer.ui.TextLabel;

import java.awt.Color;

/** Makes the buttons that show one stat of a colony: its name above, its value below. */
public class StatButtonFactory {
	/** A stat's name over its value, on a box in the colour; it brightens under the mouse. */
	private static class StatPanel extends ButtonRenderer.GlowingPanel {
		private Color color;
		private TextLabel name;
		private TextLabel value;

		StatPanel(String label, String value, Color color, Color valueColor) {
			this.color = color;
			name = new TextLabel(label, "graphics/fonts/orbitron12condensed.fnt", color, true);
			name.setAlignment(Alignment.LMID);
			this.value = new TextLabel(value, "graphics/fonts/insignia21LTaa.fnt", valueColor, true);
			this.value.setAlignment(Alignment.LMID);
			add(name).inTL(5, 2);
			add(this.value).inBL(5, 2);
		}

		@Override
		public void sizeChanged(float width, float height) {
			super.sizeChanged(width, height);
			// The labels are 10 narrower, for the 5-pixel inset on each side.
			name.setSize(width - 10, 15);
			value.setSize(width - 10, 24);
		}

		@Override
		protected void renderImpl(float alpha) {
			// The fill is the colour at a fifth of each channel, e.g. (200, 100, 50) gives (40,
			// 20, 10), at alpha 200 of 255.
			GraphicsPrimitives.fillPanel(getPosition(), new Color(color.getRed() / 5, color.getGreen() / 5, color.getBlue() / 5, 200), alpha);
			// Border alpha runs from half at no glow to full at glowAmount 1.
			GraphicsPrimitives.drawDoubleBorder(getPosition().getX(), getPosition().getY(), getWidth(), getHeight(), alpha * (0.5f + glowAmount * 0.5f), color);
			super.renderImpl(alpha);
		}
	}

	public static Button createButton(String label, String value, Color color, Color valueColor) {
		return ButtonFactory.createCustomButton(new StatPanel(label, value, color, valueColor), null);
	}
}
