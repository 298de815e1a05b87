/*
 * Estimates how much damage will reach one ship within a look-ahead window, and how soon the first
 * hit comes. Each update rebuilds the totals from two optional scans. One adds the shots and
 * missiles whose current course crosses the ship's collision circle, using timeToHit. The other
 * adds enemy weapons by the DPS they could deliver once in range. Callers set the window, cooldown
 * and system state first, then call update; the getters return that update's results until the
 * next one.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.entities.DamagingEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.prototype.Utils;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * The damage coming at a ship: shots and missiles on a course to hit it, and (if asked) enemy
 * ships that can bring their guns to bear, within a time window. It sets HAS_INCOMING_DAMAGE.
 */
public class DangerTracker {
	/** How long the tracker looks ahead when nobody sets a window, in seconds. */
	public static final float DEFAULT_WINDOW = 2f;
	/** What "no danger in sight" counts as, in seconds. */
	public static final float SAFE_TIME = 1000f;

	private Ship ship;
	private ShipwideAIFlags flags;
	private float range;
	private float timeWindow = DEFAULT_WINDOW;
	private float cooldown;
	private boolean includeProjectiles = true;
	private boolean includeShips;
	private boolean systemOn;
	private float incomingDamage;
	private float incomingDps;
	private float safeTime = SAFE_TIME;

	public DangerTracker(Ship ship, ShipwideAIFlags flags) {
		this(ship, flags, 3000f);
	}

	/** range: how far from the ship shots and ships are looked at. */
	public DangerTracker(Ship ship, ShipwideAIFlags flags, float range) {
		this.ship = ship;
		this.flags = flags;
		this.range = range;
	}

	public void setIncludeProjectiles(boolean includeProjectiles) {
		this.includeProjectiles = includeProjectiles;
	}

	public void setIncludeShips(boolean includeShips) {
		this.includeShips = includeShips;
	}

	/** How far ahead to look, in seconds. */
	public void setTimeWindow(float timeWindow) {
		this.timeWindow = timeWindow;
	}

	/** The time the ship's defense takes to come back once used: the tracker looks at least that far ahead. */
	public void setCooldown(float cooldown) {
		this.cooldown = cooldown;
	}

	/** The defense is on now: shots already under way are all that can hurt the ship soon. */
	public void setSystemOn(boolean systemOn) {
		this.systemOn = systemOn;
	}

	/** The tracker is put to use: it takes a fresh look. */
	public void setActive(boolean active) {
		if (active) update();
	}

	/** Looks again at what is coming at the ship. */
	public void update() {
		// With the defense on, only the plain window matters. Otherwise the window is stretched to
		// the cooldown, so a window of 2 and a cooldown of 5 look 5 seconds ahead.
		float window = systemOn ? timeWindow : Math.max(timeWindow, cooldown);
		incomingDamage = 0f;
		// Totals restart every update, so a threat that has passed no longer counts.
		safeTime = SAFE_TIME;
		CombatEngine engine = CombatEngine.getInstance();
		if (includeProjectiles) {
			List<DamagingEntity> shots = engine.getObjects().getList(DamagingEntity.class);
			for (DamagingEntity shot : shots) {
				if (!(shot instanceof CombatEntity)) continue;
				CombatEntity e = (CombatEntity) shot;
				// Same-side shots and shots without a weapon are skipped, because damage is read
				// from the weapon's spec.
				if (e.getOwner() == ship.getOwner() || shot.getWeapon() == null) continue;
				if (Utils.getDistance(e.getLocation(), ship.getLocation()) > range) continue;
				float time = timeToHit(e.getLocation(), e.getVelocity());
				// A shot that misses (−1) or hits after the window ends adds nothing.
				if (time < 0 || time > window) continue;
				incomingDamage += shot.getWeapon().getSpec().getDerivedStats().getDamagePerShot();
				safeTime = Math.min(safeTime, time);
			}
		}
		if (includeShips) {
			List<Ship> ships = engine.getObjects().getList(Ship.class);
			for (Ship other : ships) {
				// Wrecks, same-side ships and owner 100 are skipped before any weapon is looked
				// at.
				if (other.isHulk() || other.getOwner() == ship.getOwner() || other.getOwner() == 100) continue;
				float dist = Utils.getDistance(other.getLocation(), ship.getLocation());
				if (dist > range) continue;
				for (Weapon w : other.getUsableWeapons()) {
					float gap = dist - ship.getCollisionRadius() - w.getRange();
					// Closing speed is floored at 1, so a ship that is still or drawing away is
					// treated as closing at 1 unit per second. It then counts only if its gap is
					// within the window.
					float closing = Math.max(1f, CombatAIUtils.getClosingSpeed(other, ship));
					float time = gap <= 0 ? 0f : gap / closing;
					if (time > window) continue;
					// Each weapon adds its DPS for the part of the window left after it reaches. A
					// gap of 150 closed at 150 takes 1 second, so a 100-DPS gun in a 2-second
					// window adds 100.
					incomingDamage += w.getSpec().getDerivedStats().getDps() * (window - time);
					safeTime = Math.min(safeTime, time);
				}
			}
		}
		// The window is floored at 0.1 to keep the division finite when it is 0.
		incomingDps = incomingDamage / Math.max(0.1f, window);
		if (incomingDamage > 0) {
			// The flag is only ever set here, never cleared.
			flags.setFlag(AIFlags.HAS_INCOMING_DAMAGE, 0.5f);
		}
	}

	/**
	 * In how many seconds something at the point moving at the velocity comes within the ship's
	 * collision radius, if it keeps its course; -1 if it misses.
	 */
	private float timeToHit(Vector2f location, Vector2f velocity) {
		// Works in the ship's frame: the point moves at its velocity minus the ship's velocity.
		Vector2f rel = Vector2f.sub(velocity, ship.getVelocity(), new Vector2f());
		Vector2f to = Vector2f.sub(ship.getLocation(), location, new Vector2f());
		float speed2 = rel.lengthSquared();
		// A point that barely moves relative to the ship hits now if it is already inside the
		// radius, and never otherwise.
		if (speed2 < 1f) return to.length() <= ship.getCollisionRadius() ? 0f : -1f;
		float t = Vector2f.dot(to, rel) / speed2;
		// A negative t means the nearest approach has already passed, so it is counted as a miss.
		if (t < 0) return -1f;
		float missX = location.x + rel.x * t - ship.getLocation().x;
		float missY = location.y + rel.y * t - ship.getLocation().y;
		float miss2 = missX * missX + missY * missY;
		float r2 = ship.getCollisionRadius() * ship.getCollisionRadius();
		if (miss2 > r2) return -1f;
		// Backs off from the nearest approach to where the course enters the circle. From (−200,
		// 0) moving at 100 toward a still ship at the origin with radius 50, t is 2 and the hit
		// comes at 2 − 0.5 = 1.5 seconds.
		return Math.max(0f, t - (float) Math.sqrt((r2 - miss2) / speed2));
	}

	public float getIncomingDamage() {
		return incomingDamage;
	}

	public float getIncomingDps() {
		return incomingDps;
	}

	/** Whether anything will hit the ship within the window. */
	public boolean isInDanger() {
		// This is true only after an update has found damage.
		return incomingDamage > 0;
	}

	/** Seconds until the first hit, SAFE_TIME when none is in sight. */
	public float getSafeTime() {
		return safeTime;
	}
}
