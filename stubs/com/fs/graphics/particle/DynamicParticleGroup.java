// Stand-in for the engine library's particle group (com.fs.graphics.particle), which no registry serves.
package com.fs.graphics.particle;

import com.fs.graphics.anim.Animation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.opengl.GL11;

/** Living particles: advanced as an animation that never ends, dead ones dropped, drawn in a batch. */
public class DynamicParticleGroup implements Animation {
	private List<BaseParticle> particles = new ArrayList<BaseParticle>();

	public void addParticle(BaseParticle particle) {
		particles.add(particle);
	}

	public void advance(float amount) {
		for (Iterator<BaseParticle> iter = particles.iterator(); iter.hasNext();) {
			BaseParticle p = iter.next();
			p.advance(amount);
			if (p.isDead()) {
				iter.remove();
			}
		}
	}

	public boolean isDone() {
		return false;
	}

	/** Draws every particle offset by x, y. */
	public void render(float x, float y) {
		if (particles.isEmpty()) return;
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		particles.get(0).preBatch();
		for (BaseParticle p : particles) {
			p.render();
		}
		particles.get(0).postBatch();
		GL11.glPopMatrix();
	}
}
