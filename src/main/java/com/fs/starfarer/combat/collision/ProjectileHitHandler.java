/*
 * Applies a hit from the first argument, which must be beam-like, to the second object. It skips
 * the beam's own source, objects from the same source, and moving rays that have already done
 * damage. Then it may push the target, applies damage, spawns impact effects and notifies the
 * beam. A second object that is not damageable makes it throw.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.combat.collision.CollisionHandler;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.BeamLike;
import com.fs.starfarer.combat.entities.Damageable;
import com.fs.starfarer.combat.entities.DamagingEntity;
import com.fs.starfarer.combat.entities.MovingRay;
import com.fs.starfarer.combat.entities.ship.weapons.ImpactEffects;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import org.lwjgl.util.vector.Vector2f;

public class ProjectileHitHandler implements CollisionHandler
{
	private com.fs.starfarer.combat.CombatEngine engine = null;

	public ProjectileHitHandler()
	{
	}
	
	public void handleCollision(Object first, Object second, Vector2f point, boolean firstShieldHit, boolean secondShieldHit, float delta)
	{

		if (!(first instanceof BeamLike)) {
			return;
		}

		BeamLike beam = (BeamLike) first;
		Object b = second; 
		
		if (beam.getSource() == b) {
			return;
		}
		
		if (b instanceof DamagingEntity)
		{
			DamagingEntity de2 = (DamagingEntity) b;
			if (beam.getSource() != null && beam.getSource() == de2.getDamageSource())
			{
				// if they came from the same source, they shouldn't hit each other
				return;
			}
		}
		
		// Once a moving ray reports that it has done damage, its later contacts are ignored.
		if (beam instanceof MovingRay) {
			MovingRay ray = (MovingRay) beam;
			if (ray.didDamage()) return;
		}
		
		if (b instanceof Damageable) {
			DamageInfo info = beam.getDamageInfo();
			
			info.getMultiplier();
			
			// The push scales with impact mass times frame time, and moving rays push only
			// ballistic projectiles. Example: impact mass 50 and delta 0.02 give 1.
			if (!(beam instanceof MovingRay && b instanceof CombatEntity && !(b instanceof BallisticProjectile)) &&
				(b instanceof CombatEntity) && beam.getImpactMass() > 0)
			{
				com.fs.starfarer.combat.collision.handler.CollisionHandler.computeBeamImpact(beam.getImpactMass() * delta, (CombatEntity) b, point);
			}
			
			
			// Only secondShieldHit is used, since the target is always the second argument.
			DamageResult result = ((Damageable)b).applyDamage(point, info, secondShieldHit, delta, beam.getSource());
			
			
			// Effects are dropped when the weapon spec turns off impact sounds, or turns off the
			// sounds for the surface the result damaged.
			boolean addEffect = true;
			if (beam.getWeapon() != null)
			{
				addEffect = !beam.getWeapon().getSpec().isNoImpactSounds();
				if (addEffect && result != null)
				{
					if (result.getDamageToShields() > 0 && beam.getWeapon().getSpec().isNoShieldImpactSounds())
					{
						addEffect = false;
					}
					if (result.getDamageToArmor() + result.getDamageToHull() > 0 && beam.getWeapon().getSpec().isNoNonShieldImpactSounds())
					{
						addEffect = false;
					}
				}
			}
			
			if (addEffect)
			{
				if (!info.isDps())
				{
					// A target that is not an entity gets a zero velocity for its effects.
					Vector2f vel = new Vector2f();
					if (b instanceof CombatEntity) {
						vel = ((CombatEntity)b).getVelocity();
					}
					ImpactEffects.spawnImpactEffects(result, point, vel);
				}
			}
			
			// A target that is not an entity is reported to the beam as null.
			beam.notifyDealtDamage(point, result, b instanceof CombatEntity ? (CombatEntity) b : null);
		}	else {
			// A second object that cannot take damage is an error here, not a silent skip.
			throw new RuntimeException(String.format("Invalid params to RTECollisionHandler - [%s] and [%s]", first.getClass(), second.getClass()));
		}
	}

	@Override
	public void advance(float timeDelta) {
		
	}

}
