/*
 * Pulls a point toward a moving world anchor. Each advance call places the point at most
 * restLength from the anchor, along the stored direction vector, and once progress has started it
 * shortens that distance by shrinkRate per second. progress rises from 0 to 1 over duration
 * seconds once delay has elapsed, or at once when immediate is true. getScaledRemaining combines
 * that progress with how stretched the tether is.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class TetherConstraint {
	private Vector2f velocity;
	private Vector2f point;
	private float shrinkRate;
	private float restLength;
	private float elapsed = 0;
	private float delay;
	
	private float ratio = 0;
	private float progress = 0; /* 0 -> 1 */
	private float duration;

	public TetherConstraint(Vector2f a, Vector2f velocity, float restLength,
			float shrinkRate, float delay, float duration) {
		this.shrinkRate = shrinkRate;
		this.velocity = velocity;
		this.point = new Vector2f(a);
		this.restLength = restLength;
		this.delay = delay;
		this.duration = duration;
	}

	public void setAnchor(Vector2f anchor) {
		velocity.set(anchor);
	}
	
	private boolean taut = true;
	
	public boolean isBroken() {
		return false;
	}
	
	public void advance(float amount, Vector2f worldAnchor, boolean immediate) {
		elapsed += amount;
		float extension = Utils.getDistance(worldAnchor, point);
		
		taut = taut && restLength > extension + 1;
		
		if (extension != 0) {
			if (progress > 0) {
				extension -= amount * shrinkRate;
				if (extension < 0) extension = 0;
			}

			if (extension > restLength) extension = restLength;
			
			point.x = worldAnchor.x - velocity.x * extension;
			point.y = worldAnchor.y - velocity.y * extension;
		}
		
		if (restLength > 0) {
			// Ratio of current length to rest length: an extension of 80 on a rest length of 100
			// gives 0.8.
			ratio = extension / restLength;
		} else {
			ratio = 1;
		}
		if (elapsed >= delay || immediate) {
			progress += amount / duration;
		}
		if (progress > 1) {
			progress = 1;
		}
	}
	
	public float getProgress() {
		return progress;
	}

	public float getScaledRemaining() {
		// With progress 0.5 and ratio 0.8 this returns 0.4.
		return (1 - progress) * ratio;
	}

	public boolean isComplete() {
		if (progress == 1) return true;
		return false;
	}

	public Vector2f getPoint() {
		return point;
	}
	
	public float getElapsed() {
		return elapsed;
	}
	
	public float getDelay() {
		return delay;
	}
}
