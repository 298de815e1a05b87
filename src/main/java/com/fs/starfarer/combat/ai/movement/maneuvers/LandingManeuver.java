/*
 * Takes a fighter into a carrier's bay in two phases. advance starts landing once the fighter is
 * close enough to the bay. From then on, execute pins the fighter to the bay's location and the
 * carrier's velocity each frame instead of steering it.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.parts.FighterBay;
import com.fs.starfarer.prototype.Utils;

/**
 * Brings a fighter down in its carrier's bay: it flies to the bay and keeps pace with the carrier,
 * and sets down once over the bay.
 */
public class LandingManeuver implements Maneuver {
	/** How near the bay the fighter must be to set down. */
	public static final float LANDING_DISTANCE = 50f;

	private Ship ship;
	private Ship carrier;
	private FighterBay bay;

	public LandingManeuver(Ship ship, Ship carrier, FighterBay bay) {
		this.ship = ship;
		this.carrier = carrier;
		this.bay = bay;
	}

	public void advance(float amount) {
		// The allowed gap grows with the carrier: LANDING_DISTANCE plus a quarter of its collision
		// radius, 50 + 100 = 150 for a radius of 400. The isLanding check keeps beginLanding to
		// one call.
		if (!ship.isLanding() && Utils.getDistance(ship.getLocation(), bay.getLocation()) < LANDING_DISTANCE + carrier.getCollisionRadius() * 0.25f) {
			ship.beginLanding();
		}
	}

	public boolean isInterruptible() {
		return true;
	}

	/** Over the bay, holds there with the carrier; else flies to it. */
	public void execute() {
		if (ship.isLanding()) {
			ship.getLocation().set(bay.getLocation());
			ship.getVelocity().set(carrier.getVelocity());
			return;
		}
		FollowTarget.follow(0f, ship, bay.getLocation(), carrier, LANDING_DISTANCE * 0.5f);
	}

	public float getDesiredHeading() {
		return Utils.getAngle(ship.getLocation(), bay.getLocation());
	}

	public float getDesiredFacing() {
		return getDesiredHeading();
	}

	public CombatEntity getTarget() {
		return carrier;
	}
}
