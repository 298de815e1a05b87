/*
 * Wraps a text label in a glowing panel so it can serve as a silent, quick-mode button. Each
 * frame, the glow amount held by the parent class becomes an additive white tint on the label.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.ButtonRenderer;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class GlowingLabel extends ButtonRenderer.GlowingPanel {

	private List<com.fs.starfarer.ui.TextLabel> labels = new ArrayList<com.fs.starfarer.ui.TextLabel>();
	
	public static Button wrap(com.fs.starfarer.ui.TextLabel label) {
		// The panel becomes the button's renderer and its custom data. All three sounds are
		// switched off and the button is sized to the label.
		GlowingLabel o = new GlowingLabel(label);
		Button button = com.fs.starfarer.ui.ButtonFactory.createCustomButton(o, null);
		button.setButtonPressedSound(null);
		button.setButtonDisabledPressedSound(null);
		button.setMouseOverSound(null);
		button.setQuickMode(true);
		button.setCustomData(o);
		button.setSize(label.getWidth(), label.getHeight());
		return button;
	}
	
	public com.fs.starfarer.ui.TextLabel getLabel() {
		// The constructor adds exactly one label, so this is that label.
		return labels.get(0);
	}
	
	public GlowingLabel(com.fs.starfarer.ui.TextLabel label) {
		add(label).inTL(0, 0);
		labels.add(label);
		
		setSize(label.getWidth(), label.getHeight());
	}

	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
	}

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		super.processInputImpl(events);
	}

	@Override
	protected void renderImpl(float alpha) {
		if (glowAmount > 0) {
			// The tint alpha is 0.33 times the glow, so a glow of 0.5 gives 0.165. At zero glow
			// the tint is cleared so no tint is left over.
			Color c = ColorUtil.withAlpha(Color.white, 0.33f * glowAmount);
			for (com.fs.starfarer.ui.TextLabel l : labels) {
				l.setAdditiveColor(c);
			}
		} else {
			for (com.fs.starfarer.ui.TextLabel l : labels) {
				l.setAdditiveColor(null);
			}
		}
		super.renderImpl(alpha);
	}
}
