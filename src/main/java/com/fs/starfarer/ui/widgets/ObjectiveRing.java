/*
 * Draws an elliptical band as a GL quad strip in the ring's colour, centred at the set position.
 * setSize must give a non-zero width and height before render draws anything.
 */
package com.fs.starfarer.ui.widgets;

import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.combat.entities.BattleObjective;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/** A ring marking a battle objective: a band around a point, in one colour. */
public class ObjectiveRing {
	/**
	 * The loop runs to 48 inclusive, so the last vertex pair repeats the first and the band
	 * closes.
	 */
	private static final int SEGMENTS = 48;
	/** The band's width, as a fraction of the ring's outer radius. */
	private static final float BAND = 0.15f;

	private final BattleObjective objective;
	private float width, height;
	private float x, y, z;
	/**
	 * White until setColor is called.
	 */
	private Color color = Color.white;

	/** A ring for the objective. */
	public ObjectiveRing(BattleObjective objective) {
		this.objective = objective;
	}

	/** The ring's outer size: width by height. */
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/** The ring's centre; z is its depth. */
	public void setPosition(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void render(float alphaMult) {
		if (alphaMult <= 0f || width <= 0f || height <= 0f) return;
		// Separate half-sizes let the ring be an ellipse. With 100 by 60 and BAND 0.15, the outer
		// radii are 50 and 30 and the inner ones 42.5 and 25.5.
		float rx = width / 2f, ry = height / 2f;
		float inner = 1f - BAND;
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, z);
		// Texturing stays off and blending on after the call; glPopMatrix restores only the
		// matrix.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		ColorUtil.setGlColor(color, alphaMult);
		GL11.glBegin(GL11.GL_QUAD_STRIP);
		for (int i = 0; i <= SEGMENTS; i++) {
			double a = Math.PI * 2 * i / SEGMENTS;
			float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
			// Each step emits an inner then an outer vertex, so successive pairs form the quads of
			// the band.
			GL11.glVertex2f(cos * rx * inner, sin * ry * inner);
			GL11.glVertex2f(cos * rx, sin * ry);
		}
		GL11.glEnd();
		GL11.glPopMatrix();
	}
}
