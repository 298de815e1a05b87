/*
 * Models an unguided round. The constructor fixes its velocity, damage and lifetime from the
 * weapon and the firing ship, and advance only counts flight time. The shot expires on its first
 * reported hit or once that time is up. getDamage returns the weapon's damage whatever the point
 * or target. notifyDealtDamage marks the shot spent and may launch an EMP arc, and incoming damage
 * is refused with null.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.systems.EmpArcEntity;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.BeamTrailRenderer;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

/**
 * A shot from a gun: it flies straight at the weapon's speed (plus its ship's) until it has
 * flown the weapon's range or hits something.
 */
public class BallisticProjectile extends BaseEntity implements DamagingEntity {
	private static final EnumSet<CombatEngineLayers> LAYERS = EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER);
	public static final float EMP_ARC_RANGE = 300f;
	private static final Color EMP_FRINGE = new Color(100, 150, 255);
	private static final Color EMP_CORE = new Color(230, 240, 255);
	private static final Color TRAIL_OUTER = new Color(255, 170, 80);
	private static final Color TRAIL_INNER = new Color(255, 240, 200);

	private Weapon weapon;
	private Ship source;
	private DamageInfo damage;
	private float lifetime;
	private float elapsed;
	private boolean hit;
	private BeamTrailRenderer.TrailTextures trail;

	public BallisticProjectile(Weapon weapon, Vector2f location, float angle) {
		this.weapon = weapon;
		this.source = weapon.getShip();
		this.damage = weapon.getDamage();
		getLocation().set(location);
		// Speed is floored at 1 so the lifetime division below never divides by zero.
		float speed = Math.max(1f, weapon.getProjectileSpeed());
		Vector2f dir = Utils.getUnitVector(angle);
		// The firing ship's velocity is added, so a ship moving at 100 along the barrel adds 100
		// to the weapon speed.
		getVelocity().set(dir.x * speed + source.getVelocity().x, dir.y * speed + source.getVelocity().y);
		setFacing(angle);
		setOwner(source.getOwner());
		setCollisionRadius(4f);
		setMass(1f);
		setCollisionClass(weapon.getProjectileCollisionClass());
		// Lifetime counts seconds at the weapon speed alone: range 600 at speed 800 gives 0.75 s,
		// even though the ship's added velocity carries the shot farther in that time.
		lifetime = weapon.getRange() / speed;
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

	public DamageInfo getDamage(Vector2f point, CombatEntity target) {
		return damage;
	}

	/**
	 * A shot is spent on its first hit; one that carries EMP throws an arc from the point of impact
	 * into the ship it hit.
	 */
	public DamageNotifyResult notifyDealtDamage(Vector2f point, DamageResult result, CombatEntity target) {
		// Set before the EMP check, so the shot expires whether or not an arc is thrown.
		hit = true;
		float emp = weapon.getSpec().getEmpPerShot();
		if (emp > 0 && target instanceof Ship) {
			// The arc starts from a copy of the impact point and carries this shot's damage type
			// and base damage along with the EMP amount.
			CombatEngine.getInstance().addObject(new EmpArcEntity(source, new Vector2f(point), null, (Ship) target,
					damage.getType(), damage.getDamage(), emp, EMP_ARC_RANGE, "emp_arc_impact", 0.5f, EMP_FRINGE, EMP_CORE, false));
		}
		return DamageNotifyResult.NORMAL;
	}

	public boolean isDestroyedByCollision(CombatEntity target) {
		return true;
	}

	public void init() {
	}

	public void advance(float amount) {
		elapsed += amount;
	}

	public boolean isExpired() {
		// Nothing ever clears hit, so a spent shot stays expired.
		return hit || elapsed >= lifetime;
	}

	public void cleanup() {
	}

	/** Shots can't be shot down. */
	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean forceShields, float amount, Object source) {
		return null;
	}

	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return LAYERS;
	}

	/** A glowing body with a trail behind it along the shot's path. */
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		if (!viewport.isNearViewport(getLocation(), 50f)) return;
		// The trail textures are built on the first render and reused afterwards.
		if (trail == null) trail = new BeamTrailRenderer.TrailTextures(null);
		Vector2f dir = Utils.getUnitVector(getFacing());
		// The drawn streak grows with damage: 12 units plus a tenth of the base damage, so 200
		// damage draws a tail 32 units long.
		float length = 12f + damage.getDamage() / 10f;
		Vector2f tail = new Vector2f(getLocation().x - dir.x * length, getLocation().y - dir.y * length);
		BeamTrailRenderer.drawBeam(trail, dir, TRAIL_OUTER, TRAIL_INNER, getLocation(), tail, 4f, viewport.getAlphaMult());
	}
}
