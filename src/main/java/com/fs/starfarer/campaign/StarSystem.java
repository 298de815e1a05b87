/*
 * A named location that places itself at the given hyperspace coordinates and is not hyperspace;
 * initStar builds a star body and adds it to the system's entities.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.StarSystemAPI;

import java.awt.Color;

/** A star system, placed on the hyperspace map. */
public class StarSystem extends BaseLocation implements StarSystemAPI {
	public StarSystem(String name, float x, float y) {
		super(name);
		getLocation().set(x, y);
	}

	public boolean isHyperspace() {
		return false;
	}

	/** Adds the star at the system's centre. */
	public CampaignPlanet initStar(String name, String spriteName, Color color, float radius) {
		CampaignPlanet star = new CampaignPlanet(name, spriteName, color, radius, true);
		// The star joins the system's entities like any other body and is also returned to the
		// caller.
		addEntity(star);
		return star;
	}
}
