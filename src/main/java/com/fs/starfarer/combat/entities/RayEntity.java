/*
 * Holds the state that beam-style weapon lines share: two end points, a per-second DamageInfo
 * built on first use, and an expiry flag. Subclasses supply the ship, the weapon, the per-frame
 * advance and cleanup. The ray pushes nothing and ignores hit reports.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.systems.Weapon;

import org.lwjgl.util.vector.Vector2f;

/**
 * A line from a weapon that damages the first thing along it. Its end is set each frame to its full
 * length, then shortened to what it hits.
 */
public abstract class RayEntity implements BeamLike {
	private Vector2f from = new Vector2f();
	private Vector2f to = new Vector2f();
	private DamageInfo rayDamage;
	private boolean expired;

	public abstract ShipAPI getShip();

	public abstract void advance(float amount);

	public abstract void cleanup();

	public Vector2f getFrom() {
		return from;
	}

	public Vector2f getTo() {
		return to;
	}

	public void setFromTo(Vector2f from, Vector2f to) {
		// Copies the coordinates in, so the caller's vectors stay free to change.
		this.from.set(from);
		this.to.set(to);
	}

	/** The ship that fires the ray. */
	public Ship getRaySource() {
		return (Ship) getShip();
	}

	/** The ray's damage per second; its multiplier and duration are set as it deals damage. */
	public DamageInfo getRayDamage() {
		// Built once and reused, so a multiplier or duration set for one hit stays until it is set
		// again. By the first call, getWeapon must return a Weapon and that weapon's ship must
		// exist.
		if (rayDamage == null) {
			Weapon weapon = (Weapon) getWeapon();
			rayDamage = new DamageInfo(weapon.getSpec().getDamagePerSecond(), true, weapon.getDamageType(), weapon.getShip().getStats());
		}
		return rayDamage;
	}

	public DamageInfo getDamageInfo() {
		return getRayDamage();
	}

	public float getImpactMass() {
		return 0f;
	}

	public void notifyDealtDamage(Vector2f point, DamageResult result, CombatEntity target) {
	}

	public boolean isExpired() {
		return expired;
	}

	public void expire() {
		// Nothing clears the flag again.
		expired = true;
	}
}
