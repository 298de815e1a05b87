/*
 * Resolves contacts between combat entities by tracking each touching pair across updates. On
 * first contact it applies a one-time impulse, collision damage and impact effects, then pushes
 * the bodies apart on every call while they stay in contact. Pairs live in a map with
 * order-independent keys: handleCollision marks a pair active and adds to its contact time, and
 * advance, once per update, drops pairs that went untouched or stayed in contact for 0.25 seconds
 * or more. Ships with both a station slot and a parent station act as that station for mass,
 * location, velocity, facing and spin through the helpers ending in 2. The static compute*Impact
 * methods run the same impulse solver against a target, using a temporary body for rays, lines and
 * beams.
 */
package com.fs.starfarer.combat.collision.handler;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.collision.ExactBounds;
import com.fs.starfarer.combat.collision.ImpactClass;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.Damageable;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.weapons.ImpactEffects;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.systems.ShieldSystem;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class CollisionHandler implements com.fs.starfarer.combat.collision.CollisionHandler {

	/**
	 * Push speed per second; separate multiplies it by duration and splits it between the two
	 * bodies by mass ratio, so a duration of 0.1 gives 90 units of velocity change in total.
	 */
	private static final float SEPARATION_SPEED = 900f;

	/**
	 * Turns impulse times combined mass into collision damage, e.g. impulse 100 with masses 500
	 * and 1500 gives 100 * 2000 / 1000 = 200.
	 */
	private static final float IMPULSE_SCALE = 1f / 1000f;
	
	/**
	 * Bodies already moving apart faster than this get no extra push from separate.
	 */
	private static final float MAX_SEPARATING_SPEED = 50f;
	
	private Set <CombatEntity> touched = new HashSet<CombatEntity>();
	/**
	 * Each pair maps to itself, so a probe built from two entities finds the stored instance along
	 * with its accumulated state.
	 */
	private Map <CollisionPair, CollisionPair> pairs = new HashMap <CollisionPair, CollisionPair>();

	public void advance(float time) {
		touched.clear();

		// drop pairs that were not touched since the last update or have been in contact too long
		List<CollisionPair> toRemove = new ArrayList<CollisionPair> ();
		// A pair can be added twice when both conditions hold; removing it a second time from a
		// HashMap does nothing.
		for (CollisionPair pair : pairs.keySet()) {
			
			if (!pair.isActive) {
				toRemove.add(pair);
			}
			
			if (pair.elapsed >= 0.25f) {
				toRemove.add(pair);
			}
		}
		
		// Removal happens after the loop because removing from the key set while iterating over it
		// would throw ConcurrentModificationException.
		for (CollisionPair pair : toRemove) {
			pairs.remove(pair);
		}
		
		// After this reset a pair survives the next advance only if handleCollision touches it in
		// between.
		for (CollisionPair pair : pairs.keySet()) {
			pair.isActive = false;
		}
	}

	/**
	 * Ignores any argument that is not a CombatEntity; the impulse and damage work runs only for a
	 * new pair, while the nudge flags and separation run on every call.
	 */
	public void handleCollision(Object first, Object second, Vector2f point, boolean firstShieldHit, boolean secondShieldHit, float duration) {
		if (first instanceof CombatEntity && second instanceof CombatEntity) {
		}
		else {
			return;
		}
		CombatEntity e1 = (CombatEntity) first;
		CombatEntity e2 = (CombatEntity) second;
		
		CollisionPair pair = getOrCreatePair(e1, e2, duration);
		// driftContactPartners reads contactPoint later.
		pair.contactPoint = point;
		
		// isNew is true only on the call that created the pair, so each contact gets one impulse
		// and one hit; a pair dropped after 0.25 s and touched again counts as new again.
		if (pair.isNew) {
			float mass1 = getMass2(e1);
			float mass2 = getMass2(e2);
			
			float lower = Math.min(mass1, mass2);
			float heavier = Math.max(mass1, mass2);

			e1.beforeCollidingWith(e2);
			e2.beforeCollidingWith(e1);
					
			float impulse = resolveImpulse(e1, e2, point);
			float damage = impulse * (lower + heavier) * IMPULSE_SCALE;
			
			float damageOnE1 = damage;
			float damageOnE2 = damage;

			// Each side takes damage in proportion to the other's mass; with masses 500 and 1500
			// and damage 200, e1 takes 200 * 1500 / 2000 = 150 and e2 takes 50.
			damageOnE1 *= (mass2/(mass1 + mass2));
			damageOnE2 *= (mass1/(mass1 + mass2));
			
			// ring asteroids deal no collision damage to what they hit
			boolean e1FromRing = false;
			boolean e2FromRing = false;
			if (e1 instanceof Asteroid) {
				if (((Asteroid)e1).isFromRing()) {
					e1FromRing = true;
				}
			}
			if (e2 instanceof Asteroid) {
				if (((Asteroid)e2).isFromRing()) {
					e2FromRing = true;
				}
			}

			// Only the split damage is zeroed; afterCollidingWith and impact effects below still
			// receive the unscaled damage.
			if (e1 instanceof Missile || e2 instanceof Missile) {
				damageOnE1 *= 0f;
				damageOnE2 *= 0f;
			}
			
			// A ring asteroid as e2 spares e1, and the check below does the same for e2.
			if (!e2FromRing) {
				applyCollisionDamage(e1, damageOnE1, point, firstShieldHit, duration, e2, secondShieldHit);
			}
			
			if (!e1FromRing) {
				applyCollisionDamage(e2, damageOnE2, point, secondShieldHit, duration, e1, firstShieldHit);
			}
			
			// Both entities get the full combined damage here, not their own share.
			e1.afterCollidingWith(e2, damage);
			e2.afterCollidingWith(e1, damage);
			
			ImpactEffects.applyImpactEffects(damage, point, first, second, 
					 firstShieldHit || secondShieldHit);
		}
		
		// Set on every contact call, not only the first.
		if (e1 instanceof Ship) {
			((Ship)e1).setWasNudged(true);
		}
		if (e2 instanceof Ship) {
			((Ship)e2).setWasNudged(true);
		}
		
		separate(e1, e2, duration);
	}
	
	/**
	 * Only Damageable entities take damage, and the other entity is passed as the source; the type
	 * is ENERGY when the other entity was hit on its shield and KINETIC otherwise.
	 */
	private void applyCollisionDamage(CombatEntity e, float damage, Vector2f point, boolean shieldHit, float duration, CombatEntity source, 
								      boolean otherShieldHit){
		if (e instanceof Damageable) {
			((Damageable)e).applyDamage(point, new DamageInfo(damage, false, otherShieldHit? DamageType.ENERGY: DamageType.KINETIC), 
					shieldHit, duration, source);
		}
	}
	
	/**
	 * Linear scan over every tracked pair, which includes pairs marked inactive but not yet
	 * dropped by advance.
	 */
	public boolean isInContact(CombatEntity e) {
		for (CollisionPair pair : pairs.keySet()) {
			if (pair.entityA == e || pair.entityB == e) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Probes with a new pair; each call marks the result active, adds this call's duration to its
	 * elapsed time and overwrites isNew.
	 */
	private CollisionPair getOrCreatePair(CombatEntity e1, CombatEntity e2, float duration) {
		boolean isNew = false;
		
		CollisionPair test = new CollisionPair(e1, e2);
		if (pairs.containsKey(test)) {
			test = pairs.get(test);

		} else {
			isNew = true;
			pairs.put(test, test);
		}
		test.isActive = true;
		test.elapsed += duration;
		
		test.isNew = isNew;
		return test;
	}

	/**
	 * Pushes the two bodies apart along the line between their centers, the lighter one more:
	 * masses 100 and 300 with duration 0.1 give speed 90, so e1 moves 67.5 away from e2 and e2
	 * moves 22.5 away from e1.
	 */
	public static void separate(CombatEntity e1, CombatEntity e2, float duration) {
		if (separatingSpeed(e1, e2, duration) > MAX_SEPARATING_SPEED) return;
		
		float mass1 = getMass2(e1);
		float mass2 = getMass2(e2);
		
		// Direction from e1 toward e2, so e1 is pushed back along it and e2 forward.
		Vector2f dir = Vector2f.sub(getLocation2(e2), getLocation2(e1), new Vector2f());
		Utils.normalize(dir);
		
		float f1 = mass2/(mass1+ mass2);
		float f2 = mass1/(mass1+ mass2);
		
		float speed = duration * SEPARATION_SPEED;
		
		Vector2f v1 = getVelocity2(e1);
		Vector2f v2 = getVelocity2(e2);
		
		v1.x -= dir.x * f1 * speed;
		v1.y -= dir.y * f1 * speed;
		
		v2.x += dir.x * f2 * speed;
		v2.y += dir.y * f2 * speed;
	}
	
	/**
	 * Predicts both positions after duration at current velocities and returns how fast their
	 * distance grows, with 0 for approaching bodies; going from 100 to 106 apart in 0.1 s gives
	 * 60, which is above 50, so no push.
	 */
	private static float separatingSpeed(CombatEntity e1, CombatEntity e2, float duration) {
		Vector2f v1 = getVelocity2(e1);
		Vector2f v2 = getVelocity2(e2);
		
		Vector2f loc1 = new Vector2f(getLocation2(e1));
		Vector2f loc2 = new Vector2f(getLocation2(e2));
		float curr = Utils.getDistance(loc1, loc2);
		loc1.x = loc1.x + v1.x * duration;
		loc1.y = loc1.y + v1.y * duration;
		loc2.x = loc2.x + v2.x * duration;
		loc2.y = loc2.y + v2.y * duration;
		
		return Math.max(0f, (Utils.getDistance(loc1, loc2) - curr)/duration);
	}
	
	/**
	 * For each pair that holds shieldBearer and has a stored contact point, re-resolves the
	 * impulse at that point, then moves the partner by its velocity capped at 600 and turns it by
	 * its angular velocity over duration.
	 */
	public void driftContactPartners(CombatEntity shieldBearer, float duration) {
		for (CollisionPair pair : pairs.keySet()) {
			if (pair.entityA == shieldBearer || pair.entityB == shieldBearer) {
				Vector2f point = pair.contactPoint;
				if (point != null) {
					float impulse = resolveImpulse(pair.entityA, pair.entityB, point);
					CombatEntity e = pair.entityA;
					if (shieldBearer == pair.entityA) {
						e = pair.entityB;
					}
					Vector2f vel = getVelocity2(e);
					float speed = vel.length();
					// Scales the vector down to 600, e.g. a speed of 800 is scaled by 0.75.
					if (speed >= 600f) {
						vel.scale(600f/speed);
					}
					Vector2f loc = getLocation2(e);
					loc.x += vel.x * duration;
					loc.y += vel.y * duration;
					
					float angDelta = getAngularVelocity2(e) * duration;
					setFacing2(e, getFacing2(e) + angDelta);
				}
			}
		}
	}
	
	
	/**
	 * Like the getters and setters below, redirects a station module to its parent station, so the
	 * whole station turns.
	 */
	public static void setAngularVelocity2(CombatEntity e, float angVel) {
		if (e instanceof Ship) {
			Ship s = (Ship) e;
			if (s.getStationSlot() != null && s.getParentStation() != null) {
				s.getParentStation().setAngularVelocity(angVel);
				return;
			}
		}
		e.setAngularVelocity(angVel);
	}
	
	public static void setFacing2(CombatEntity e, float angle) {
		if (e instanceof Ship) {
			Ship s = (Ship) e;
			if (s.getStationSlot() != null && s.getParentStation() != null) {
				s.getParentStation().setFacing(angle);
				return;
			}
		}
		e.setFacing(angle);
	}
	
	/**
	 * Ships use their mass including modules, and a module ship uses its parent station's total.
	 */
	public static float getMass2(CombatEntity e) {
		if (e instanceof Ship) {
			Ship s = (Ship) e;
			if (s.getStationSlot() != null && s.getParentStation() != null) {
				return s.getParentStation().getMassWithModules();
			} else {
				return s.getMassWithModules();
			}
		}
		return e.getMass();
	}
	
	public static float getAngularVelocity2(CombatEntity e) {
		if (e instanceof Ship) {
			Ship s = (Ship) e;
			if (s.getStationSlot() != null && s.getParentStation() != null) {
				return s.getParentStation().getAngularVelocity();
			}
		}
		return e.getAngularVelocity();
	}
	
	public static float getFacing2(CombatEntity e) {
		if (e instanceof Ship) {
			Ship s = (Ship) e;
			if (s.getStationSlot() != null && s.getParentStation() != null) {
				return s.getParentStation().getFacing();
			}
		}
		return e.getFacing();
	}
	
	
	public static Vector2f getVelocity2(CombatEntity e) {
		if (e instanceof Ship) {
			Ship s = (Ship) e;
			if (s.getStationSlot() != null && s.getParentStation() != null) {
				return s.getParentStation().getVelocity();
			}
		}
		return e.getVelocity();
	}
	
	public static Vector2f getLocation2(CombatEntity e) {
		if (e instanceof Ship) {
			Ship s = (Ship) e;
			if (s.getStationSlot() != null && s.getParentStation() != null) {
				return s.getParentStation().getLocation();
			}
		}
		return e.getLocation();
	}
	
	/**
	 * For a module, the radius must cover the module as seen from the parent's center: a module
	 * 300 away with radius 50 gives 350, and the larger of that and the parent's radius is used.
	 */
	public static float getCollisionRadius2(CombatEntity e) {
		if (e instanceof Ship) {
			Ship s = (Ship) e;
			if (s.getStationSlot() != null && s.getParentStation() != null) {
				float radius1 = Utils.getDistance(s.getParentStation().getLocation(), e.getLocation()) + e.getCollisionRadius();
				float radius2 = s.getParentStation().getCollisionRadius();
				return Math.max(radius1, radius2);
			}
		}
		return e.getCollisionRadius();
	}
	
	/**
	 * The normal is the direction of the relative contact velocity, not a surface normal; j is
	 * scaled by the inverse masses and rotational terms, then applied to both linear and angular
	 * velocity.
	 */
	public static float resolveImpulse(CombatEntity e1, CombatEntity e2, Vector2f point) {
		Vector2f delta = relativeContactVelocity(e1, e2, point);
		Vector2f normal = new Vector2f(delta);
		Utils.normalize(normal);
		
		float I1 = rotationalInertia(e1);
		float I2 = rotationalInertia(e2);
		// Zero or negative inertia or mass returns 0 without touching any velocity.
		if (I1 <= 0 || I2 <= 0) return 0f;
		
		Vector2f r1 = Vector2f.sub(point, getLocation2(e1), new Vector2f());
		Vector2f r2 = Vector2f.sub(point, getLocation2(e2), new Vector2f());
		
		float m1 = getMass2(e1);
		float m2 = getMass2(e2);
		
		if (m1 <= 0 || m2 <= 0) return 0f;
		
		float ra = cross(r1, normal)/I1;
		float rb = cross(r2, normal)/I2;
		
		// Skips the update when both lever terms are not positive and the normal's squared length
		// is at most 0.1.
		if (ra <= 0 && rb <= 0 && normal.lengthSquared() <= 0.1f) {
			return 0f;
		}
		
		
		float j = Vector2f.dot(delta, normal);
		// Since ra is cross / I, ra * I * ra equals cross squared over I, the usual rotational
		// term.
		float divisor = (1f/m1 + 1f/m2) * Vector2f.dot(normal, normal);
		divisor += ra * I1 * ra;
		divisor += rb * I2 * rb;
		
		j/= divisor;
		
		Vector2f v1 = getVelocity2(e1);
		Vector2f v2 = getVelocity2(e2);
		
		v1.x -= j/m1 * normal.x;
		v1.y -= j/m1 * normal.y;
		
		v2.x += j/m2 * normal.x;
		v2.y += j/m2 * normal.y;
		
		// Angular velocities are in degrees; they go to radians for the update and back to degrees
		// when stored.
		float av1 = (float)Math.toRadians(getAngularVelocity2(e1));
		float av2 = (float)Math.toRadians(getAngularVelocity2(e2));
		
		av1 -= j * ra;
		av2 += j * rb;
		
		setAngularVelocity2(e1, (float)Math.toDegrees(av1));
		setAngularVelocity2(e2, (float)Math.toDegrees(av2));

		// The relative contact speed capped at 600 is returned, not j.
		return Math.min(delta.length(), 600f);
	}
	
	
	/**
	 * Uses m r squared over 4, e.g. mass 100 and radius 20 give 10000.
	 */
	private static float rotationalInertia(CombatEntity e) {
		float r = getCollisionRadius2(e);
		float mass = getMass2(e);
		return mass * r * r/ 4f;
	}
	
	/**
	 * 2D cross product written as |v1| |v2| sin(angle2 - angle1), with the angles from
	 * Utils.getAngle converted from degrees.
	 */
	private static float cross(Vector2f v1, Vector2f v2) {
		float ang1 = Utils.getAngle(v1);
		float ang2 = Utils.getAngle(v2);
		float angBetween = ang2 - ang1;
		return v1.length() * v2.length() * (float)Math.sin(Math.toRadians(angBetween));
	}
	
	/**
	 * Velocity of e1 relative to e2 at the point, including each body's rotational velocity there.
	 */
	private static Vector2f relativeContactVelocity(CombatEntity e1, CombatEntity e2, Vector2f point) {
		Vector2f v1 = getVelocity2(e1);
		Vector2f v2 = getVelocity2(e2);
		
		Vector2f v = Vector2f.sub(v1,  v2, new Vector2f());
		Vector2f v1r = rotationalVelocityAt(e1, point);
		Vector2f v2r = rotationalVelocityAt(e2, point);
		Vector2f.add(v, v1r, v);
		Vector2f.sub(v, v2r, v);
		return v;
	}
	
	/**
	 * Tangential velocity at the point, perpendicular to the radius and scaled by 1.5; a point 100
	 * away spinning at 90 degrees/s gives about 157 * 1.5 = 235.6.
	 */
	private static Vector2f rotationalVelocityAt(CombatEntity e, Vector2f point) {
		Vector2f r = Vector2f.sub(point, getLocation2(e), new Vector2f());
		float distToCenter = r.length();
		Utils.normalize(r);
		float speed = distToCenter * (float)Math.toRadians(getAngularVelocity2(e));
		
		Vector2f rRot = new Vector2f(-r.y, r.x);
		
		rRot.scale(speed);
		rRot.scale(1.5f);
		return rRot;
	}
	
	/**
	 * Resolves a real impulse only when the impulse-impact setting is on; otherwise it returns the
	 * relative contact speed.
	 */
	public static float computeProjectileImpact(BallisticProjectile proj, 
			 									CombatEntity target,
			 									Vector2f contactPoint) {
		return simulateImpact(proj, target, contactPoint, false);
	}
	
	public static float computeRayImpact(Vector2f start, 
										 float mass, 
										 CombatEntity target,
										 Vector2f contactPoint) {
		Vector2f dir = Vector2f.sub(contactPoint, start, new Vector2f());
		Utils.normalize(dir);
		dir.scale(50f);
		// Acts as a body at the ray start that moves toward the contact at 50 units per second,
		// with the given mass.
		CombatEntity pseudo = new PseudoEntity(new Vector2f(start), dir, mass);
		
		return simulateImpact(pseudo, target, contactPoint, false);
	}
	
	
	/**
	 * The velocity is the whole offset from start to contact without normalizing, so a start 200
	 * units away hits at speed 200.
	 */
	public static float computeLineImpact(Vector2f start, 
			 							 float mass, 
			 							 CombatEntity target,
			 							 Vector2f contactPoint) {
		Vector2f dir = Vector2f.sub(contactPoint, start, new Vector2f());
		CombatEntity pseudo = new PseudoEntity(new Vector2f(start), dir, mass);
		
		return simulateImpact(pseudo, target, contactPoint, false);
	}
	
	/**
	 * Places the body one unit from the contact against the target's velocity, moves it that way
	 * at 50, and always runs the impulse, whatever the setting.
	 */
	public static float computeBeamImpact(float mass, 
			 							 CombatEntity target,
			 							 Vector2f contactPoint) {
		Vector2f dir = Utils.normalize(new Vector2f(getVelocity2(target)));
		dir.negate();
		Vector2f loc = Vector2f.add(contactPoint, dir, new Vector2f());
		dir.scale(50f);
		PseudoEntity pseudo = new PseudoEntity(loc, new Vector2f(dir), mass);

		return simulateImpact(pseudo, target, contactPoint, true);
	}
	
	
	/**
	 * When an impulse is applied and the target's speed grows, the old velocity is written back,
	 * so a hit can only slow or redirect the target; otherwise no velocity changes.
	 */
	private static float simulateImpact(CombatEntity proj, 
			CombatEntity target,
			Vector2f contactPoint,
			boolean sim) {
		if (sim || StarfarerSettings.isImpulseImpactEnabled()) {
			// resolve the impulse but never let the target speed up from the hit
			Vector2f targetVel = new Vector2f(getVelocity2(target));
			float impulse = resolveImpulse(proj, target, contactPoint);
			Vector2f newTargetVel = getVelocity2(target);
			if (newTargetVel.length() > targetVel.length()) {
				newTargetVel.set(targetVel);
			}
			return impulse;
		} else {
			return relativeContactVelocity(proj, target, contactPoint).length();
		}
	}
	
	
	/**
	 * Minimal body with a given location, velocity and mass, a fixed radius of 20 and no spin;
	 * every setter except setMass ignores its input, and with radius 20 its inertia is mass * 100.
	 */
	private static class PseudoEntity implements CombatEntity {
		private Vector2f location;
		private float mass;
		private Vector2f velocity;
		/**
		 * Stores the given vectors without copying; each caller here passes newly built vectors.
		 */
		public PseudoEntity(Vector2f location, Vector2f dir, float mass) {
			this.location = location;
			this.mass = mass;
			this.velocity = dir;
		}
		public CombatEntity getSource() {return null;}
		public CollisionClass getCollisionClass() {return null;}
		public Vector2f getVelocity() {return velocity;}
		public Vector2f getLocation() {return location;}
		public float getMass() {return mass;}
		public float getCollisionRadius() {return 20f;}
		public float getHitpoints() {return 1f;}
		public boolean isExpired() {return false;}
		public void setAngularVelocity(float angVel) {}
		public void setCollisionClass(CollisionClass cc) {}
		public void setImpactClass(ImpactClass ic) {}
		public boolean isGhost() {return false;}
		public void setFacing(float facing) {}
		public void setOwner(int owner) {}
		public void setCollisionRadius(float radius) {}
		public boolean canCauseInsideBoundsCollision() {return true;}
		public ImpactClass getImpactClass() {return null;}
		public ExactBounds getExactBounds() {return null;}
		public float getFacing() {return 0;}
		public int getOwner() {return 0;}
		public float getAngularVelocity() {return 0;}
		public void afterCollidingWith(CombatEntity otherEntity, float force) {}
		public void beforeCollidingWith(CombatEntity otherEntity) {}
		public float getHullLevel() {return 0;}
		public float getMaxHitpoints() {return 1f;}
		public Object getAI() {return null;}
		public ShieldSystem getShield() {return null;}
		public void setMass(float mass) {this.mass = mass;}
		public void setWasRemoved(boolean removed) {}
		public boolean wasRemoved() {return false;}

	}
	
	
	
	/**
	 * State for one contact, kept in the pairs map until advance drops it.
	 */
	private static class CollisionPair {
		public CombatEntity entityA;
		public CombatEntity entityB;
		public CollisionPair(CombatEntity entityA, CombatEntity entityB) {
			this.entityA = entityA;
			this.entityB = entityB;
		}
		/**
		 * Seconds summed from the durations of each contact call; reaching 0.25 drops the pair.
		 */
		public float elapsed = 0f;
		
		public boolean isNew = true;
		public boolean isActive = false;
		public Vector2f contactPoint = null;
		
		// order-independent, matching equals
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((entityA == null) ? 0 : entityA.hashCode())
					+ ((entityB == null) ? 0 : entityB.hashCode());
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			CollisionPair other = (CollisionPair) obj;
			// Entities are compared by reference, so both orders match.
			if (entityA == other.entityA && entityB == other.entityB)
				return true;
			if (entityA == other.entityB && entityB == other.entityA)
				return true;
			return false;
		}
		
	}
}
