/*
 * A straight beam segment from `from` to `to` that acts as a combat entity. Callers set the source
 * ship, damage info, collision class, AI, ghost flag and impact mass, and read them back through
 * the getters, while most physics and health methods return fixed values or do nothing. Location
 * is the `to` endpoint, facing is the angle from `from` to `to`, and the collision radius covers
 * the whole length. render draws the beam as a bundle of jittered lines from one shared
 * TexturedLine.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.particle.TexturedLine;
import com.fs.starfarer.api.combat.BoundsAPI;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class BeamEntity implements BeamLike, CombatEntityAPI{
	private Vector2f from = new Vector2f();
	private Vector2f to = new Vector2f();
	private DamageInfo damage;
	private Ship source;
	private float impactMass = 0;
	private CollisionClass collisionClass = CollisionClass.RAY;
	private AI ai = null;
	private boolean ghost = false;
	/**
	 * Collision classes the beam passes through; addPierced and pierces share this set, so adding
	 * a class twice has no extra effect.
	 */
	private EnumSet<CollisionClass> pierced = EnumSet.noneOf(CollisionClass.class);
	
	public void addPierced(CollisionClass target) {
		pierced.add(target);
	}
	
	public boolean pierces(CollisionClass target) {
		return pierced.contains(target);
	}
	
	public Vector2f getFrom() {
		return from;
	}
	
	public Vector2f getTo() {
		return to;
	}
	
public boolean canCauseInsideBoundsCollision() {
return true;
}
	
	private TexturedLine line;
	
	public BeamEntity() {
		// One line object is built here and reused for every segment that render draws, with a
		// fixed translucent red gradient and width 7.
		line = new TexturedLine();
		line.setColorFrom(new Color(255, 70, 70, 10));
		line.setColorTo(new Color(255, 70, 70, 30));
		line.setWidth(7);
	}
	
	public void render() {
		float fx = from.x;
		float fy = from.y;
		float tx = to.x;
		float ty = to.y;
		
		
		// Unit direction from `from` toward `to`, used to push each segment's start along the
		// beam.
		Vector2f dir = Utils.getUnitVector(Utils.getAngle(Vector2f.sub(new Vector2f(tx, ty), new Vector2f(fx, fy), new Vector2f()))); 
		
		line.preBatch();
		// Each of the 24 segments starts d2 = (i + 3) * 2 units along the beam, from 6 for i = 0
		// to 52 for i = 23, with a random offset in [-1.5, 1.5) per axis; each ends near `to`, so
		// the segments overlap toward the tip and shift every frame.
		int numChunks = 24;
		for(int i=0; i<numChunks; i++) {
			float r = 3;
			float offX = ((float)Math.random() - .5f) * r;
			float offY = ((float)Math.random() - .5f) * r;
			float d2 = (i + 3) * 2;
			
			line.setFrom(fx + offX + dir.x * d2, fy + offY + dir.y * d2);
			float toOffX = ((float)Math.random() - .5f) * r;
			float toOffY = ((float)Math.random() - .5f) * r;
			line.setTo(tx + toOffX + dir.x, ty + toOffY + dir.y);
			line.renderFixed();
		}
		line.postBatch();
	}
	
	public Ship getSourceShip() {
		return source;
	}
	
	public void setSource(ShipAPI source) {
		this.source = (Ship) source;
	}

	public DamageInfo getDamageInfo() {
		return damage;
	}

	public void setDamage(DamageInfo damageInfo) {
		this.damage = damageInfo;
	}

	public CollisionClass getCollisionClass() {
		return collisionClass;
	}

	/**
	 * Reads the owner from the source ship, so setSource must be called first or this throws a
	 * NullPointerException.
	 */
	public int getOwner() {
		return source.getOwner();
	}

	public void setCollisionClass(CollisionClass cc) {
		this.collisionClass = cc;
	}

	public void advance(float amount) {
		
	}

	public void cleanup() {
		
	}

	public AI getAI() {
		return ai;
	}

	public boolean isExpired() {
		return false;
	}

	public void setAI(AI ai) {
		this.ai = ai;
	}

	public boolean isGhost() {
		return ghost;
	}

	public void setGhost(boolean ghost) {
		this.ghost = ghost;
	}

	public void wasShortened(Vector2f from, Vector2f to, CombatEntity collider) {
		
	}

	public DamageResult applyDamage(Vector2f point,
			DamageInfo damage, boolean executeEffects,
			float durationOverride, Object damageTarget) {
		return new DamageResult();
	}

	public void init() {
		
	}

	public float getImpactMass() {
		return impactMass;
	}

	public void setImpactMass(float impactMass) {
		this.impactMass = impactMass;
	}

	public void notifyDealtDamage(Vector2f point, DamageResult dr,
			CombatEntity target) {
		
	}

	/**
	 * The beam's position is its `to` endpoint, not its midpoint.
	 */
	public Vector2f getLocation() {
		return to;
	}

	public Vector2f getVelocity() {
		return velocity;
	}

	private Vector2f velocity = new Vector2f();
	
	public float getCollisionRadius() {
		// Covers the full beam plus a 25-unit margin; a 100-unit beam gives 125.
		return Utils.getDistance(from, to) + 25;
	}

	public BoundsAPI getExactBounds() {
		return null;
	}

	public float getFacing() {
		return Utils.getAngle(from, to);
	}

	/**
	 * Keeps `to` fixed and the length unchanged, and rebuilds `from` as `to` plus the length times
	 * the unit vector for v + 180, so the direction from `from` to `to` becomes v.
	 */
	public void setFacing(float v) {
		float len = Utils.getDistance(from, to);
		from.set(Utils.getUnitVector(v + 180));
		
		from.scale(len);
		Vector2f.add(from, to, from);
	}

	public float getHitpoints() {
		return 0;
	}

	public float getHullLevel() {
		return 1;
	}

	public float getMaxHitpoints() {
		return 0;
	}

	public ShieldAPI getShield() {
		return null;
	}

	public float getMass() {
		return 0;
	}
	public void setMass(float mass) {
		
	}

	public void setOwner(int owner) {
		// Ownership comes from the source ship through getOwner, so this always throws.
		throw new RuntimeException("setOwner() unavailable on beam objects as they're attached to the firing entity. Set the owner of the entity instead");
	}

	public float getAngularVelocity() {
		return 0;
	}

	public void setAngularVelocity(float angularVelocity) {
		
	}

	public void setCollisionRadius(float collisionRadius) {
		
	}

	public WeaponAPI getWeapon() {
		return null;
	}

	/**
	 * Same object as getSourceShip, typed as Object for the interface.
	 */
	public Object getSource() {
		return getSourceShip();
	}
}
