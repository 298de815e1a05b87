package com.fs.starfarer.campaign.fleet;

import java.io.Serializable;

/** The crew aboard a ship. */
public class CrewComposition implements Serializable {
	private float crew;

	public void addCrew(float crew) {
		this.crew += crew;
	}
}
