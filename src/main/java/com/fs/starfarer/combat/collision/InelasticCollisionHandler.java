package com.fs.starfarer.combat.collision;

import com.fs.starfarer.combat.collision.CollisionHandler;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.prototype.Utils;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

/**
 * Treats a collision as fully inelastic. Both bodies take the mass-weighted average velocity, then
 * are pushed apart along the line between their centres.
 */
public class InelasticCollisionHandler implements CollisionHandler
{
  private static final float REPULSION_FORCE = 1e1f;
  /**
   * Entities whose facing was already rolled back this frame. Cleared in advance, so each entity
   * rolls back at most once per frame, even when it is in several collisions.
   */
  private Set<CombatEntity> collidedShips = new HashSet<>();

  public InelasticCollisionHandler()
  {
  }

  public void advance(float f)
  {
    collidedShips.clear();
  }

  public void handleCollision(Object hitter, Object target, Vector2f point, boolean hitterShieldHit, boolean targetShieldHit, float delta)
  {
    if ((hitter instanceof CombatEntity) && (target instanceof CombatEntity))
    {
      CombatEntity combatEntity1 = (CombatEntity)hitter;
      CombatEntity combatEntity2 = (CombatEntity)target;

      float combatEntity1Mass = combatEntity1.getMass();
      float combatEntity2Mass = combatEntity2.getMass();

      if ((!collidedShips.contains(combatEntity1)) && (!targetShieldHit))
      {
        // Rollback share, capped at 1. Example: masses 100 and 300 give 2*300/400 = 1.5, so the
        // lighter body takes 1 (a full rollback). The heavier takes 2*100/400 = 0.5.
        float f = Math.min(2.0F * combatEntity2Mass / (combatEntity1Mass + combatEntity2Mass), 1.0F);
        // Undoes part of this frame's rotation. This is skipped when the other side's shield took
        // the hit.
        combatEntity1.setFacing(combatEntity1.getFacing() - combatEntity1.getAngularVelocity() * delta * f);
        collidedShips.add(combatEntity1);
      }
      if ((!collidedShips.contains(combatEntity2)) && (!hitterShieldHit))
      {
        float f = Math.min(2.0F * combatEntity1Mass / (combatEntity1Mass + combatEntity2Mass), 1.0F);
        combatEntity2.setFacing(combatEntity2.getFacing() - combatEntity2.getAngularVelocity() * delta * f);
        collidedShips.add(combatEntity2);
      }

      Vector2f mergedVelocity = new Vector2f();

      // Momentum-weighted average. Example: masses 1 and 3 with x speeds 4 and 0 give 4/4 = 1. The
      // masses must not sum to zero.
      mergedVelocity.x = ((combatEntity1.getVelocity().x * combatEntity1Mass + combatEntity2.getVelocity().x * combatEntity2Mass) / (combatEntity1Mass + combatEntity2Mass));
      mergedVelocity.y = ((combatEntity1.getVelocity().y * combatEntity1Mass + combatEntity2.getVelocity().y * combatEntity2Mass) / (combatEntity1Mass + combatEntity2Mass));

      combatEntity1.getVelocity().set(mergedVelocity);
      combatEntity2.getVelocity().set(mergedVelocity);

      // Points from entity1 to entity2, so entity1 is pushed back and entity2 forward.
      Vector2f pushDirection = Vector2f.sub(combatEntity2.getLocation(), combatEntity1.getLocation(), new Vector2f());
      Utils.normalize(pushDirection);

      float f = combatEntity2Mass / (combatEntity1Mass + combatEntity2Mass);
      float g = combatEntity1Mass / (combatEntity1Mass + combatEntity2Mass);

      // The push grows with the mass ratio, capped at 7. Example: 100 vs 300 gives ratio 3, so
      // repulsion 30. Entity1 gets 0.75*30 = 22.5 and entity2 gets 0.25*30 = 7.5, so the lighter
      // body moves more.
      float repulsion = REPULSION_FORCE * Math.min(Math.max(combatEntity1Mass / combatEntity2Mass, combatEntity2Mass / combatEntity1Mass), 7.0F);

      combatEntity1.getVelocity().x -= pushDirection.x * f * repulsion;
      combatEntity1.getVelocity().y -= pushDirection.y * f * repulsion;

      combatEntity2.getVelocity().x += pushDirection.x * g * repulsion;
      combatEntity2.getVelocity().y += pushDirection.y * g * repulsion;

      if ((hitterShieldHit) && (targetShieldHit))
      {
        combatEntity1.getShield().shieldHit(point, 5.0F, false, delta);
        combatEntity2.getShield().shieldHit(point, 5.0F, false, delta);
      }
      else if (hitterShieldHit)
      {
        combatEntity1.getShield().shieldHit(point, 5.0F, false, delta);
      }
      else if (targetShieldHit)
      {
        combatEntity2.getShield().shieldHit(point, 5.0F, false, delta);
      }
    }
  }

  /**
   * Only m's velocity changes; asteroidVelocity is read but never written.
   */
  public static void mergeVelocity(Vector2f asteroidVelocity, float asteroidMass, CombatEntity m) {
    float combatEntity1Mass = asteroidMass;
    float combatEntity2Mass = m.getMass();

    Vector2f mergedVelocity = new Vector2f();

    mergedVelocity.x = ((asteroidVelocity.x * combatEntity1Mass + m.getVelocity().x * combatEntity2Mass) / (combatEntity1Mass + combatEntity2Mass));
    mergedVelocity.y = ((asteroidVelocity.y * combatEntity1Mass + m.getVelocity().y * combatEntity2Mass) / (combatEntity1Mass + combatEntity2Mass));

    m.getVelocity().set(mergedVelocity);
  }
}
