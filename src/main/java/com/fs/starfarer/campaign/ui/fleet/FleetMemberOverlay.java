/*
 * Draws a one-line status label at the bottom of a fleet member's card and fades the whole overlay
 * in after an animated change. advanceImpl lays the label out against the card's size each frame
 * and steps the fader, and renderImpl scales the alpha by the fader's brightness.
 */
package com.fs.starfarer.campaign.ui.fleet;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;

import java.awt.Color;

/**
 * The status line over a ship's card, such as "Mothballed", at the bottom of the card; a changed
 * status can fade in. The fleet is the card's.
 */
public class FleetMemberOverlay extends UIPanel {
	private FleetMemberView view;
	private FleetData data;
	private TextLabel status;
	private Fader fader = new Fader(1f, 0.5f);

	public FleetMemberOverlay(FleetMemberView view, FleetData data) {
		this.view = view;
		this.data = data;
		status = new TextLabel("", "graphics/fonts/orbitron12condensed.fnt", Color.white, true);
		status.setAlignment(Alignment.MID);
		add(status).inBL(0, 5);
	}

	/** The status shown, or null for none. */
	public String getStatusText() {
		// An empty label reads as null.
		return status.getText().isEmpty() ? null : status.getText();
	}

	/** Shows the status in the colour; null shows none. Animated, a changed status fades in. */
	public void setStatusText(String text, Color color, boolean animate) {
		String old = status.getText();
		status.setText(text);
		if (color != null) status.setColor(color);
		// Only a changed text restarts the fade; a null colour keeps the old one.
		if (animate && !status.getText().equals(old)) fader.forceOut();
	}

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		// The overlay is centred on the card, so the card's bottom is half the difference up.
		status.setSize(view.getWidth(), 15);
		// E.g. an overlay 220 by 200 over a card 200 by 160 puts the label at x 10, y 20 + 5 = 25.
		status.getPosition().inBL((getWidth() - view.getWidth()) / 2f, (getHeight() - view.getHeight()) / 2f + 5f);
		// Called every frame, this brings a forced-out status back in.
		fader.fadeIn();
		fader.advance(amount);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		super.renderImpl(alphaMult * fader.getBrightness());
	}
}
