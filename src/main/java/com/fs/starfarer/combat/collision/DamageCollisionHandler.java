/*
 * Resolves a contact in which one of two combat entities deals damage to the other. It orders the
 * pair, picks which side is the damager and which is the target, and returns early for shots from
 * one source or a damager touching its own source. Unarmed missile contacts go to the engine's
 * default handler. Otherwise it damages a damageable target, spawns impact effects, notifies both
 * sides, and may rewind or remove the damager.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.collision.CollisionHandler;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.Damageable;
import com.fs.starfarer.combat.entities.DamagingEntity;
import com.fs.starfarer.combat.entities.DamagingExplosion;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.PlasmaShot;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.weapons.ImpactEffects;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.settings.StarfarerSettings;

import org.lwjgl.util.vector.Vector2f;

public class DamageCollisionHandler implements CollisionHandler
{
	/**
	 * Fetched from the engine singleton on the first collision that gets past the early returns,
	 * then reused.
	 */
	private com.fs.starfarer.combat.CombatEngine engine = null;
	
	public static final float COLLISION_DAMAGE_SCALE = 15f;
	public void handleCollision(Object first, Object second, Vector2f point, boolean firstShieldHit, boolean secondShieldHit, float delta)
	{
		// Any pair that is not two combat entities is ignored with no effect.
		if (!(first instanceof CombatEntity))
		{
			return;
		} else if (!(second instanceof CombatEntity))
		{
			return;
		} 
		
		CombatEntity a = (CombatEntity)first;
		CombatEntity b = (CombatEntity)second;
		
		// When a is a missile, the pair is swapped unless b is a missile with a larger collision
		// radius. The shield flags are swapped too, so each flag stays with its entity. Example:
		// missile a against a ship puts the ship in a; missile a of radius 5 against missile b of
		// radius 8 stays as it is.
		if (a instanceof Missile) {
			if (!(b instanceof Missile) || !(a.getCollisionRadius() < b.getCollisionRadius())) {
				CombatEntity temp = a;
				a = b;
				b = temp;
				boolean tempBool = firstShieldHit;
				firstShieldHit = secondShieldHit;
				secondShieldHit = tempBool;
			}
		}
		
		// Two damaging entities that share a non-null source never hurt each other. A null source
		// does not count as shared.
		if (a instanceof DamagingEntity && b instanceof DamagingEntity) {
			DamagingEntity de1 = (DamagingEntity) a;
			DamagingEntity de2 = (DamagingEntity) b;
			if (de1.getDamageSource() != null && de1.getDamageSource() == de2.getDamageSource()) {
				// if they came from the same source, they shouldn't hit each other
				return;
			}
		}
		
		DamagingEntity damager = null;
		CombatEntity target = null; 
		boolean targetShieldHit = firstShieldHit;
		// The damager is a when a has a projectile or STAR class, or when b cannot deal damage;
		// otherwise it is b. If b is not a DamagingEntity, a must be one, or the cast throws.
		// targetShieldHit follows whichever entity becomes the target.
		if ((a.getCollisionClass() == CollisionClass.PROJECTILE_NO_FF || a.getCollisionClass() == CollisionClass.PROJECTILE_FF ||
			 a.getCollisionClass() == CollisionClass.PROJECTILE_FIGHTER || a.getCollisionClass() == CollisionClass.STAR ||
			 !(b instanceof DamagingEntity))) 
		{
			damager = (DamagingEntity)a;
			target = b;
			targetShieldHit = secondShieldHit;
		} else
		{
			damager = (DamagingEntity)b;
			target = a;
			targetShieldHit = firstShieldHit;
		}
		
		// Between two missiles, the target is the one with more max hitpoints, or a flare in a.
		// Example: 100 hp against 250 hp makes the 250 hp missile the target. targetShieldHit is
		// not reassigned here.
		if (a instanceof Missile && b instanceof Missile)
		{
			Missile m1 = (Missile)a;
			Missile m2 = (Missile)b;
			
			if (m1.getMaxHitpoints() > m2.getMaxHitpoints() || m1.isFlare())
			{
				damager = m2;
				target = m1;
			} else
			{
				damager = m1;
				target = m2;
			}
		}
		
		// A damager touching its own source goes on only if it is a fizzling missile allowed to
		// hit its source, has the HITS_SHIPS_AND_ASTEROIDS class, or is a MISSILE_FF explosion. If
		// the source is a hulk, any damager goes on.
		if (damager.getDamageSource() == target && damager.getDamageSource() != null)
		{
			boolean allowCollision = false;
			if (damager instanceof Missile && ((Missile) damager).isFizzling() && ((Missile) damager).canHitSource())
			{
				allowCollision = true;
			} else if (damager.getCollisionClass() == CollisionClass.HITS_SHIPS_AND_ASTEROIDS)
			{
				allowCollision = true;
			}
			else if (damager.getCollisionClass() == CollisionClass.MISSILE_FF && damager instanceof DamagingExplosion)
			{
				allowCollision = true;
			}
			
			if (!damager.getDamageSource().isHulk() && !allowCollision)
			{
				return;
			}
		}

		if (engine == null)
		{
			engine = com.fs.starfarer.combat.CombatEngine.getInstance();
		}
		
		// An unarmed missile touching a ship, an asteroid or another missile deals no damage, and
		// the contact goes to the engine's default handler instead. Between two missiles, the
		// missile checked is b.
		if ((a instanceof Missile || b instanceof Missile) && 
			(a instanceof Ship || b instanceof Ship || a instanceof Asteroid || b instanceof Asteroid ||
			(a instanceof Missile && b instanceof Missile)))
		{
			Missile missile = null;
			if (a instanceof Missile)
			{
				missile = (Missile) a;
			}
			if (b instanceof Missile)
			{
				missile = (Missile) b;
			}
			boolean neitherArmed = false;
			if (a instanceof Missile && b instanceof Missile)
			{
				Missile m1 = (Missile) a;
				Missile m2 = (Missile) b;
				
				neitherArmed = !m1.isArmed() && !m2.isArmed();
			}
			
			if ((missile != null && !missile.isArmed()) || neitherArmed)
			{
				CombatEngine.getInstance().getCollisionChecker().getDefaultCollisionHandler().handleCollision(a, b, point, firstShieldHit, secondShieldHit, delta);
				return;
			}
		}
		
		// A target that is not damageable gets no damage, no effects and no notifications.
		if (target instanceof Damageable)
		{
			float bonus = 1f;
			if (damager instanceof CombatEntity)
			{
				CombatEntity e = (CombatEntity) damager;
				
				// Ballistic shots always compute a projectile impact. Other damagers compute a ray
				// impact from their location and mass only when detailed impacts are enabled.
				if (damager instanceof BallisticProjectile)
				{
					com.fs.starfarer.combat.collision.handler.CollisionHandler.computeProjectileImpact((BallisticProjectile) e, target, point);
				} else if (StarfarerSettings.isDetailedImpactsEnabled())
				{
					com.fs.starfarer.combat.collision.handler.CollisionHandler.computeRayImpact(e.getLocation(), e.getMass(), target, point);
				}
			}
			
			DamageInfo info = damager.getDamage(point, target);
			
			info.setMultiplier(info.getMultiplier() * bonus);
			
			// The damager's source is credited. The result may be null; the sound checks below
			// skip their result tests when it is.
			DamageResult result = ((Damageable) target).applyDamage(point, info, targetShieldHit, delta, damager.getDamageSource());

			// Effects are dropped when the weapon spec turns off impact sounds. They are also
			// dropped when it turns off shield or non-shield sounds and the result put damage on
			// shields, or on armor and hull. A damager with no weapon always gets effects.
			boolean addEffect = true;
			if (damager.getWeapon() != null)
			{
				addEffect = !damager.getWeapon().getSpec().isNoImpactSounds();
				if (addEffect && result != null)
				{
					if (result.getDamageToShields() > 0 && damager.getWeapon().getSpec().isNoShieldImpactSounds())
					{
						addEffect = false;
					}
					if (result.getDamageToArmor() + result.getDamageToHull() > 0 && damager.getWeapon().getSpec().isNoNonShieldImpactSounds())
					{
						addEffect = false;
					}
				}
			}
			
			if (addEffect)
			{
				if (!info.isDps())
				{
					ImpactEffects.spawnImpactEffects(result, point, target.getVelocity());
				}
			}
			
			// On a rewind answer, the damager steps back one frame of its velocity, and its
			// velocity is kept. Example: velocity (600, 0) with delta 0.02 moves it 12 units back
			// in x.
			DamagingEntity.DamageNotifyResult impactResult = damager.notifyDealtDamage(point, result, target);
			if (impactResult == DamagingEntity.DamageNotifyResult.REWIND_TO_LAST_FRAME)
			{
				CombatEntity entity = (CombatEntity)damager;
				entity.getLocation().x -= delta * entity.getVelocity().x;
				entity.getLocation().y -= delta * entity.getVelocity().y;
			}
			
			// A damaging target that is not a missile is also notified, with the damager as its
			// target. If that answer asks for a rewind, the damager is moved back, not the target.
			if (target instanceof DamagingEntity && !(target instanceof Missile))
			{
				impactResult = ((DamagingEntity)target).notifyDealtDamage(point, result, (CombatEntity)damager);
				if (impactResult == DamagingEntity.DamageNotifyResult.REWIND_TO_LAST_FRAME)
				{
					CombatEntity entity = (CombatEntity)damager;
					entity.getLocation().x -= delta * entity.getVelocity().x;
					entity.getLocation().y -= delta * entity.getVelocity().y;
				}
			}
			
			
			// Only missiles and plasma shots are removed here, and only when they report being
			// destroyed by this target.
			if (damager.isDestroyedByCollision(target) && (damager instanceof Missile || damager instanceof PlasmaShot))
			{
				engine.removeObject(damager);
			}
		}
	}

	@Override
	public void advance(float timeDelta) {
		
	}
}
