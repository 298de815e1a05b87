package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.StarSystemAPI;

import java.awt.Color;

/** A star system, placed on the hyperspace map. */
public class StarSystem extends BaseLocation implements StarSystemAPI {
	private CampaignPlanet star;

	public StarSystem(String name, float x, float y) {
		super(name);
		getLocation().set(x, y);
	}

	public boolean isHyperspace() {
		return false;
	}

	public CampaignPlanet getStar() {
		return star;
	}

	/** Adds the star at the system's centre; the system's other entities are lit by it. */
	public CampaignPlanet initStar(String name, String spriteName, Color color, float radius) {
		star = new CampaignPlanet(name, spriteName, color, radius, true);
		addEntity(star);
		return star;
	}
}
