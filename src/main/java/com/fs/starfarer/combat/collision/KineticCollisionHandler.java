/*
 * Applies equal kinetic damage to both of two colliding entities and pushes each away from the
 * contact point. Each body gets a factor for how directly it moves toward the point. The larger
 * factor, the relative speed, the frame time and the combined mass set the damage. When either
 * body is moving away, a fast contact merges their velocities and nudges them apart. An asteroid
 * from a ring deals no damage. No state is kept between frames.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.combat.collision.CollisionHandler;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.Damageable;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class KineticCollisionHandler implements CollisionHandler {
	private static final float DOT_WEIGHT = 0.1f;
	private static final float UNIT_SCALE = 1.0f;
	
	public KineticCollisionHandler() {
	}
	
	@Override
	public void advance(float delta) {
	}
	
	public void handleCollision(Object first, Object second, Vector2f point, boolean firstShieldHit, boolean secondShieldHit, float delta) {
		if ((first instanceof CombatEntity) && (second instanceof CombatEntity)) {
			CombatEntity e1 = (CombatEntity) first;
			CombatEntity e2 = (CombatEntity) second;

			Vector2f e1Velocity = new Vector2f(e1.getVelocity());
			Vector2f e2Velocity = new Vector2f(e2.getVelocity());

			Vector2f e1FlowVec = Vector2f.sub(point, e1.getLocation(), new Vector2f());
			Vector2f e2FlowVec = Vector2f.sub(point, e2.getLocation(), new Vector2f());
			Vector2f e1e2Diff = Vector2f.sub(e1Velocity, e2Velocity, new Vector2f());

			float relVel = e1e2Diff.length();
			float e1Speed = e1Velocity.length();
			float e2Speed = e2Velocity.length();
			float e1Mass = e1.getMass();
			float e2Mass = e2.getMass();

			Utils.normalize(e1Velocity);
			Utils.normalize(e2Velocity);
			Utils.normalize(e1FlowVec);
			Utils.normalize(e2FlowVec);

			float e2ToE1Factor = Vector2f.dot(e2Velocity, e2FlowVec) * DOT_WEIGHT;
			float e1ToE2Factor = Vector2f.dot(e1Velocity, e1FlowVec) * DOT_WEIGHT;

			// Relative speeds under 30 are replaced by a flat 10. So a 25 contact counts as 10,
			// and a 31 contact counts as 31.
			if (relVel < 30.0F) {
				relVel = 10.0F;
			}

			// Example: relative speed 100, head-on factor 0.1, delta 0.02 and masses 100 and 300
			// give 100*0.1*0.02*400 = 80. When both factors are negative, the damage is zero.
			float dmg = relVel * Math.max(Math.max(e2ToE1Factor, e1ToE2Factor), 0.0F) * 1.0F * delta * (e1Mass + e2Mass);

			// When either body is moving away from the point and the relative speed is above 30,
			// both take the mass-weighted mean velocity. They are then shifted by half a frame of
			// their relative velocity in opposite directions. The later pushes still use the
			// speeds read before this step.
			if ((e2ToE1Factor < 0.0F) || (e1ToE2Factor < 0.0F)) {
				if (relVel > 30.0F) {
					float e1Ratio = e1Mass / (e1Mass + e2Mass);
					float e2Ratio = e2Mass / (e2Mass + e1Mass);
					float mergedVelX = e1.getVelocity().x * e1Ratio + e2.getVelocity().x * e2Ratio;
					float mergedVelY = e1.getVelocity().y * e1Ratio + e2.getVelocity().y * e2Ratio;
					e1.getLocation().x -= e1e2Diff.x * delta * 0.5f;
					e1.getLocation().y -= e1e2Diff.y * delta * 0.5f;
					e1.getVelocity().set(mergedVelX, mergedVelY);
					e2.getLocation().x += e1e2Diff.x * delta * 0.5f;
					e2.getLocation().y += e1e2Diff.y * delta * 0.5f;
					e2.getVelocity().set(mergedVelX, mergedVelY);
				}

			}

			// Negative factors are clamped only after the damage and merge steps have used them.
			if (e2ToE1Factor < 0.0F) {
				e2ToE1Factor = 0.0F;
			}
			if (e1ToE2Factor < 0.0F) {
				e1ToE2Factor = 0.0F;
			}

			// A shield hit on either side doubles the push that comes from that side's own motion;
			// each push acts on both bodies.
			if (firstShieldHit) {
				e1ToE2Factor *= 2f;
			}

			if (secondShieldHit) {
				e2ToE1Factor *= 2f;
			}

			// These directions run from the contact point back toward each entity's centre.
			Vector2f normE1FlowVec = e1FlowVec.negate(new Vector2f());
			Vector2f normE2FlowVec = e2FlowVec.negate(new Vector2f());

			// Each push is split by mass, and each body takes the other body's share. Example:
			// factor 0.1, speed 200 and masses 100 and 300 give 20*300/400 = 15 to the first and 5
			// to the second.
			float velOffsetE1 = e2ToE1Factor * e2Speed * e2Mass / (e1Mass + e2Mass);
			float velOffsetE2 = e2ToE1Factor * e2Speed * e1Mass / (e1Mass + e2Mass);
			float flowOffsetE1 = e1ToE2Factor * e1Speed * e2Mass / (e1Mass + e2Mass);
			float flowOffsetE2 = e1ToE2Factor * e1Speed * e1Mass / (e1Mass + e2Mass);

			boolean e1Ring = false;
			if (first instanceof Asteroid) {
				e1Ring = ((Asteroid) first).isFromRing();
			}
			boolean e2Ring = false;
			if (second instanceof Asteroid) {
				e2Ring = ((Asteroid) second).isFromRing();
			}

			// Both bodies get the same amount of damage, and no source is credited.
			if ((first instanceof Damageable) && (!e2Ring)) {
				((Damageable) first).applyDamage(point, new DamageInfo(dmg, false, DamageType.KINETIC), firstShieldHit, delta, null);
			}
			if ((second instanceof Damageable) && (!e1Ring)) {
				((Damageable) second).applyDamage(point, new DamageInfo(dmg, false, DamageType.KINETIC), secondShieldHit, delta, null);
			}

			// Velocities change only after damage, so applyDamage sees the velocities left by the
			// merge step.
			e1.getVelocity().x += normE1FlowVec.x * velOffsetE1;
			e1.getVelocity().y += normE1FlowVec.y * velOffsetE1;
			e2.getVelocity().x += normE2FlowVec.x * velOffsetE2;
			e2.getVelocity().y += normE2FlowVec.y * velOffsetE2;

			e1.getVelocity().x += normE1FlowVec.x * flowOffsetE1;
			e1.getVelocity().y += normE1FlowVec.y * flowOffsetE1;
			e2.getVelocity().x += normE2FlowVec.x * flowOffsetE2;
			e2.getVelocity().y += normE2FlowVec.y * flowOffsetE2;
		}
	}
}
