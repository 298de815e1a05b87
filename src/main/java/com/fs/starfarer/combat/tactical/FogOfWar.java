/*
 * Tracks which map tiles one side can see and draws fog over the rest. updateVisibility clears a
 * boolean tile grid and marks tiles in sight of each qualifying friendly ship, or reveals the
 * whole map when the fogOfWar setting is off. Each reveal also keeps a fading Revealer per source.
 * advance ages those revealers and drops faded ones, renderForWarroom uses them to cut soft holes
 * in a fog layer, and isVisible reads the grid.
 */
package com.fs.starfarer.combat.tactical;

import static org.lwjgl.opengl.GL11.*;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.Fader;
import com.fs.profiler.Profiler;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.FogOfWarAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.nebula.NebulaParams;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class FogOfWar implements FogOfWarAPI {
	
	public static final float TILE_SIZE = 500;
	
	/**
	 * A soft visible circle tied to one source object; its fader brightness sets how much fog it
	 * clears when drawn.
	 */
	private static class Revealer {
		float x;
		float y;
		float radius;
		
		final Object source;

		private Fader fader = new Fader(0f, 0.25f, 0.5f);
		
		private Revealer(Object source, float x, float y, float radius) {
			this.source = source;
			this.x = x;
			this.y = y;
			this.radius = radius;
			fader.setBounceDown(true);
			fader.fadeIn();
		}
		
		public boolean isExpired() {
			return fader.isFadedOut(); 
		}
		
		/**
		 * Calling fadeIn again on each refresh keeps a revealer that is still being updated lit;
		 * advance removes it once its fader reports faded out.
		 */
		public void moveTo(float x, float y) {
			this.x = x;
			this.y = y;
			fader.fadeIn();
		}
		
		public void advance(float amount) {
			fader.advance(amount);
		}
		
		public float getBrightness() {
			return fader.getBrightness();
		}
	}
	
	private NebulaParams combatMap;
	private GlTexture fogTexture;
	
	private boolean [][] visible;
	
	/**
	 * Tile counts on each side of the origin; e.g. minX -10000 and maxX 10500 give 20 west and 21
	 * east tiles, so the grid is 41 wide.
	 */
	private int westTiles;
	private int eastTiles;
	private int northTiles;
	private int southTiles;
	
	private int playerId = 0;
	
	private Map<Object, Revealer> reveals = new LinkedHashMap<Object, Revealer>();
	
	public FogOfWar(NebulaParams combatMap, int owner) {
		this.combatMap = combatMap;
		playerId = owner;
		westTiles = (int) Math.ceil(-combatMap.getMinX() / TILE_SIZE);
		southTiles = (int) Math.ceil(-combatMap.getMinY() / TILE_SIZE);
		eastTiles = (int) Math.ceil(combatMap.getMaxX() / TILE_SIZE);
		northTiles = (int) Math.ceil(combatMap.getMaxY() / TILE_SIZE);
		
		// A grid index is (int)(west or south tile count + coordinate / TILE_SIZE).
		visible = new boolean[westTiles + eastTiles][southTiles + northTiles];
		fogTexture = TextureLoader.getTexture("graphics/fx/fog_circle2.png");
		
		if (StarfarerSettings.getBoolean("fogOfWar")) {
			for (int x = 0; x < westTiles + eastTiles; x++) {
				for (int y = 0; y < southTiles + northTiles; y++) {
					visible[x][y] = false;
				}
			}
		} else {
			for (int x = 0; x < westTiles + eastTiles; x++) {
				for (int y = 0; y < southTiles + northTiles; y++) {
					visible[x][y] = true;
				}
			}
		}
	}
	
	public void renderForWarroom(CombatViewport viewport, float scale, float originY) {
		Profiler.begin("Rendering fog of war");
		glDisable(GL_TEXTURE_2D);

		// first pass: fill the alpha channel over the whole map
		glEnable(GL_BLEND);
		glBlendFunc(GL_ONE, GL_ZERO);
		glColorMask(false, false, false, true);
		glColor4ub((byte)0, (byte)0, (byte)0, (byte)100);
		
		NebulaParams map = CombatEngine.getInstance().getCombatMap();
		float llx = map.getMinX();
		float lly = map.getMinY();
		float urx = map.getMaxX();
		float ury = map.getMaxY();

		float gridSize = 1000;
		// Bounds are truncated toward zero to whole 1000-unit steps, so -2500 becomes -2000 and
		// 3700 becomes 3000.
		llx = ((int) (llx / gridSize)) * gridSize;
		lly = ((int) (lly / gridSize)) * gridSize;
		urx = ((int) (urx / gridSize)) * gridSize;
		ury = ((int) (ury / gridSize)) * gridSize;
		
		float width = urx - llx;
		float height = ury - lly;
		
		// scale applies to world coordinates on both axes.
		float x = llx * scale;
		float y = lly * scale;

		width *= scale;
		height *= scale;
		
		// Widens the quad by one unit past the scaled bounds.
		width += 1;
		height += 1;
		
		glBegin(GL_QUADS);
		glVertex2f(x, y);
		glVertex2f(x, y + height);
		glVertex2f(x + width, y + height);
		glVertex2f(x + width, y);
		glEnd();
		
		// second pass: clear the alpha around each revealer
		glEnable(GL_TEXTURE_2D);
		fogTexture.bind();
		glBlendFunc(GL_ZERO, GL_ONE_MINUS_SRC_ALPHA);
		

		glBegin(GL_QUADS);
		Iterator<Revealer> iter = reveals.values().iterator();
		while (iter.hasNext()) {
			Revealer r = iter.next(); 
			// Brightness from 0 to 1 becomes alpha from 0 to 255; with this blend, a brighter
			// revealer removes more of the fog alpha under its texture.
			byte a = (byte)(255f * r.getBrightness());
			glColor4ub((byte)0, (byte)0, (byte)0, a);
			float rx = r.x * scale;
			float ry = r.y * scale;
			
			// The quad side is the diameter of the radius plus half a tile, scaled and then padded
			// by 5%; e.g. radius 3000 at scale 0.1 gives 6500, then 650, then 682.5.
			float radius = (r.radius + TILE_SIZE / 2) * 2;
			radius *= scale;
			radius *= 1.05f;
			float w = radius;
			float h = radius;
			x = rx - w / 2;
			y = ry - h / 2;
			glTexCoord2f(0, 0);
			glVertex2f(x, y);
			glTexCoord2f(0, 1);
			glVertex2f(x, y + h);
			glTexCoord2f(1, 1);
			glVertex2f(x + w, y + h);
			glTexCoord2f(1, 0);
			glVertex2f(x + w, y);
		}
		glEnd();
		
		
		
		// final pass: draw the fog color weighted by the remaining alpha
		glDisable(GL_TEXTURE_2D);
		// The fog color is mixed in by the alpha left in the buffer, and alpha writes are masked
		// so this pass does not change that alpha.
		glBlendFunc(GL_DST_ALPHA, GL_ONE_MINUS_DST_ALPHA);
		glColorMask(true, true, true, false);
		Color color = StarfarerSettings.getColor("fogOfWarColor");
		glColor4ub((byte)color.getRed(), (byte)(color.getGreen()), (byte)(color.getBlue()), (byte)0);

		x = llx * scale;
		y = lly * scale;

		width = urx - llx;
		height = ury - lly;
		width *= scale;
		height *= scale;
		
		width += 1;
		height += 1;
		
		glBegin(GL_QUADS);
		glVertex2f(x, y);
		glVertex2f(x, y + height);
		glVertex2f(x + width, y + height);
		glVertex2f(x + width, y);
		glEnd();
		
		Profiler.end();
	}
	
	public void advance(float amount) {
		List<Object> toRemove = new ArrayList<Object>();
		Iterator<Revealer> iter = reveals.values().iterator();
		while (iter.hasNext()) {
			Revealer r = iter.next(); 
			// While the game is paused, revealers that are not fading in advance by zero, so
			// pausing does not make them fade out.
			if (CombatEngine.getInstance().isPaused() && !r.fader.isFadingIn()) {
				r.advance(0);
			} else {
				r.advance(amount);
			}
			if (r.isExpired()) toRemove.add(r.source);
		}
		
		// Expired sources are removed after the loop, because removing from the map while
		// iterating its values would break the iterator.
		Iterator<Object> removeIter = toRemove.iterator();
		while (removeIter.hasNext()) {
			Object r = removeIter.next();
			reveals.remove(r);
		}
	}
	
	public void updateVisibility() {
		if (StarfarerSettings.getBoolean("fogOfWar")) {
			for (int x = 0; x < visible.length; x++) {
				for (int y = 0; y < visible[0].length; y++) {
					visible[x][y] = false;
				}
			}
			
			List<Ship> list = CombatEngine.getInstance().getObjects().getList(Ship.class);
			Iterator<Ship> iter = list.iterator();
			while (iter.hasNext()) {
				Ship ship = iter.next();
				if (ship.isDrone()) continue;
				if (ship.isHulk()) continue;
				if (ship.isStationModule()) continue;
				// Only this side's live ships count, skipping drones, hulks, station modules and
				// fighters other than wing leaders; sight is a base of 3000 adjusted by the ship's
				// sight radius modifier.
				if (ship.getOwner() != playerId) continue;
				if (ship.isFighter() && !ship.isWingLeader()) continue;
				Vector2f loc = ship.getLocation();
				
				float radius = 3000;
				radius = ship.getStats().getSightRadiusMod().computeEffective(radius);
				revealAroundPoint(ship, loc.x, loc.y, radius);
			}
			return;
		}
		
		NebulaParams map = CombatEngine.getInstance().getCombatMap();
		// Without fog, one revealer keyed by this object covers the map; 1.41 approximates root
		// two so the circle reaches the corners, e.g. 20000 by 16000 gives 14100.
		revealAroundPoint(this, 0, 0, Math.max(map.getWidth() / 2f, map.getHeight() / 2f) * 1.41f);
	}
	
	public void revealAroundPoint(Object source, float originX, float originY, float radius) {
		
		Revealer r = reveals.get(source);
		// A source that moved more than 100 units on either axis gets a new revealer that starts
		// its fade over; smaller moves update the existing one in place.
		if (r == null || Math.abs(r.x - originX) > 100 || Math.abs(r.y - originY) > 100) {
			reveals.put(source, new Revealer(source, originX, originY, radius));
		} else {
			r.moveTo(originX, originY);
			r.radius = radius;
			
		}

		Vector2f origin = new Vector2f(originX, originY);
		// The half-extent is the radius rounded up to whole tiles. For example, a radius
		// of 3100 gives 3500.
		float halfExtent = (float)Math.ceil(radius / TILE_SIZE) * TILE_SIZE;
		
		float llx = origin.x - halfExtent;
		float lly = origin.y - halfExtent;
		float urx = origin.x + halfExtent;
		float ury = origin.y + halfExtent;
		
		// Steps over tile-spaced sample points of the square; a tile is marked only if its sample
		// point lies within the radius, and tiles already marked skip the distance test.
		for (float x = llx; x <= urx; x += TILE_SIZE) {
			for (float y = lly; y <= ury; y += TILE_SIZE) {
				int gx = (int) (westTiles + x / TILE_SIZE);
				int gy = (int) (southTiles + y / TILE_SIZE);
				// Points beyond the map edges are skipped rather than clamped.
				if (gx < 0 || gx >= visible.length) continue;
				if (gy < 0 || gy >= visible[0].length) continue;
				if (!visible[gx][gy]) {
					if (Utils.getDistance(new Vector2f(x, y), origin) > radius) {
						continue;
					}
					visible[gx][gy] = true;
				}
			}
		}
	}
	
	public boolean isVisible(Vector2f loc) {
		return isVisible(loc.x, loc.y);
	}
	
	public boolean isVisible(CombatEntityAPI entity) {
		if (entity instanceof Ship) {
			Ship ship = (Ship) entity;
			// Ships in the engine's recent corner-cheese targets count as visible whatever the
			// grid says.
			if (CombatEngine.getInstance().getRecentCornerCheeseTargets().contains(ship)) {
				return true;
			}
		}
		
		return isVisible(entity.getLocation().x, entity.getLocation().y);
	}
	
	public boolean isVisible(float x, float y) {
		int sx = (int) (westTiles + x / TILE_SIZE);
		int sy = (int) (southTiles + y / TILE_SIZE);

		// Out-of-map points are clamped to the nearest edge tile instead of failing.
		if (sx < 0) sx = 0;
		if (sx >= visible.length) sx = visible.length - 1;
		if (sy < 0) sy = 0;
		if (sy >= visible[0].length) sy = visible[0].length - 1;

		return visible[sx][sy];
	}

	public int getPlayerId() {
		return playerId;
	}
	
}
