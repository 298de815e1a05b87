/*
 * Flies a homing missile. The constructor picks its one target and sets its fuel time. advance
 * counts time and, while the missile is fuelled, turns it toward the target at a capped rate and
 * sets its velocity to full speed along its facing. Once fuel is out, advance stops touching
 * velocity, so the missile keeps its last velocity. It expires three seconds later, or sooner when
 * spent by a hit or by losing all its hitpoints.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.loading.specs.ShipWeaponSpec;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * A guided missile. It arms a moment after launch, then steers toward the enemy ship nearest its
 * aim point at its speed, until its fuel (the weapon's range) runs out; then it fizzles and drifts.
 * Point defence can shoot it down.
 */
public class Missile extends BaseEntity implements DamagingEntity {
	public static final float ARMING_TIME = 0.25f;
	private static final EnumSet<CombatEngineLayers> LAYERS = EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_LAYER);

	private Weapon weapon;
	private Ship source;
	private DamageInfo damage;
	private Ship target;
	private float speed;
	private float turnRate;
	private float flightTime;
	private float elapsed;
	private boolean hit;
	private boolean flare;

	public Missile(Weapon weapon, Vector2f location, float angle, Vector2f aimPoint) {
		this.weapon = weapon;
		this.source = weapon.getShip();
		this.damage = weapon.getDamage();
		ShipWeaponSpec spec = (ShipWeaponSpec) weapon.getSpec();
		// Speed is floored at 1 so flightTime never divides by zero.
		speed = Math.max(1f, spec.getProjectileSpeed());
		turnRate = spec.getMissileTurnRate();
		// Fuel lasts range over speed: range 1000 at speed 250 gives 4 seconds of guidance, then 3
		// more of drifting before it expires.
		flightTime = weapon.getRange() / speed;
		getLocation().set(location);
		setFacing(angle);
		Vector2f dir = Utils.getUnitVector(angle);
		// The missile leaves at half speed plus the ship's velocity. The first fuelled advance
		// replaces that with full speed along its facing and drops the ship's part.
		getVelocity().set(source.getVelocity().x + dir.x * speed * 0.5f, source.getVelocity().y + dir.y * speed * 0.5f);
		setOwner(source.getOwner());
		setCollisionRadius(8f);
		setMass(5f);
		setMaxHitpoints(spec.getMissileHitpoints());
		setHitpoints(spec.getMissileHitpoints());
		setCollisionClass(CollisionClass.MISSILE_FF);
		// Must follow setOwner and the location set: findTarget skips ships of this owner and may
		// measure distance from this location.
		target = findTarget(aimPoint);
	}

	private Ship findTarget(Vector2f aimPoint) {
		Ship best = null;
		float bestDist = Float.MAX_VALUE;
		Vector2f from = aimPoint == null ? getLocation() : aimPoint;
		List<Ship> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		for (Ship s : ships) {
			// Any live ship of another owner qualifies, and ties keep the first one found. With no
			// candidate the target is null, and the missile flies straight.
			if (s.getOwner() == getOwner() || s.isHulk()) continue;
			float d = Utils.getDistance(from, s.getLocation());
			if (d < bestDist) {
				bestDist = d;
				best = s;
			}
		}
		return best;
	}

	public Ship getDamageSource() {
		return source;
	}

	public CombatEntity getSource() {
		return source;
	}

	public Weapon getWeapon() {
		return weapon;
	}

	public boolean isArmed() {
		return elapsed >= ARMING_TIME;
	}

	/** Out of fuel, drifting: it may then hit even its own ship. */
	public boolean isFizzling() {
		return elapsed >= flightTime;
	}

	public boolean canHitSource() {
		return isFizzling();
	}

	public boolean isFlare() {
		return flare;
	}

	/** Its guidance fails: it fizzles at once. */
	public void causeOverload() {
		// Pushing elapsed to at least flightTime ends guidance now and starts the 3-second drift;
		// a missile already drifting keeps its later time.
		elapsed = Math.max(elapsed, flightTime);
	}

	public DamageInfo getDamage(Vector2f point, CombatEntity target) {
		return damage;
	}

	public DamageNotifyResult notifyDealtDamage(Vector2f point, DamageResult result, CombatEntity target) {
		hit = true;
		return DamageNotifyResult.NORMAL;
	}

	public boolean isDestroyedByCollision(CombatEntity target) {
		return true;
	}

	/** Point defence and other missiles wear it down; at 0 it is destroyed. */
	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean forceShields, float amount, Object source) {
		// Per-second damage uses the DamageInfo's own duration, not the amount passed in.
		float dealt = damage.computeDamageDealt();
		setHitpoints(getHitpoints() - dealt);
		if (getHitpoints() <= 0) hit = true;
		// The whole hit is reported as hull damage, with nothing on shields or armor.
		return new DamageResult(damage.getType(), 0, 0, dealt, 0);
	}

	public void init() {
	}

	public void advance(float amount) {
		elapsed += amount;
		// elapsed is advanced first, so the frame in which fuel runs out already skips steering
		// and leaves velocity as it was.
		if (isFizzling()) return;
		// A lost target is dropped for good. Only the constructor picks a target, so the missile
		// then holds its current facing.
		if (target != null && (target.isHulk() || !CombatEngine.getInstance().isInPlay(target))) target = null;
		if (target != null) {
			float want = Utils.getAngle(getLocation(), target.getLocation());
			float diff = Utils.getAngleDiff(getFacing(), want);
			// The turn is capped so it never overshoots: a turn rate of 90 over 0.1 s allows 9
			// degrees, and a 5-degree error is closed exactly.
			float step = Math.min(Math.abs(diff), turnRate * amount);
			setFacing(Utils.normalizeAngle(getFacing() + Math.signum(diff) * step));
		}
		Vector2f dir = Utils.getUnitVector(getFacing());
		// Velocity is rebuilt each fuelled frame, so any other change to it lasts only until the
		// next advance.
		getVelocity().set(dir.x * speed, dir.y * speed);
	}

	public boolean isExpired() {
		// A hit ends it at once; otherwise it lasts flightTime plus 3 seconds.
		return hit || elapsed >= flightTime + 3f;
	}

	public void cleanup() {
	}

	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return LAYERS;
	}

	/** A small dart with a flame behind it while it has fuel. */
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		if (!viewport.isNearViewport(getLocation(), 50f)) return;
		Vector2f loc = getLocation();
		Vector2f dir = Utils.getUnitVector(getFacing());
		Vector2f side = Utils.getUnitVector(getFacing() + 90f);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glBegin(GL11.GL_TRIANGLES);
		ColorUtil.setGlColor(new Color(200, 200, 210), 1f);
		// The dart runs from 8 units ahead of the location to a base 6 units behind and 6 wide.
		// The flame shares that base line, 4 wide, and tapers to a point 20 units behind.
		GL11.glVertex2f(loc.x + dir.x * 8f, loc.y + dir.y * 8f);
		GL11.glVertex2f(loc.x - dir.x * 6f + side.x * 3f, loc.y - dir.y * 6f + side.y * 3f);
		GL11.glVertex2f(loc.x - dir.x * 6f - side.x * 3f, loc.y - dir.y * 6f - side.y * 3f);
		if (!isFizzling()) {
			ColorUtil.setGlColor(new Color(255, 180, 80), 1f);
			GL11.glVertex2f(loc.x - dir.x * 6f + side.x * 2f, loc.y - dir.y * 6f + side.y * 2f);
			GL11.glVertex2f(loc.x - dir.x * 6f - side.x * 2f, loc.y - dir.y * 6f - side.y * 2f);
			ColorUtil.setGlColor(new Color(255, 120, 40), 0f);
			GL11.glVertex2f(loc.x - dir.x * 20f, loc.y - dir.y * 20f);
		}
		GL11.glEnd();
	}
}
