/*
 * Keeps a ship's current and hard flux against the capacity in the ship's stats, with hard flux
 * held at or below current flux. increaseFlux adds flux, and an overflow may start an overload.
 * advance runs each frame with whether the shield is up: it either counts an overload down or
 * dissipates flux, then clears the one-frame dissipation blocks. ventFlux starts venting, which
 * doubles the rate and drains hard flux as well until the ship is empty.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.combat.entities.Ship;

/**
 * A ship's flux. Firing and shielding raise it; soft flux dissipates each second, hard flux (from
 * shield hits and some systems) only while the shield is down. Venting dumps it all at twice the
 * rate but leaves the ship defenceless; flux past the capacity overloads the ship for a while.
 */
public class FluxTracker {
	public static final float OVERLOAD_TIME = 4f;
	public static final float VENT_RATE_MULT = 2f;

	private Ship ship;
	private float currFlux;
	private float hardFlux;
	private float overloadTimeRemaining;
	private boolean venting;
	private boolean canDissipate = true;
	private boolean canDissipateHard = true;

	public FluxTracker(Ship ship) {
		this.ship = ship;
	}

	public float getMaxFlux() {
		return ship.getStats().getFluxCapacity().getModifiedValue();
	}

	public float getCurrFlux() {
		return currFlux;
	}

	public void setCurrFlux(float currFlux) {
		this.currFlux = Math.max(0f, currFlux);
		// Lowering current flux pulls hard flux down with it, keeping hard flux within current
		// flux.
		if (hardFlux > this.currFlux) hardFlux = this.currFlux;
	}

	public float getHardFlux() {
		return hardFlux;
	}

	public void setHardFlux(float hardFlux) {
		// Hard flux is clamped between 0 and current flux, so when setting both, set current flux
		// first.
		this.hardFlux = Math.max(0f, Math.min(hardFlux, currFlux));
	}

	/** 0 when empty, 1 at capacity. */
	public float getFluxLevel() {
		float max = getMaxFlux();
		return max <= 0 ? 0f : Math.min(1f, currFlux / max);
	}

	public float getHardFluxLevel() {
		float max = getMaxFlux();
		return max <= 0 ? 0f : Math.min(1f, hardFlux / max);
	}

	/** Flux dissipated per second: the ship's, doubled while venting. */
	public float getDissipationRate() {
		float rate = ship.getStats().getFluxDissipation().getModifiedValue();
		return venting ? rate * VENT_RATE_MULT : rate;
	}

	/**
	 * Adds flux. With failIfOverCapacity, flux that would not fit is refused (false returned) and
	 * nothing is added; otherwise what overflows overloads the ship if canOverload, or is dropped.
	 * Flux is refused while overloaded or venting unless allowWhileVenting.
	 */
	public boolean increaseFlux(float amount, boolean failIfOverCapacity, boolean canOverload, boolean hard, boolean allowWhileVenting) {
		if (amount <= 0) return true;
		// The check covers overloads as well as venting, so an overloaded ship refuses flux too
		// and false is returned.
		if (!allowWhileVenting && isOverloadedOrVenting()) return false;
		float max = getMaxFlux();
		if (currFlux + amount > max) {
			if (failIfOverCapacity) return false;
			// Only the room that was left counts as hard. At 900 of 1000 with 300 hard, adding 200
			// hard flux gives 400 hard and 1000 total.
			if (hard) hardFlux = Math.min(max, hardFlux + Math.max(0f, max - currFlux));
			currFlux = max;
			// Without canOverload the overflow is simply dropped, but true is still returned.
			if (canOverload) beginOverload();
			return true;
		}
		currFlux += amount;
		if (hard) hardFlux += amount;
		return true;
	}

	public void beginOverload() {
		// A running overload is not restarted, so repeated overflows do not extend it.
		if (isOverloaded()) return;
		// Overloading ends any vent.
		venting = false;
		overloadTimeRemaining = OVERLOAD_TIME;
	}

	public boolean isOverloaded() {
		return overloadTimeRemaining > 0;
	}

	public float getOverloadTimeRemaining() {
		return overloadTimeRemaining;
	}

	public boolean isVenting() {
		return venting;
	}

	/** Starts venting, unless overloaded or already empty. */
	public void ventFlux() {
		if (isOverloadedOrVenting() || currFlux <= 0) return;
		venting = true;
	}

	public boolean isOverloadedOrVenting() {
		return isOverloaded() || venting;
	}

	/** How long venting the current flux takes. */
	public float getTimeToVent() {
		float rate = ship.getStats().getFluxDissipation().getModifiedValue() * VENT_RATE_MULT;
		// Always uses the venting rate, even when not venting. 2000 flux at 200 dissipation takes
		// 2000 / 400 = 5 seconds.
		return rate <= 0 ? 0f : currFlux / rate;
	}

	public void setCanDissipateThisFrame(boolean canDissipate) {
		this.canDissipate = canDissipate;
	}

	public void setCanDissipateHardFluxThisFrame(boolean canDissipateHard) {
		this.canDissipateHard = canDissipateHard;
	}

	/**
	 * Dissipates the frame's flux: hard flux only while the shield is down (or while venting), soft
	 * flux first. An overload runs its time out, then the flux is dumped.
	 */
	public void advance(float amount, boolean shieldUp) {
		if (overloadTimeRemaining > 0) {
			overloadTimeRemaining -= amount;
			if (overloadTimeRemaining <= 0) {
				overloadTimeRemaining = 0;
				// When the overload runs out, flux is cut to at most half the capacity, and hard
				// flux to at most that.
				currFlux = Math.min(currFlux, getMaxFlux() * 0.5f);
				hardFlux = Math.min(hardFlux, currFlux);
			}
		} else if (canDissipate || venting) {
			float dissipated = getDissipationRate() * amount;
			float soft = currFlux - hardFlux;
			// Soft flux drains first, and only what is left of the frame's dissipation reaches
			// hard flux. Example: rate 100 over 0.5 s gives 50; with 30 soft, the 30 soft goes and
			// then up to 20 hard.
			float fromSoft = Math.min(soft, dissipated);
			currFlux -= fromSoft;
			dissipated -= fromSoft;
			// Hard flux drains only with the shield down and not blocked this frame, or while
			// venting regardless of either.
			if ((!shieldUp && canDissipateHard) || venting) {
				float fromHard = Math.min(hardFlux, dissipated);
				hardFlux -= fromHard;
				currFlux -= fromHard;
			}
			// Venting stops by itself once the flux reaches zero.
			if (venting && currFlux <= 0) venting = false;
		}
		// The blocks last one frame, so they must be set again before each advance to stay in
		// force.
		canDissipate = true;
		canDissipateHard = true;
	}
}
