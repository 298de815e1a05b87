// Stand-in for the engine library's particle (com.fs.graphics.particle), which no registry serves.
package com.fs.graphics.particle;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * A particle that moves by its velocity and fades out over its life. It draws a coloured square;
 * subclasses draw their own.
 */
public class BaseParticle {
	private float x, y, vx, vy;
	private float angle;
	private float age;
	private float maxAge = 1f;
	private float size = 2f;
	private Color color = Color.white;

	public void init(float x, float y, float vx, float vy, float maxAge, float size, Color color) {
		this.x = x;
		this.y = y;
		this.vx = vx;
		this.vy = vy;
		this.maxAge = maxAge;
		this.size = size;
		this.color = color;
	}

	public void advance(float amount) {
		age += amount;
		x += vx * amount;
		y += vy * amount;
	}

	public boolean isDead() {
		return age >= maxAge;
	}

	/** 1 when born, falling to 0 at the end of its life. */
	public float getBrightness() {
		return Math.max(0f, 1f - age / maxAge);
	}

	public float getAge() {
		return age;
	}

	public float getMaxAge() {
		return maxAge;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getAngle() {
		return angle;
	}

	public void preBatch() {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	}

	public void postBatch() {
	}

	public void render() {
		float b = getBrightness();
		GL11.glColor4f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, b);
		float h = size / 2f;
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(x - h, y - h);
		GL11.glVertex2f(x + h, y - h);
		GL11.glVertex2f(x + h, y + h);
		GL11.glVertex2f(x - h, y + h);
		GL11.glEnd();
	}
}
