/*
 * Holds a beam's segment and an optional impact point, which the firing ship and the combat engine
 * write each frame, and draws the beam on the projectile layer. The segment vectors are handed out
 * by reference and set in place, so the same objects persist from frame to frame.
 */
package com.fs.starfarer.prototype.entities;

import com.fs.graphics.LayeredRenderable;
import com.fs.starfarer.prototype.RenderLayer;

import java.util.EnumSet;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * A ship's beam: a segment from the ship toward its aim that deals damage each second while it
 * touches something. The combat engine sets the impact point of the frame's hit; the beam is drawn
 * up to it.
 */
public class Projectile implements LayeredRenderable<RenderLayer, Object> {
	private Ship source;
	private Vector2f segmentStart = new Vector2f();
	private Vector2f segmentEnd = new Vector2f();
	/**
	 * Null means the beam touched nothing. Ship clears it each time it re-aims.
	 */
	private Vector2f impactPoint;
	private float damageRate;

	public Projectile(Ship source, float damageRate) {
		this.source = source;
		this.damageRate = damageRate;
	}

	public Ship getSource() {
		return source;
	}

	public Vector2f getSegmentStart() {
		return segmentStart;
	}

	public Vector2f getSegmentEnd() {
		return segmentEnd;
	}

	public Vector2f getImpactPoint() {
		return impactPoint;
	}

	public void setImpactPoint(Vector2f impactPoint) {
		this.impactPoint = impactPoint;
	}

	public float getDamageRate() {
		return damageRate;
	}

	public EnumSet<RenderLayer> getActiveLayers() {
		return EnumSet.of(RenderLayer.PROJECTILES);
	}

	public void render(RenderLayer layer, Object viewport) {
		// With no impact, the beam is drawn at full length to the segment's end.
		Vector2f end = impactPoint != null ? impactPoint : segmentEnd;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		// Additive blending: the beam's colour adds to whatever is already drawn, so it brightens
		// what it crosses.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		GL11.glLineWidth(2f);
		GL11.glBegin(GL11.GL_LINES);
		// The colour fades along the line, opaque and bright at the ship and half transparent and
		// dimmer at the far end.
		GL11.glColor4f(1f, 0.8f, 0.4f, 1f);
		GL11.glVertex2f(segmentStart.x, segmentStart.y);
		GL11.glColor4f(1f, 0.5f, 0.2f, 0.5f);
		GL11.glVertex2f(end.x, end.y);
		GL11.glEnd();
	}
}
