/*
 * A named map entity of a given radius with a light blue indicator, holding the destinations it
 * leads to in the order they were added.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.JumpPointAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/** A jump point: a ring on the map that leads to its destinations. */
public class JumpPoint extends BaseCampaignEntity implements JumpPointAPI {
	private List<JumpDestination> destinations = new ArrayList<JumpDestination>();
	private boolean starAnchor;

	public JumpPoint(String name, float radius) {
		super(null);
		setName(name);
		setRadius(radius);
		getIndicator().setColors(new Color(120, 200, 255, 255), null, 0);
	}

	public List<JumpDestination> getDestinations() {
		// The list itself is returned, so callers can add to it directly as well as through
		// addDestination.
		return destinations;
	}

	public void addDestination(JumpDestination destination) {
		destinations.add(destination);
	}

	/** Whether the point is the one at a star's place in hyperspace, which fleets don't plan by. */
	public boolean isStarAnchor() {
		return starAnchor;
	}
}
