package com.fs.starfarer.campaign.fleet;

/** The crew aboard a ship. */
public class CrewComposition {
	private float crew;

	public void addCrew(float crew) {
		this.crew += crew;
	}
}
