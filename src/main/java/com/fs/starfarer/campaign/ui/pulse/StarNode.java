/*
 * An 80 by 40 panel with the star's name along its bottom and a dot at the panel's centre in the
 * star spec's icon colour.
 */
package com.fs.starfarer.campaign.ui.pulse;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.CampaignPlanet;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;

/** A star on a map of the sector: a dot in the star's colour, with its name under it. */
public class StarNode extends UIPanel {
	CampaignPlanet star;

	public StarNode(CampaignPlanet star, String name) {
		this.star = star;
		setSize(80, 40);
		TextLabel label = new TextLabel(name, "graphics/fonts/orbitron12condensed.fnt", UiColors.TEXT_COLOR, true);
		label.setAlignment(Alignment.MID);
		label.setSize(80, 16);
		add(label).inBL(0, 0);
	}

	public float getCenterX() {
		// getCenterX and getCenterY give the panel's centre, where renderImpl draws the dot.
		return getPosition().getCenterX();
	}

	public float getCenterY() {
		return getPosition().getCenterY();
	}

	@Override
	protected void renderImpl(float alphaMult) {
		GraphicsPrimitives.drawArcStrip(getCenterX(), getCenterY(), 6f, 6f, 0f, 359.9f, star.getSpec().getIconColor(), alphaMult, false);
		// The dot is drawn first, so the name label lies over it.
		super.renderImpl(alphaMult);
	}
}
