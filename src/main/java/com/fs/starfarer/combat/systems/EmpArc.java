/*
 * Groups the two halves of an EMP arc: Target resolves what the arc hits into a world or
 * anchor-relative end point, and Graphic draws a jagged, fading bolt between two points the caller
 * passes each frame. Graphic draws only after setActive, and its fade runs on wall-clock
 * milliseconds counted from that call.
 */
package com.fs.starfarer.combat.systems;

import com.fs.graphics.util.ColorUtil;
import com.fs.graphics.util.GLUtils;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.combat.entities.Damageable;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.parts.ShipModule;
import com.fs.starfarer.loading.specs.EngineSlotSpec;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/** The parts of an EMP arc: where it strikes and how it looks. */
public class EmpArc {

	/** Whether the arc strikes a shield or what lies under it. */
	public enum HitType {
		SHIELD_HIT, HULL_HIT
	}

	/**
	 * What an arc strikes: a missile, a point on a ship's shield, an engine nozzle, a ship's
	 * module, or a bare point (relative to the arc's anchor when it has one, else in the world).
	 */
	public static class Target {
		public ShipModule module;
		public Damageable entity;
		/**
		 * Only the shield constructor sets SHIELD_HIT; every other target counts as a hull hit.
		 */
		public HitType hitType = HitType.HULL_HIT;
		private Ship ship;
		private EngineSlotSpec engine;
		private Vector2f point;

		public Target(Missile missile) {
			entity = missile;
		}

		/** A point on the ship's shield, relative to the ship's location. */
		public Target(Vector2f shieldPoint, Ship ship) {
			this.entity = ship;
			this.ship = ship;
			point = shieldPoint;
			hitType = HitType.SHIELD_HIT;
		}

		/** An engine nozzle: its strike goes to the ship's engines. */
		public Target(EngineSlotSpec engine, Ship ship) {
			this.engine = engine;
			this.ship = ship;
			// An engine target also carries the ship's engine controller as its module, so code
			// reading module sends the strike there.
			module = ship.getEngineController();
		}

		public Target(ShipModule module, Ship ship) {
			this.module = module;
			this.ship = ship;
		}

		public Target(Vector2f point) {
			this.point = point;
		}

		/** Where the arc ends, in the world (for a bare point, as it was given). */
		public Vector2f getDestination() {
			// Engine targets also carry a module, so they are checked first; module targets carry
			// a ship but no point, so they must be caught before the ship branch adds the point.
			if (engine != null) return engine.computePosition(ship.getLocation(), ship.getFacing());
			if (module != null) return module.getSlot().computePosition(ship);
			if (ship != null) return Vector2f.add(ship.getLocation(), point, null);
			if (entity != null) return new Vector2f(((Missile) entity).getLocation());
			return point;
		}

		/** Where the arc ends relative to the anchor's location. */
		public Vector2f getRelativeDestination(CombatEntityAPI anchor) {
			// Bare points are already relative to the anchor and come back as they are; all others
			// subtract the anchor's location.
			if (ship == null && entity == null) return point;
			return Vector2f.sub(getDestination(), anchor.getLocation(), null);
		}

		/** From a point given in the anchor's own frame to the arc's end. */
		public Vector2f getVectorFrom(Vector2f localOffset, CombatEntityAPI anchor) {
			// A relative end of (50, 0) and an offset turned by the anchor's facing to (10, 0)
			// give (40, 0), the vector from that point to the end.
			return Vector2f.sub(getRelativeDestination(anchor), Utils.rotate(localOffset, anchor.getFacing()), null);
		}
	}

	/**
	 * A jagged bolt between two points: a wide fringe around a thin core, fading out over its
	 * duration once active.
	 */
	public static class Graphic {
		private static final int SEGMENTS = 8;
		private float[] jags = new float[SEGMENTS - 1];
		private Color fringe, core;
		private float duration = 1f;
		private long activeSince;
		private boolean active;

		public Graphic(Vector2f from, Vector2f to, Color fringe, Color core) {
			this.fringe = fringe;
			this.core = core;
			for (int i = 0; i < jags.length; i++) {
				// Seven offsets in -0.1..0.1, fixed for the arc's life, so the bolt keeps its
				// shape from frame to frame.
				jags[i] = ((float) Math.random() - 0.5f) * 0.2f;
			}
		}

		public void setDuration(float duration) {
			this.duration = duration;
		}

		public void setActive(boolean active) {
			this.active = active;
			activeSince = GLUtils.getTimeMillis();
		}

		public void render(Vector2f from, Vector2f to, float brightness) {
			if (!active) return;
			// With duration 1, 250 ms after setActive life is 0.75; after a second it reaches 0
			// and nothing is drawn.
			float life = 1f - (GLUtils.getTimeMillis() - activeSince) / 1000f / duration;
			if (life <= 0) return;
			GL11.glDisable(GL11.GL_TEXTURE_2D);
			GL11.glEnable(GL11.GL_BLEND);
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			drawBolt(from, to, fringe, brightness * life, 6f);
			drawBolt(from, to, core, brightness * life, 2f);
			GL11.glLineWidth(1f);
		}

		private void drawBolt(Vector2f from, Vector2f to, Color color, float alpha, float width) {
			Vector2f d = Vector2f.sub(to, from, null);
			// side is d turned a quarter turn and as long as d, so a jag moves a point by up to a
			// tenth of the bolt's length: 20 units on a 200-unit bolt.
			Vector2f side = new Vector2f(-d.y, d.x);
			GL11.glLineWidth(width);
			ColorUtil.setGlColor(color, alpha);
			GL11.glBegin(GL11.GL_LINE_STRIP);
			GL11.glVertex2f(from.x, from.y);
			for (int i = 1; i < SEGMENTS; i++) {
				float t = (float) i / SEGMENTS;
				GL11.glVertex2f(from.x + d.x * t + side.x * jags[i - 1], from.y + d.y * t + side.y * jags[i - 1]);
			}
			GL11.glVertex2f(to.x, to.y);
			GL11.glEnd();
		}
	}
}
