/*
 * Defines what a combat object exposes to collision code, and the implementations shown answer it
 * differently. Ships return null from getSource and never expire. Shots and missiles name the ship
 * that fired them and expire once spent. beforeCollidingWith and afterCollidingWith bracket a
 * collision, and a ship forwards both to its system.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.combat.systems.ShieldSystem;

import org.lwjgl.util.vector.Vector2f;

/** Something in a battle that moves and collides. */
public interface CombatEntity extends CombatEntityAPI {
	CombatEntity getSource();

	CollisionClass getCollisionClass();

	void setCollisionClass(CollisionClass collisionClass);

	Vector2f getVelocity();

	Vector2f getLocation();

	float getMass();

	void setMass(float mass);

	float getCollisionRadius();

	void setCollisionRadius(float radius);

	float getHitpoints();

	float getMaxHitpoints();

	float getHullLevel();

	boolean isExpired();

	boolean isGhost();

	float getFacing();

	void setFacing(float facing);

	int getOwner();

	void setOwner(int owner);

	float getAngularVelocity();

	void setAngularVelocity(float angularVelocity);

	boolean canCauseInsideBoundsCollision();

	ExactBounds getExactBounds();

	void beforeCollidingWith(CombatEntity other);

	void afterCollidingWith(CombatEntity other, float force);

	Object getAI();

	ShieldSystem getShield();

	boolean wasRemoved();

	void setWasRemoved(boolean removed);
}
