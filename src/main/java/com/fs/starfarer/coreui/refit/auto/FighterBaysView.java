/*
 * Draws a row of square boxes, one for each fighter bay of a hull variant. syncWithVariant copies
 * the wing id of every bay into a list, and renderImpl walks that list each frame, drawing the
 * optional frame and the wing's hull sprite from left to right. The list is the only state the two
 * share. The view shows no boxes until syncWithVariant has run, and a later change to the variant
 * appears only after another sync.
 */
package com.fs.starfarer.coreui.refit.auto;

import com.fs.graphics.Sprite;
import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.ui.UIPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * A carrier's fighter bays in a row: a box for each, with the fighter of the wing in it, or empty.
 * The boxes are as big as the size given; outlined, each has a frame.
 */
public class FighterBaysView extends UIPanel {
	private float baySize;
	private boolean outlined;
	private List<String> wings = new ArrayList<String>();

	public FighterBaysView(float baySize, boolean outlined) {
		this.baySize = baySize;
		this.outlined = outlined;
	}

	/** Shows the wings of the hull's bays; the ship, when there is one, is not needed. */
	public void syncWithVariant(ShipAPI ship, HullVariantSpec variant) {
		// A fresh list on each call, so a hull with fewer bays than the last one leaves no stale
		// entries; every bay adds an entry even when its id is null, which keeps the boxes in bay
		// order.
		wings = new ArrayList<String>();
		for (int i = 0; i < variant.getHullSpec().getFighterBays(); i++) {
			wings.add(variant.getWingId(i));
		}
	}

	@Override
	protected void renderImpl(float alphaMult) {
		super.renderImpl(alphaMult);
		float x = getPosition().getX();
		float y = getPosition().getY();
		for (String wingId : wings) {
			if (outlined) {
				GraphicsPrimitives.drawDoubleBorder(x, y, baySize, baySize, alphaMult, UiColors.LINE_COLOR);
			}
			FighterWingSpec wing = SpecStore.getSpec(FighterWingSpec.class, wingId);
			if (wing != null) {
				// The sprite is the hull image of the wing's variant, drawn at 80% of the box and
				// centred, leaving a 10% margin on each side; baySize 40 gives a 32 by 32 sprite
				// centred at x + 20, y + 20.
				Sprite sprite = new Sprite(SpecStore.getSpec(HullVariantSpec.class, wing.getVariantId()).getHullSpec().getSpriteSpec().getSpriteName());
				sprite.setSize(baySize * 0.8f, baySize * 0.8f);
				sprite.setAlphaMult(alphaMult);
				sprite.renderAtCenter(x + baySize / 2f, y + baySize / 2f);
			}
			// Boxes step right by their size plus a 2-pixel gap: with baySize 40, the bays start
			// at x, x + 42 and x + 84.
			x += baySize + 2f;
		}
	}
}
