/*
 * Draws a fleet member's card as a `ButtonRenderer`: a dark fill, a hover or highlight wash, a
 * double border, the ship's short name and a preview of the ship. The owning button passes its
 * position and hover progress on every frame. `setColorOverride` and `applyDisabledLook` change
 * how later frames look.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.ui.ButtonRenderer;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UiCallbacks;
import com.fs.starfarer.ui.UiComponent;
import com.fs.starfarer.ui.display.ShipPreview;

import java.awt.Color;

/**
 * A fleet member's card: a frame lit under the mouse, the ship's name and hull at the top and the
 * ship in the middle. A disabled card is grey.
 */
public class FleetMemberButtonRenderer implements ButtonRenderer {
	private FleetMember member;
	private ShipPreview shipDisplay;
	private TextLabel name;
	private Color colorOverride;
	private boolean disabledLook;

	public FleetMemberButtonRenderer(FleetMember member) {
		this.member = member;
		shipDisplay = new ShipPreview(member);
		name = new TextLabel(member.getShortName(), "graphics/fonts/orbitron12condensed.fnt", UiColors.TEXT_COLOR, true);
		name.setAlignment(Alignment.MID);
	}

	public ShipPreview getShipDisplay() {
		return shipDisplay;
	}

	/** Draws the frame and text in the colour in place of the usual. */
	public void setColorOverride(Color colorOverride) {
		this.colorOverride = colorOverride;
		// The name takes the override at once; the frame and hover wash pick it up in `render`.
		name.setColor(colorOverride);
	}

	/** Greys the ship and dims the card. */
	public void applyDisabledLook() {
		disabledLook = true;
		shipDisplay.setTintColor(new Color(120, 120, 120));
	}

	public void render(UiComponent pos, float alphaMult, float progress, boolean highlight, boolean highlighted, UiCallbacks.Callback callback) {
		// A disabled card draws everything at half the alpha it is given.
		float alpha = alphaMult * (disabledLook ? 0.5f : 1f);
		Color line = colorOverride != null ? colorOverride : UiColors.LINE_COLOR;
		GraphicsPrimitives.fillPanel(pos, new Color(0, 20, 40, 200), alpha);
		if (progress > 0 || highlighted) {
			// The wash uses the line colour at alpha 40, scaled by the larger of hover progress
			// and 1 when highlighted. Hover progress 0.3 without highlight gives 0.3; highlighted
			// gives 1.
			GraphicsPrimitives.fillPanel(pos, new Color(line.getRed(), line.getGreen(), line.getBlue(), 40), alpha * Math.max(progress, highlighted ? 1f : 0f));
		}
		// The border fades from 0.6 at rest to 1 at full hover.
		GraphicsPrimitives.drawDoubleBorder(pos.getX(), pos.getY(), pos.getWidth(), pos.getHeight(), alpha * (0.6f + 0.4f * progress), line);
		// The label is placed again every frame because the card's bounds come from the button on
		// each call. It goes in a 20-pixel strip at the card's top edge.
		name.getPosition().inBL(pos.getX(), pos.getY() + pos.getHeight() - 20f);
		name.setSize(pos.getWidth(), 16f);
		name.render(alpha);
		// The ship fills the card inset 10 at the sides, 25 from the bottom and 30 from the top,
		// which leaves the name strip clear.
		shipDisplay.render(pos.getX() + 10f, pos.getY() + 25f, pos.getWidth() - 20f, pos.getHeight() - 55f, alpha);
	}
}
