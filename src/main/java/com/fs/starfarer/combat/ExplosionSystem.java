/*
 * Spawns an explosion effect at an entity: sparks go through the engine and smoke particles go to
 * its smooth-particle layer, all scaled by the collision radius.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.renderers.fx.DetailedSmokeParticle;

import java.awt.Color;

/** Explosions: a burst of sparks and a cloud of smoke that grows as it fades. */
public class ExplosionSystem {
	private static final Color SPARK_COLOR = new Color(255, 190, 100);
	private static final Color SMOKE_COLOR = new Color(90, 80, 70, 200);

	private CombatEngine engine;

	public ExplosionSystem(CombatEngine engine) {
		this.engine = engine;
	}

	/** Blows the entity up where it is, bigger for bigger entities. */
	public void spawnExplosion(CombatEntity entity) {
		float r = entity.getCollisionRadius();
		float x = entity.getLocation().x, y = entity.getLocation().y;
		// The spark count is 5 + r/5, capped at 40: radius 100 gives 25, and radius 200 would give
		// 45 and is capped.
		engine.addSparks(8f, 2f, 0f, 360f, entity.getVelocity(), r, r * 3f, x, y, (int) Math.min(40f, 5f + r / 5f), SPARK_COLOR);
		// Puffs are 2 + r/20, capped at 12, so radius 100 gives 7.
		int puffs = (int) Math.min(12f, 2f + r / 20f);
		for (int i = 0; i < puffs; i++) {
			DetailedSmokeParticle smoke = new DetailedSmokeParticle(SMOKE_COLOR, r * 0.5f, r * 1.5f);
			float angle = (float) (Math.random() * Math.PI * 2);
			// Each puff gets a random direction and a speed of up to half the radius, added to the
			// entity's velocity so the cloud drifts along with it.
			float speed = (float) Math.random() * r * 0.5f;
			smoke.init(x, y, entity.getVelocity().x + (float) Math.cos(angle) * speed,
					entity.getVelocity().y + (float) Math.sin(angle) * speed, 2f + (float) Math.random() * 2f, r * 0.5f, SMOKE_COLOR);
			engine.getSmoothParticles().addParticle(smoke);
		}
	}
}
