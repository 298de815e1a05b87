/*
 * Holds one crew count for a ship, which addCrew adds to and setCrew replaces.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.fleet.CrewCompositionAPI;

import java.io.Serializable;

/** The crew aboard a ship. */
public class CrewComposition implements CrewCompositionAPI, Serializable {
	private float crew;

	public void addCrew(float crew) {
		this.crew += crew;
	}

	public float getCrew() {
		return crew;
	}

	public void setCrew(float crew) {
		this.crew = crew;
	}
}
