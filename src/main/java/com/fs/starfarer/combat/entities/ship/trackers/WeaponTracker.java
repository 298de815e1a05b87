/*
 * Tracks one weapon mount on a ship. Facing is kept relative to the hull, and aim turns it at most
 * turnRate per second toward the target, clamped to the slot's arc. getFacing, getLocation and
 * getWorldPoint convert this into world terms using the ship's facing and position. Charge state,
 * charge level and the firing flag are set from outside and only stored here, with the charge
 * level clamped to 0 to 1.
 */
package com.fs.starfarer.combat.entities.ship.trackers;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.WeaponSlotSpec;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * A weapon's mount: the way it faces, turning toward its aim within the slot's arc, and where it
 * is in its firing cycle (charging up, firing, charging down, cooling down).
 */
public class WeaponTracker {
	private Ship ship;
	private WeaponSlotSpec slot;
	/** The way the weapon faces relative to the hull, so it turns with the ship. */
	private float facing;
	/**
	 * Default turn rate per second until setTurnRate changes it.
	 */
	private float turnRate = 60f;
	private ChargeState state = ChargeState.IDLE;
	private float chargeLevel;
	private boolean firing;

	public WeaponTracker(Ship ship, WeaponSlotSpec slot) {
		this.ship = ship;
		this.slot = slot;
		// Starts pointing at the middle of the slot's arc.
		this.facing = slot.getAngle();
	}

	/** The way the weapon faces, in the world. */
	public float getFacing() {
		return Utils.normalizeAngle(ship.getFacing() + facing);
	}

	public void setTurnRate(float turnRate) {
		this.turnRate = turnRate;
	}

	/** The mount's place in the world. */
	public Vector2f getLocation() {
		Vector2f loc = slot.computeRelativePosition(ship.getFacing(), null);
		loc.translate(ship.getLocation().x, ship.getLocation().y);
		return loc;
	}

	/** A point given relative to the mount (x along its facing), in the world. */
	public Vector2f getWorldPoint(Vector2f offset) {
		Vector2f p = Utils.rotate(offset, getFacing());
		Vector2f loc = getLocation();
		p.translate(loc.x, loc.y);
		return p;
	}

	/** Turns toward the target point at the turn rate, keeping within the slot's arc. */
	public void aim(Vector2f target, float amount) {
		float mid = slot.getAngle();
		// With no target the mount returns to the arc's middle. Otherwise the bearing to the
		// target is made relative to the hull.
		float want = target == null ? mid : Utils.getAngle(getLocation(), target) - ship.getFacing();
		float fromMid = Utils.getAngleDiff(mid, want);
		float half = slot.getArc() / 2f;
		// The aim is clamped to the arc: with a 90 arc, a target 70 off the middle is aimed at 45
		// off.
		if (fromMid > half) fromMid = half;
		if (fromMid < -half) fromMid = -half;
		float diff = Utils.getAngleDiff(facing, mid + fromMid);
		// Turns at most turnRate × amount toward the clamped aim without overshooting; rate 60
		// over 0.1 s moves 6.
		float step = Math.min(Math.abs(diff), turnRate * amount);
		facing = Utils.normalizeAngle(facing + Math.signum(diff) * step);
	}

	/** Whether the weapon points within the given angle of the target. */
	public boolean isAimedAt(Vector2f target, float tolerance) {
		// Compares the world facing with the bearing from the mount to the target; a null target
		// always gives false.
		return target != null && Math.abs(Utils.getAngleDiff(getFacing(), Utils.getAngle(getLocation(), target))) <= tolerance;
	}

	public ChargeState getState() {
		return state;
	}

	public void setState(ChargeState state) {
		this.state = state;
	}

	/** 0 idle, rising to 1 when fully charged, falling back as it charges down. */
	public float getChargeLevel() {
		return chargeLevel;
	}

	public void setChargeLevel(float chargeLevel) {
		this.chargeLevel = Math.max(0f, Math.min(1f, chargeLevel));
	}

	/** Whether the weapon is told to fire this frame. */
	public boolean isFiring() {
		return firing;
	}

	public void setFiring(boolean firing) {
		this.firing = firing;
	}
}
