/*
 * Draws the sector as a node per star system, scaled to fit the panel, and a pulsing link from the
 * player's current location to an entity's system. The constructor finds the systems' bounds and
 * places the nodes once. `showLinkTo` rebuilds the link on demand, and `advanceImpl` animates it.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignPlanet;
import com.fs.starfarer.campaign.StarSystem;
import com.fs.starfarer.campaign.ui.pulse.StarLinkHighlight;
import com.fs.starfarer.campaign.ui.pulse.StarNode;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.ui.UIPanel;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

/**
 * The intel tab's map of the sector: a node for each star system, placed as on the hyperspace
 * map, and a pulsing link from the player's system to the system of the intel item shown.
 */
public class IntelMapPanel extends UIPanel implements SectorMapAPI {
	private CampaignEngine engine;
	/**
	 * Keyed by system, so `showLinkTo` can look up nodes by an entity's containing location.
	 */
	private Map<LocationAPI, StarNode> nodes = new LinkedHashMap<LocationAPI, StarNode>();
	private StarLinkHighlight link;

	public IntelMapPanel(CampaignEngine engine, float width, float height) {
		this.engine = engine;
		setSize(width, height);
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (StarSystemAPI system : engine.getStarSystems()) {
			Vector2f loc = ((StarSystem) system).getLocation();
			minX = Math.min(minX, loc.x);
			minY = Math.min(minY, loc.y);
			maxX = Math.max(maxX, loc.x);
			maxY = Math.max(maxY, loc.y);
		}
		// One scale for both axes keeps the map's proportions, chosen so the wider axis fits in
		// the width less 100 and the height less 60. At 800×400 with systems spanning 20000×10000,
		// that is min(700/20000, 340/10000) = 0.034. The max with 1 keeps a single system, or a
		// row of them, from dividing by zero.
		float scale = Math.min((width - 100) / Math.max(1f, maxX - minX), (height - 60) / Math.max(1f, maxY - minY));
		for (StarSystemAPI system : engine.getStarSystems()) {
			StarSystem starSystem = (StarSystem) system;
			// Takes the system's first planet entity as its star, so every system needs at least
			// one.
			CampaignPlanet star = starSystem.getEntities(CampaignPlanet.class).get(0);
			StarNode node = new StarNode(star, starSystem.getName());
			Vector2f loc = starSystem.getLocation();
			// Offsets are measured from the bottom-left, 10 in from each edge.
			add(node).inBL(10 + (loc.x - minX) * scale, 10 + (loc.y - minY) * scale);
			nodes.put(starSystem, node);
		}
	}

	/** Links the player's system to the entity's, pulsing; none for null or an entity in no system. */
	public void showLinkTo(SectorEntityToken entity) {
		// Any old link is cleared first, so no link at all is left when the new one can't be made.
		link = null;
		StarNode from = nodes.get(engine.getCurrentLocation());
		// Locations that are not star systems have no node, so the lookup gives null and no link
		// is drawn.
		StarNode to = entity == null ? null : nodes.get(entity.getContainingLocation());
		if (from == null || to == null) return;
		link = new StarLinkHighlight(from, to, UiColors.highlightColor);
		link.activate();
	}

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		if (link != null) link.advanceBounce(amount);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		GraphicsPrimitives.fillPanel(getPosition(), new Color(0, 10, 25, 220), alphaMult);
		GraphicsPrimitives.drawDoubleBorder(getPosition().getX(), getPosition().getY(), getWidth(), getHeight(), alphaMult, UiColors.LINE_COLOR);
		if (link != null) link.draw(alphaMult);
		super.renderImpl(alphaMult);
	}
}
