/*
 * Draws a blueprint item as three layers over the same rectangle: a background card, the hull
 * named by the stack's data, and scanlines on top. init must run before render, because render
 * reads the hull id that init stores.
 */
package data.campaign.econ.items;

import com.fs.starfarer.api.campaign.SpecialItemPlugin;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;

import java.awt.Color;

/**
 * A ship's blueprint: a dark card with the hull's outline on it, under scanlines. The stack's data
 * is the hull's id.
 */
public class ShipBlueprintItem implements SpecialItemPlugin {
	private String hullId;

	public void init(CargoItemStack stack) {
		hullId = stack.getData();
	}

	public void render(float x, float y, float w, float h, float alphaMult, float glowMult, SpecialItemRendererAPI renderer) {
		// The corners go bottom-left, top-left, top-right, bottom-right, and all three layers use
		// them.
		float x1 = x, y1 = y, x2 = x, y2 = y + h, x3 = x + w, y3 = y + h, x4 = x + w, y4 = y;
		Color bg = new Color(20, 60, 80, 255);
		renderer.renderBGWithCorners(bg, x1, y1, x2, y2, x3, y3, x4, y4, alphaMult, glowMult, false);
		// The id comes from the stack's data, for instance the harrier blueprint that SectorGen
		// adds.
		renderer.renderShipWithCorners(hullId, new Color(120, 230, 255, 255), x1, y1, x2, y2, x3, y3, x4, y4, alphaMult, glowMult, false);
		renderer.renderScanlinesWithCorners(x1, y1, x2, y2, x3, y3, x4, y4, alphaMult, false);
	}
}
