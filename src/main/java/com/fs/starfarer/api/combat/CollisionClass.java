/*
 * Lists the collision classes an entity can be given, from NONE to STAR.
 */
package com.fs.starfarer.api.combat;

/** What an entity collides with. */
public enum CollisionClass {
	NONE, SHIP, FIGHTER, ASTEROID, RAY, PROJECTILE_FF, PROJECTILE_NO_FF, PROJECTILE_FIGHTER,
	MISSILE_FF, HITS_SHIPS_AND_ASTEROIDS, STAR
}
