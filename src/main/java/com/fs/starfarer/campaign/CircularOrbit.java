/*
 * Keeps an entity on a circle around its focus. setEntity places it at the stored angle right
 * away. Each advance turns the angle by the share of a period that the elapsed time makes in days,
 * then places the entity again from the focus's current location, so a moving focus carries the
 * orbit with it.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;

import java.io.Serializable;

/** Carries an entity around its focus at a fixed distance, once every so many days. */
public class CircularOrbit implements OrbitAPI, Serializable {
	private SectorEntityToken focus;
	private SectorEntityToken entity;
	private float angle;
	private float radius;
	private float periodDays;

	public CircularOrbit(SectorEntityToken focus, float angle, float radius, float periodDays) {
		this.focus = focus;
		this.angle = angle;
		this.radius = radius;
		this.periodDays = periodDays;
	}

	public SectorEntityToken getFocus() {
		return focus;
	}

	public void setEntity(SectorEntityToken entity) {
		this.entity = entity;
		// Placing at once puts the entity on its orbit before the first advance.
		place();
	}

	public void advance(float amount) {
		float days = CampaignEngine.getInstance().getClock().convertToDays(amount);
		// The angle grows by a full turn per period: with a 30-day period, 3 days add 36 degrees,
		// and the modulo keeps the angle under 360.
		angle = (angle + 360f * days / periodDays) % 360f;
		place();
	}

	private void place() {
		double rad = Math.toRadians(angle);
		entity.getLocation().set(focus.getLocation().x + (float) Math.cos(rad) * radius,
				focus.getLocation().y + (float) Math.sin(rad) * radius);
	}
}
