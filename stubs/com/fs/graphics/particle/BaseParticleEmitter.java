// Stand-in for the engine library's particle emitter (com.fs.graphics.particle), which no registry serves.
package com.fs.graphics.particle;

import com.fs.graphics.anim.Animation;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * Adds particles to a group from a point for a while: rate particles a second for duration seconds
 * (a duration of 0 gives one burst of rate particles), each flying off in a random direction.
 */
public class BaseParticleEmitter implements Animation {
	private Vector2f location;
	private DynamicParticleGroup group;
	private float duration;
	private float rate;
	private float elapsed;
	private float owed;
	private boolean done;

	private float minSpeed = 10f, maxSpeed = 50f;
	private float minLife = 0.5f, maxLife = 1f;
	private float size = 3f;
	private Color color = Color.white;

	public BaseParticleEmitter(Vector2f location, DynamicParticleGroup group, float duration, float rate) {
		this.location = location;
		this.group = group;
		this.duration = duration;
		this.rate = rate;
	}

	public void setParticleParams(float minSpeed, float maxSpeed, float minLife, float maxLife, float size, Color color) {
		this.minSpeed = minSpeed;
		this.maxSpeed = maxSpeed;
		this.minLife = minLife;
		this.maxLife = maxLife;
		this.size = size;
		this.color = color;
	}

	public void advance(float amount) {
		if (done) return;
		if (duration <= 0) {
			owed = rate;
			done = true;
		} else {
			float step = Math.min(amount, duration - elapsed);
			elapsed += amount;
			owed += rate * step;
			done = elapsed >= duration;
		}
		while (owed >= 1f) {
			owed -= 1f;
			emit();
		}
	}

	private void emit() {
		double angle = Math.random() * Math.PI * 2;
		float speed = minSpeed + (float) Math.random() * (maxSpeed - minSpeed);
		float life = minLife + (float) Math.random() * (maxLife - minLife);
		BaseParticle p = new BaseParticle();
		p.init(location.x, location.y, (float) Math.cos(angle) * speed, (float) Math.sin(angle) * speed,
				life, size, color);
		group.addParticle(p);
	}

	public boolean isDone() {
		return done;
	}
}
