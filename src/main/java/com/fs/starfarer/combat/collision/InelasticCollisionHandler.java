/*
 * Makes two colliding entities move together. Both take their mass-weighted mean velocity, and
 * then a push along the line between their centres moves them apart. Each entity's facing is
 * turned back against its spin at most once per frame. The set that enforces this is cleared in
 * advance, so advance must run every frame. A static helper merges one entity's velocity with a
 * given velocity and mass.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.combat.collision.CollisionHandler;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.prototype.Utils;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class InelasticCollisionHandler implements CollisionHandler
{
  private static final float REPULSION_FORCE = 1e1f;
  /**
   * Entities whose facing was already adjusted since the last advance.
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
      CombatEntity first = (CombatEntity)hitter;
      CombatEntity second = (CombatEntity)target;

      float firstMass = first.getMass();
      float secondMass = second.getMass();

      // Takes back part of this frame's rotation, scaled by the other body's mass and capped at 1.
      // Example: masses 100 and 300 give the first 2*300/400 = 1.5, capped to 1, and the second
      // 2*100/400 = 0.5. The first is skipped when targetShieldHit is set, and the second when
      // hitterShieldHit is set.
      if ((!collidedShips.contains(first)) && (!targetShieldHit))
      {
        float f = Math.min(2.0F * secondMass / (firstMass + secondMass), 1.0F);
        first.setFacing(first.getFacing() - first.getAngularVelocity() * delta * f);
        collidedShips.add(first);
      }
      if ((!collidedShips.contains(second)) && (!hitterShieldHit))
      {
        float f = Math.min(2.0F * firstMass / (firstMass + secondMass), 1.0F);
        second.setFacing(second.getFacing() - second.getAngularVelocity() * delta * f);
        collidedShips.add(second);
      }

      Vector2f mergedVelocity = new Vector2f();

      // The mass-weighted mean keeps total momentum. Example: masses 100 and 300 with x-velocities
      // 40 and 0 give 10 to both. If both masses are zero, the result is NaN.
      mergedVelocity.x = ((first.getVelocity().x * firstMass + second.getVelocity().x * secondMass) / (firstMass + secondMass));
      mergedVelocity.y = ((first.getVelocity().y * firstMass + second.getVelocity().y * secondMass) / (firstMass + secondMass));

      first.getVelocity().set(mergedVelocity);
      second.getVelocity().set(mergedVelocity);

      // Points from first to second, so first is pushed back and second forward.
      Vector2f pushDirection = Vector2f.sub(second.getLocation(), first.getLocation(), new Vector2f());
      Utils.normalize(pushDirection);

      float f = secondMass / (firstMass + secondMass);
      float g = firstMass / (firstMass + secondMass);

      // The push grows with the mass ratio, capped at 7. Example: 100 vs 300 gives ratio 3, so
      // repulsion 30. The first gets 0.75*30 = 22.5 and the second gets 0.25*30 = 7.5, so the
      // lighter body moves more.
      float repulsion = REPULSION_FORCE * Math.min(Math.max(firstMass / secondMass, secondMass / firstMass), 7.0F);

      // The push is added after the merge, so the two bodies leave with different velocities.
      first.getVelocity().x -= pushDirection.x * f * repulsion;
      first.getVelocity().y -= pushDirection.y * f * repulsion;

      second.getVelocity().x += pushDirection.x * g * repulsion;
      second.getVelocity().y += pushDirection.y * g * repulsion;

      // Each side whose shield flag is set gets a shield hit at the contact point; getShield is
      // called only for those sides.
      if ((hitterShieldHit) && (targetShieldHit))
      {
        first.getShield().shieldHit(point, 5.0F, false, delta);
        second.getShield().shieldHit(point, 5.0F, false, delta);
      }
      else if (hitterShieldHit)
      {
        first.getShield().shieldHit(point, 5.0F, false, delta);
      }
      else if (targetShieldHit)
      {
        second.getShield().shieldHit(point, 5.0F, false, delta);
      }
    }
  }

  /**
   * Sets m's velocity to the mass-weighted mean of its own velocity and the given one; only m
   * changes. Example: (0,0) with mass 300 and m at (40,0) with mass 100 gives (10,0).
   */
  public static void mergeVelocity(Vector2f asteroidVelocity, float asteroidMass, CombatEntity m) {
    float mass = m.getMass();

    Vector2f mergedVelocity = new Vector2f();

    mergedVelocity.x = ((asteroidVelocity.x * asteroidMass + m.getVelocity().x * mass) / (asteroidMass + mass));
    mergedVelocity.y = ((asteroidVelocity.y * asteroidMass + m.getVelocity().y * mass) / (asteroidMass + mass));

    m.getVelocity().set(mergedVelocity);
  }
}
