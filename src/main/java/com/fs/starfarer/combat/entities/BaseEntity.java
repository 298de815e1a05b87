/*
 * Abstract base for combat entities. It holds position, velocity, facing, spin, collision radius,
 * hitpoints, owner, AI, exact bounds, collision class, ghost flag and mass as plain mutable fields
 * with accessors. Subclasses must supply the lifecycle: init, advance, render layers, expiry,
 * cleanup and damage handling. The collision hooks do nothing, there is no shield and speed is
 * uncapped unless a subclass overrides them.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.LayeredRenderable;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.collision.ExactBounds;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.systems.ShieldSystem;

import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public abstract class BaseEntity implements Damageable, CombatEntity, LayeredRenderable<CombatEngineLayers, CombatViewport> {

	/**
	 * getLocation returns this same vector, so a caller that mutates it moves the entity; setLoc
	 * swaps in a different instance instead.
	 */
	private Vector2f loc = new Vector2f();
	/**
	 * Same sharing rule as the location: getVelocity hands out this instance and setVel replaces
	 * it.
	 */
	private Vector2f vel = new Vector2f();
	private float radius;
	private float facing;
	private float angularVelocity;
	private float hitpoints;
	private float maxHitpoints;
	private AI ai;
	private int owner;
	/**
	 * Stays null until setBounds is called, so getExactBounds returns null for entities that were
	 * never given exact bounds.
	 */
	private ExactBounds bounds = null;
	private CollisionClass collisionClass = CollisionClass.NONE;
	private boolean ghost = false;
	private float mass = 1f;
	/**
	 * Starts true and changes only through setWasRemoved; within this class only its getter reads
	 * it.
	 */
	private boolean wasRemoved = true;

	public float getMass() {
		return mass;
	}

	public void setMass(float mass) {
		this.mass = mass;
	}

	public float getAngularVelocity() {
		return angularVelocity;
	}

	public void setAngularVelocity(float angularVelocity) {
		this.angularVelocity = angularVelocity;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public float getCollisionRadius() {
		return radius;
	}

	public void setCollisionRadius(float radius) {
		this.radius = radius;
	}

	public Vector2f getLocation() {
		return loc;
	}

	public Vector2f getVelocity() {
		return vel;
	}

	public void setLoc(Vector2f loc) {
		this.loc = loc;
	}

	public void setVel(Vector2f vel) {
		this.vel = vel;
	}

	public float getFacing() {
		return facing;
	}

	public void setFacing(float facing) {
		this.facing = facing;
	}

	public abstract void init();

	public abstract EnumSet<CombatEngineLayers> getActiveLayers();

	public abstract void render(CombatEngineLayers layer, CombatViewport viewport);

	public abstract boolean isExpired();

	public abstract void advance(float amount);

	public abstract void cleanup();

	public abstract DamageResult applyDamage(Vector2f point, DamageInfo damage,
			boolean forceShields, float amount,
			Object source);

	@Override
	public AI getAI() {
		return ai;
	}

	public void setAI(AI ai) {
		this.ai = ai;
	}

	public ExactBounds getExactBounds() {
		return bounds;
	}

	public void setBounds(ExactBounds bounds) {
		this.bounds = bounds;
	}

	@Override
	public ShieldSystem getShield() {
		// Returning null means an entity reports no shield unless a subclass overrides this.
		return null;
	}

	public void setCollisionClass(CollisionClass elementType) {
		this.collisionClass = elementType;
	}

	@Override
	public CollisionClass getCollisionClass() {
		return collisionClass;
	}

	public boolean isGhost() {
		return ghost;
	}

	public void setGhost(boolean ghost) {
		this.ghost = ghost;
	}

	@Override
	public void beforeCollidingWith(CombatEntity other) {
	}

	@Override
	public void afterCollidingWith(CombatEntity other, float force) {
	}

	@Override
	public float getMaxSpeed() {
		// Float.MAX_VALUE puts no speed cap on the entity at this level.
		return Float.MAX_VALUE;
	}

	@Override
	public float getHitpoints() {
		return hitpoints;
	}

	public float getHullLevel() {
		// Gives current over maximum hitpoints, so 300 of 1200 yields 0.25; while maxHitpoints is
		// still its default 0, float division yields NaN or infinity rather than throwing.
		return hitpoints / maxHitpoints;
	}

	public void setHitpoints(float hitpoints) {
		this.hitpoints = hitpoints;
	}

	public float getMaxHitpoints() {
		return maxHitpoints;
	}

	public void setMaxHitpoints(float maxHitpoints) {
		this.maxHitpoints = maxHitpoints;
	}

	/**
	 * Whether this entity can cause collisions with other entities inside the borders of the combat
	 * map.
	 */
	public boolean canCauseInsideBoundsCollision() {
		return true;
	}

	public boolean wasRemoved() {
		return wasRemoved;
	}

	public void setWasRemoved(boolean wasRemoved) {
		this.wasRemoved = wasRemoved;
	}
}
