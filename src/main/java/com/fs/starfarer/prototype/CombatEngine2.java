/*
 * Runs one combat simulation. It keeps every entity in a repository, hands drawable ones to a
 * layered renderer, and owns a particle group that the global animation manager advances. Each
 * advance call runs ship logic, moves physical entities by their velocity, pushes overlapping
 * pairs apart, and turns projectile hits into shield-energy and armor loss. Ships whose armor
 * reaches zero are queued and removed only after every projectile has been processed. render draws
 * the layered entities first and the particles after them.
 */
package com.fs.starfarer.prototype;

import com.fs.graphics.LayeredRenderable;
import com.fs.graphics.LayeredRenderer;
import com.fs.graphics.anim.AnimationManager;
import com.fs.graphics.particle.BaseParticleEmitter;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.starfarer.prototype.entities.EmitterFactory;
import com.fs.starfarer.prototype.entities.PhysicalEntity;
import com.fs.starfarer.prototype.entities.Projectile;
import com.fs.starfarer.prototype.entities.Ship;
import com.fs.util.container.repo.ObjectRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class CombatEngine2 {

	/**
	 * advance pulls per-type lists from this repository (ships, physical entities, projectiles),
	 * so one object can take part in several passes.
	 */
	ObjectRepository entities = new ObjectRepository();
	LayeredRenderer renderer = new LayeredRenderer(RenderLayer.class);
	DynamicParticleGroup particles = new DynamicParticleGroup();
	
	public CombatEngine2() {
		// The particle group is registered once with the animation manager, so it is advanced
		// there rather than in advance(); the hit and explosion emitters created below feed into
		// it.
		AnimationManager.getInstance().addAnimation(particles);
	}
	
	/**
	 * Objects that are not LayeredRenderable still take part in the simulation but are never drawn
	 * by render().
	 */
	public void addEntity(Object entity) {
		entities.add(entity);
		if (entity instanceof LayeredRenderable) {
			renderer.add((LayeredRenderable) entity);
		}
	}
	
	public void removeEntity(Object entity) {
		entities.remove(entity);
		if (entity instanceof LayeredRenderable) {
			renderer.remove((LayeredRenderable) entity);
		}
		// A removed ship is told to stop firing, with this engine passed in.
		if (entity instanceof Ship) {
			((Ship) entity).stopFire(this);
		}
	}
	
	/**
	 * amount is the time step: positions move by velocity times amount, and projectile damage is a
	 * rate times amount.
	 */
	public void advance(float amount) {
		
		List<Ship> ships = entities.getList(Ship.class);
		for (Iterator<Ship> iter = ships.iterator(); iter.hasNext();) {
			Ship ship = iter.next();
			ship.advance(amount);
		}
		
		// Simple Euler step that writes straight into the vectors the getters return; a velocity
		// of (100, 0) with amount 0.5 moves the location 50 units along x.
		List<Object> physicals = entities.getList(PhysicalEntity.class);
		for (Iterator<Object> iter = physicals.iterator(); iter.hasNext();) {
			PhysicalEntity ph = (PhysicalEntity) iter.next();
			Vector2f v = ph.getVelocity();
			Vector2f l = ph.getLocation();
			l.x += v.x * amount;
			l.y += v.y * amount;
		}
		
		// overlapping entities get pushed apart along the line between their centers
		Vector2f dst = new Vector2f();
		// j starts at i + 1, so each unordered pair is checked once. Overlap means center distance
		// is at most the sum of the radii. Both velocities are then replaced, not added to, by the
		// normalized center-to-center vector scaled by 5, in opposite directions: o1 moves away
		// from o2 and o2 away from o1.
		for (int i = 0; i < physicals.size(); i++) {
			PhysicalEntity o1 = (PhysicalEntity) physicals.get(i);
			for (int j = i + 1; j < physicals.size(); j++) {
				PhysicalEntity o2 = (PhysicalEntity) physicals.get(j);
				
				Vector2f.sub(o1.getLocation(), o2.getLocation(), dst);
				float len = dst.length();
				if (len <= o1.getCollisionRadius() + o2.getCollisionRadius()) {
					Vector2f vector = new Vector2f();
					vector.x = o1.getLocation().x - o2.getLocation().x;
					vector.y = o1.getLocation().y - o2.getLocation().y;
					Utils.normalize(vector);
					vector.scale(5f);
					o1.getVelocity().x = vector.x;
					o1.getVelocity().y = vector.y;
					vector.negate();
					o2.getVelocity().x = vector.x;
					o2.getVelocity().y = vector.y;
				}
			}
		}
		
		List<Object> projectiles = entities.getList(Projectile.class);
		List<Object> toRemove = new ArrayList<Object>();
		for (Iterator<Object> iter = projectiles.iterator(); iter.hasNext();) {
			Projectile proj = (Projectile) iter.next();
			
			PhysicalEntity hit = null;
			Vector2f loc = null;
			boolean hitPastShield = false;
			
			// The recorded hit is the intersecting entity nearest the segment's start.
			for (Iterator<Object> iterator = physicals.iterator(); iterator.hasNext();) {
				PhysicalEntity ph = (PhysicalEntity) iterator.next();
				// A projectile never hits the entity that fired it.
				if (ph == proj.getSource()) continue;
				
				float radius = ph.getCollisionRadius();
				// With an active shield the segment is first tested against the larger shield
				// circle.
				if (ph.getShield().isActive()) {
					radius = ph.getShieldRadius();
				}
				
				boolean pastShield = false;
				Vector2f point = Geometry.segmentCircleIntersection(
						proj.getSegmentStart(), proj.getSegmentEnd(), ph.getLocation(), radius);
				
				// If the shield circle is reached at a point the shield does not cover, the hull
				// circle is tested instead. If that second test misses, point becomes null and
				// this entity is not recorded.
				if (point != null && !ph.getShield().covers(point)) {
					// the shield doesn't cover this point, so test against the hull instead
					pastShield = true;
					radius = ph.getCollisionRadius();
					point = Geometry.segmentCircleIntersection(
							proj.getSegmentStart(), proj.getSegmentEnd(), ph.getLocation(), radius);
				}
				
				// Keeps the candidate closest to the segment start. setImpactPoint is called for
				// each closer candidate, so the last call holds the nearest hit.
				if (point != null && (loc == null || Utils.getDistance(proj.getSegmentStart(), point)
						< Utils.getDistance(proj.getSegmentStart(), loc))) {
					proj.setImpactPoint(point);
					// Here hitPastShield is true when the segment got past the shield and struck the
					// hull circle instead.
					hitPastShield = pastShield;
					loc = point;
					hit = ph;
				}
				
			}
			
			if (hit != null) {
				if (hit instanceof Ship) {
					Ship ship = (Ship) hit;
					// For example, a damage rate of 200 with amount 0.05 gives 10 damage this
					// step.
					float amtdmg = proj.getDamageRate() * amount;
					
					//SHIELD HANDLING --
					if (ship.getShield().isActive() && !hitPastShield) {
						float energy = ship.getEnergy() - amtdmg;
						
						amtdmg = 0f;
						if (energy < 0) {
							amtdmg = -energy;
							energy = 0f;
						}
						ship.setEnergy(energy);
						
						BaseParticleEmitter emit = EmitterFactory.createShieldHit(loc, particles);
						AnimationManager.getInstance().addAnimation(emit);
					}
					//SHIELD HANDLING --

					//ARMOR HANDLING --
					if (amtdmg > 0) {
						float armor = ship.getArmor() - amtdmg;
						if (armor < 0) {
							armor = 0f;
						}
						ship.setArmor(armor);
						
						// At zero armor the ship explodes and is queued for removal. A hull-hit
						// emitter is still spawned at the impact point.
						if (ship.getArmor() <= 0) {
							BaseParticleEmitter emit = EmitterFactory.createShipExplosion(ship, particles);
							AnimationManager.getInstance().addAnimation(emit);
							
							toRemove.add(ship);
						}
						
						BaseParticleEmitter emit = EmitterFactory.createHullHit(loc, particles);
						AnimationManager.getInstance().addAnimation(emit);
					}
					//ARMOR HANDLING --

				}
			}
			
			
		}
		// Removal runs only after the projectile loop, so every projectile this step is tested
		// against the same set of entities.
		for (Iterator iterator = toRemove.iterator(); iterator.hasNext();) {
			Object entity = iterator.next();
			removeEntity(entity);
		}
		
	}
	
	
	public void render() {
		renderer.render(null);
		
		particles.render(0, 0);
	}
	
	/**
	 * Returns the live repository; ShipAI reads ship lists and liveness from it.
	 */
	public ObjectRepository getEntities() {
		return entities;
	}

}
