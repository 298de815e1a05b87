/*
 * useAmmo spends rounds. advance refills them in steps of reloadSize each time perSecond × elapsed
 * seconds adds up to 1, and stops once full.
 */
package com.fs.starfarer.combat.entities.ship.trackers;

/**
 * Ammo that may come back over time: every 1 / perSecond seconds, reloadSize more, up to the
 * maximum. A maximum of 0 or less means no ammo is used at all.
 */
public class AmmoTracker {
	private int maxAmmo;
	private int ammo;
	private float perSecond;
	private float reloadSize;
	private float progress;

	public AmmoTracker(int maxAmmo, float perSecond, float reloadSize) {
		this.maxAmmo = maxAmmo;
		this.ammo = maxAmmo;
		this.perSecond = perSecond;
		this.reloadSize = reloadSize;
	}

	public boolean usesAmmo() {
		return maxAmmo > 0;
	}

	public int getAmmo() {
		return ammo;
	}

	public void setAmmo(int ammo) {
		this.ammo = Math.max(0, Math.min(maxAmmo, ammo));
	}

	public int getMaxAmmo() {
		return maxAmmo;
	}

	public float getAmmoPerSecond() {
		return perSecond;
	}

	/** How far the next reload has come, 0 to 1. */
	public float getReloadProgress() {
		return progress;
	}

	/** Spends one; false when there is none to spend. Without ammo, always true. */
	public boolean useAmmo() {
		if (!usesAmmo()) return true;
		if (ammo <= 0) return false;
		ammo--;
		return true;
	}

	public void advance(float amount) {
		// Progress resets whenever the ammo is full, unlimited or not regenerating, so the first
		// reload after a full magazine starts from zero.
		if (!usesAmmo() || perSecond <= 0 || ammo >= maxAmmo) {
			progress = 0;
			return;
		}
		progress += perSecond * amount;
		// A long frame can finish several reloads. Example: perSecond 0.5, reloadSize 3 and a
		// 4-second frame give progress 2, so two reloads of 3 rounds, capped at the maximum.
		while (progress >= 1f && ammo < maxAmmo) {
			progress -= 1f;
			// reloadSize is truncated and raised to at least 1, so a reloadSize of 0.5 still gives
			// 1 round.
			ammo = Math.min(maxAmmo, ammo + Math.max(1, (int) reloadSize));
		}
	}
}
