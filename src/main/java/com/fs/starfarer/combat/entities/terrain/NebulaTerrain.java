/*
 * Keeps a nebula as a fixed grid of cloud cells that covers the combat area plus a margin, with
 * world coordinates mapped to cells by adding the leftOf and below cell offsets. Clouds are placed
 * through addCloud by spawnCloud, dumpFlux and setHasNebula, and chargeCloudsAround raises the
 * density of clouds already there. Each frame advance rotates every cloud, clears dissipated ones,
 * moves density toward neighbours and then flags ships near a cloud and slows them. Rendering
 * draws the grid cells near the viewport as immediate-mode GL quads: a base pass, a top pass, and
 * a warroom pass that uses its own texture.
 */
package com.fs.starfarer.combat.entities.terrain;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureLoader;
import com.fs.starfarer.api.combat.CombatNebulaAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.BeamWeaponRay;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.nebula.NebulaParams;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class NebulaTerrain implements CombatNebulaAPI {
	/**
	 * Side length of one grid cell in world units; every world-to-cell conversion divides by it.
	 */
	public static final float CLOUD_SIZE = 125f;
	
	private static final float DRAG_COEFFICIENT = 0.005f;
	private static final float FLUX_RATE = 200f;
	
	private NebulaParams params;
	private GlTexture texture, warroomTexture;
	private Cloud[][] clouds;
	/**
	 * Number of cells left of x = 0; adding it to x / CLOUD_SIZE turns a world x into a column
	 * index, and below does the same for rows.
	 */
	private int leftOf;
	private int below;
	private int rightOf;
	private int above;
	
	
	private float alpha = 0;
	private Color cloudColor = StarfarerSettings.getColor("cloudColor");
	private Color bluishColor = new Color(155, 155, 255, 255);
	
	
	public NebulaTerrain(NebulaParams params) {
		this.params = params;
		
		float margin = 100;
		// Example: minX = -1000 gives ceil((1000 + 100) / 125) = ceil(8.8) = 9 columns left of the
		// origin. With maxX = 1000 the grid is 18 columns wide, and x = 0 falls in column 9.
		leftOf = (int) Math.ceil((-params.getMinX() + margin) / CLOUD_SIZE);
		below = (int) Math.ceil((-params.getMinY() + margin) / CLOUD_SIZE);
		rightOf = (int) Math.ceil((params.getMaxX() + margin) / CLOUD_SIZE);
		above = (int) Math.ceil((params.getMaxY() + margin) / CLOUD_SIZE);
		clouds = new Cloud[leftOf + rightOf][below + above];
		
		texture = TextureLoader.getTexture(params.getNebulaTexture());
		warroomTexture = TextureLoader.getTexture(params.getWarroomTexture());
		
		int cellCount = clouds.length * clouds[0].length;
	}
	
	public int getTilesWide() {
		return clouds.length;
	}
	
	public int getTilesHigh() {
		return clouds[0].length;
	}

	public float getTileSizeInPixels() {
		return CLOUD_SIZE;
	}
	
	/**
	 * Takes grid indices directly, so the int overload of getCloud is chosen, while
	 * locationHasNebula passes world floats to the coordinate-converting overload.
	 */
	public boolean tileHasNebula(int x, int y) {
		if (getCloud(x, y) != null) return true;
		return false;
	}

	public boolean locationHasNebula(float x, float y) {
		if (getCloud(x, y) != null) return true;
		return false;
	}
	
	public void setHasNebula(int x, int y, float density) {
		if (x < 0 || x >= clouds.length) return;
		if (y < 0 || y >= clouds[0].length) return;
		
		// The cell is cleared first because addCloud refuses occupied cells. A density of zero or
		// less therefore just leaves the cell empty.
		clouds[x][y] = null;
		if (density > 0) {
			addCloud(x, y, density, Cloud.CloudType.PERMANENT);
		}
	}
	
	
	public int getLeftOf() {
		return leftOf;
	}

	public int getBelow() {
		return below;
	}

	public int getRightOf() {
		return rightOf;
	}

	public int getAbove() {
		return above;
	}

	public void renderBelow(CombatViewport viewport) {
		// The range is widened by a few cells beyond the visible area. drawClouds clips each cell
		// against the grid, so these bounds may run off either edge.
		float startX = (float) Math.floor(viewport.getLLX() / CLOUD_SIZE) + leftOf - 3;
		float startY = (float) Math.floor(viewport.getLLY() / CLOUD_SIZE) + below - 4;
		float endX = (float) Math.floor((viewport.getLLX() + viewport.getVisibleWidth()) / CLOUD_SIZE) + leftOf + 3;
		float endY = (float) Math.floor((viewport.getLLY() + viewport.getVisibleHeight()) / CLOUD_SIZE) + below + 3;
		
		
		GL11.glEnable(GL11.GL_BLEND);
		texture.bind();
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		// Unlike renderAbove, this pass leaves blending and texturing enabled when it returns.
		drawClouds(startX, endX, startY, endY, 1f);
	}

	
	public void renderForWarroom(CombatViewport viewport, float scale, float alpha) {
		// A null viewport draws the whole grid; otherwise the index range is clamped here, so the
		// loop needs no per-cell bounds checks.
		int iStart = 0, jStart = 0, iEnd = clouds.length, jEnd = clouds[0].length;
		if (viewport != null) {
			iStart = (int) Math.floor(viewport.getLLX() / CLOUD_SIZE) + leftOf - 4;
			if (iStart < 0) iStart = 0;
			jStart = (int) Math.floor(viewport.getLLY() / CLOUD_SIZE) + below - 4;
			if (jStart < 0) jStart = 0;
			
			iEnd = (int) Math.floor((viewport.getLLX() + viewport.getVisibleWidth()) / CLOUD_SIZE) + leftOf + 3;
			if (iEnd > clouds.length) iEnd = clouds.length;
			jEnd = (int) Math.floor((viewport.getLLY() + viewport.getVisibleHeight()) / CLOUD_SIZE) + below + 3;
			if (jEnd > clouds[0].length) jEnd = clouds[0].length;
			
			
		}
		
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		
		warroomTexture.bind();
		
		GL11.glBegin(GL11.GL_QUADS);
		for (int i = iStart; i < iEnd; i++) {
			for (int j = jStart; j < jEnd; j++) {
				Cloud curr = clouds[i][j];
				if (curr == null) continue;
				
				// Warroom clouds are capped at alpha 100 of 255; for example, opacity 0.8 with
				// alpha 0.5 gives 40.
				GL11.glColor4ub((byte)255, (byte)255, (byte)255, (byte)(100 * curr.getOpacity() * alpha)); 
				curr.renderScaled(scale);
			}
		}
		GL11.glEnd();
	}
	
	
	private void drawQuad(float x, float y, float width, float height) {
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x, y + height);
		GL11.glVertex2f(x + width, y + height);
		GL11.glVertex2f(x + width, y);
	}

	public void renderAbove(CombatViewport viewport) {
		float startX = (float) Math.floor(viewport.getLLX() / CLOUD_SIZE) + leftOf - 4;
		float startY = (float) Math.floor(viewport.getLLY() / CLOUD_SIZE) + below - 4;
		float endX = (float) Math.floor((viewport.getLLX() + viewport.getVisibleWidth()) / CLOUD_SIZE) + leftOf + 3;
		float endY = (float) Math.floor((viewport.getLLY() + viewport.getVisibleHeight()) / CLOUD_SIZE) + below + 3;

		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		texture.bind();
		// Uses the alpha field as the multiplier, where renderBelow passes a fixed 1.
		drawClouds(startX, endX, startY, endY, alpha);
		
		
		
		// Additive blending for the second pass, so clouds with density brighten what is already
		// drawn instead of covering it.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		
		GL11.glBegin(GL11.GL_QUADS);
		for (float x = startX; x <= endX; x++) {
			if (x < 0) continue;
			if (x >= clouds.length) continue;
			for (float y = startY; y <= endY; y++) {
				if (y < 0) continue;
				if (y >= clouds[0].length) continue;
				
				Cloud curr = clouds[(int) x][(int) y];
				if (curr == null) continue;
				if (curr.getDensity() <= 0) continue;
				
				GL11.glColor4ub((byte)Color.white.getRed(),  (byte)Color.white.getGreen(),  (byte)Color.white.getBlue(), 
						        (byte)(250 * curr.getDensity()));
				curr.render();
			}
		}

		GL11.glEnd();
		GL11.glDisable(GL11.GL_BLEND);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
	
	/**
	 * Callers must bind the texture and set blending first. Each cloud's render call runs between
	 * glBegin(GL_QUADS) and glEnd, inside this quad batch.
	 */
	private void drawClouds(float startX, float endX, float startY, float endY, float alphaMult) {
		GL11.glBegin(GL11.GL_QUADS);
		for (float x = startX; x <= endX; x++) {
			if (x < 0) continue;
			if (x >= clouds.length) continue;
			for (float y = startY; y <= endY; y++) {	
				if (y < 0) continue;
				if (y >= clouds[0].length) continue;
				
				Cloud curr = clouds[(int) x][(int) y];
				if (curr == null) continue;
				
				GL11.glColor4ub(	(byte)Color.white.getRed(),  (byte)Color.white.getGreen(),  (byte)Color.white.getBlue(), 
						(byte)(Color.white.getAlpha() * curr.getOpacity() * alphaMult));
				curr.render();
			}
		}
		GL11.glEnd();
	}

	public void advance(float amount) {
		for (int i = 0; i < clouds.length; i++) {
			for (int j = 0; j < clouds[0].length; j++) {
				Cloud curr = clouds[i][j];
				if (curr == null) continue;
				
				
				curr.rotate(amount);
				// A dissipated cloud is removed before any density transfer, so it neither gives
				// density to a neighbour nor is counted this frame.
				if (curr.isDissipated()) {
					clouds[i][j] = null;
					continue;
				}
				
				// Only clouds above 0.25 density pass some of it to their lowest neighbour, at a
				// rate scaled by the frame time.
				if (curr.getDensity() > 0.25f) {
					Cloud lowestFromNeighbors = curr.getLowestNeighbor();
					if (lowestFromNeighbors != null) {
						curr.transferDensity(lowestFromNeighbors, amount);
					}
				}
			}
		}
		
		// Runs after the grid update, so ship flags reflect this frame's clouds.
		applyShipEffects(amount);
	}
	
	private void damageEntitiesInside(float amount) {
		List<Ship> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		for (Ship curr : ships) {
			Vector2f loc = curr.getLocation();
			Cloud cloud = getCloud(loc.x, loc.y);
			if (cloud == null || cloud.getDensity() <= 0) continue;
			
			// Flux grows with density times opacity; for example, density 0.5, opacity 1 and a 0.1
			// s frame add 0.5 * 200 * 0.1 = 10 flux.
			curr.increaseFlux(
					cloud.getDensity() * cloud.getOpacity() * FLUX_RATE * amount, 
					false, true, false);
		}
		
		List<Missile> activeMissiles = CombatEngine.getInstance().getObjects().getList(Missile.class);
		for (Missile curr : activeMissiles) {
			Vector2f loc = curr.getLocation();
			Cloud cloud = getCloud(loc.x, loc.y);
			// Missiles need density above 0.2 before they are overloaded and hit with energy
			// damage of density * opacity * 100.
			if (cloud == null || cloud.getDensity() <= 0.2) continue;
			
			curr.causeOverload();
			
			float damage = cloud.getDensity() * cloud.getOpacity() * 100f;
			DamageInfo damageEvent = new DamageInfo(damage, true, DamageType.ENERGY);
			curr.applyDamage(curr.getLocation(), damageEvent, false, amount, null);
		}
	}
	
	private void applyShipEffects(float amount) {
		List<Ship> activeShips = CombatEngine.getInstance().getObjects().getList(Ship.class);
		for (Ship curr : activeShips) {
			Cloud cloud = getCloudNear(curr);
			if (cloud != null && curr.isAffectedByNebula()) {
				curr.setInsideNebula(true);

				float mult = StarfarerSettings.getNebulaSpeedMult(curr.getHullSize());
				if (mult < 1) {
					// The same key is used here and in unmodifyMult, so leaving the nebula removes
					// exactly the multiplier that entering applied. Hull sizes whose multiplier is
					// 1 or more are flagged but not slowed.
					curr.getStats().getMaxSpeed().modifyMult("nebula_speed_mult", mult);
				}
				
			} else {
				curr.setInsideNebula(false);
				
				curr.getStats().getMaxSpeed().unmodifyMult("nebula_speed_mult");
			}
		}
	}
	
	private Cloud getCloudNear(Ship curr) {
		Vector2f loc = curr.getLocation();
		Cloud cloud = null;
		cloud = getCloud(loc.x, loc.y);
		
		if (cloud != null) return cloud;
		// Example: collision radius 100 gives a probe distance of 50 + 125 = 175, or 87.5 when
		// smallClouds is set. Probing a full cell away lets ships count as inside when they border
		// a cloud.
		float closeToEdge = curr.getCollisionRadius() * 0.5f + CLOUD_SIZE;
		
		if (StarfarerSettings.getBoolean("smallClouds")) {
			closeToEdge *= 0.5f;
		}
		
		// probe the eight surrounding points, diagonals first
		cloud = getCloud(loc.x + closeToEdge, loc.y + closeToEdge);
		if (cloud != null) return cloud;
		cloud = getCloud(loc.x - closeToEdge, loc.y + closeToEdge);
		if (cloud != null) return cloud;
		cloud = getCloud(loc.x + closeToEdge, loc.y - closeToEdge);
		if (cloud != null) return cloud;
		cloud = getCloud(loc.x - closeToEdge, loc.y - closeToEdge);
		if (cloud != null) return cloud;
		cloud = getCloud(loc.x, loc.y + closeToEdge);
		if (cloud != null) return cloud;
		cloud = getCloud(loc.x, loc.y - closeToEdge);
		if (cloud != null) return cloud;
		cloud = getCloud(loc.x + closeToEdge, loc.y);
		if (cloud != null) return cloud;
		cloud = getCloud(loc.x - closeToEdge, loc.y);
		if (cloud != null) return cloud;
		
		// Every probe missed here, so this returns null.
		return cloud;
	}
	
	public Cloud getCloud(float x, float y) {
		// The cast truncates toward zero; for example, x = 130 with leftOf 9 gives 9 + 1.04, which
		// becomes column 10.
		int i = (int) (leftOf + x / CLOUD_SIZE);
		int j = (int) (below + y / CLOUD_SIZE);
		
		if (i < 0 || i >= clouds.length) return null;
		if (j < 0 || j >= clouds[0].length) return null;
		return clouds[i][j];
	}
	
	public Cloud getCloud(int x, int y) {
		if (x < 0 || x >= clouds.length) return null;
		if (y < 0 || y >= clouds[0].length) return null;
		return clouds[x][y];
	}

	
	public void chargeCloudsAround(Vector2f loc, float charge) {
		int cellX = (int) (leftOf + loc.x  / CLOUD_SIZE);
		int cellY = (int) (below + loc.y / CLOUD_SIZE);
		final int spread = 1;
		// A radius of 1.43 cells is just over the square root of 2, so when the location sits at a
		// cell centre all eight neighbours fall inside it.
		final float radiusCells = 1.43f;
		List<Cloud.GridPosition> toCharge = new LinkedList<Cloud.GridPosition>();
		for (int i = cellX - spread; i <= cellX + spread; i++) {
			for (int j = cellY - spread; j <= cellY + spread; j++) {
				toCharge.add(new Cloud.GridPosition(i, j));
			}
		}
		
		float radiusPixels = radiusCells * CLOUD_SIZE;
		for (Cloud.GridPosition curr : toCharge) {
			
			Cloud cloud = getCloud(curr.cellX, curr.cellY);
			if (cloud == null) continue;
			
			float cloudLeftX = curr.cellX * CLOUD_SIZE;
			float cloudBottomY = curr.cellY * CLOUD_SIZE;
			// The cell centre is converted back to world coordinates by removing the leftOf
			// offset, matching the conversion in getCloud.
			float cloudX = cloudLeftX + CLOUD_SIZE * 0.5f - leftOf * CLOUD_SIZE;
			float cloudY = cloudBottomY + CLOUD_SIZE * 0.5f - below * CLOUD_SIZE;
			Vector2f cloudCenter = new Vector2f(cloudX, cloudY);
			float distance = Utils.getDistance(loc, cloudCenter);
			if (distance > radiusPixels) continue;
			
			// Linear falloff over 178.75 units: from a cell centre, the own cell gets 1, edge
			// neighbours about 0.30 and diagonal neighbours about 0.011 of the charge.
			float chargeMult = 1f - distance/radiusPixels;
			
			cloud.addDensity(charge * chargeMult);
		}
	}
	
	public void dumpFlux(Vector2f loc, float flux) {
		int cellX = (int) (leftOf + loc.x / CLOUD_SIZE);
		int cellY = (int) (below + loc.y / CLOUD_SIZE);
		final int spread = 1;
		final float radiusCells = 1.43f;
		List<Cloud.GridPosition> toInfect = new LinkedList<Cloud.GridPosition>();
		for (int i = cellX - spread; i <= cellX + spread; i++) {
			for (int j = cellY - spread; j <= cellY + spread; j++) {
				toInfect.add(new Cloud.GridPosition(i, j));
			}
		}
		
		float radiusPixels = radiusCells * CLOUD_SIZE;
		for (Cloud.GridPosition curr : toInfect) {
			float cloudLeftX = curr.cellX * CLOUD_SIZE;
			float cloudBottomY = curr.cellY * CLOUD_SIZE;
			float cloudX = cloudLeftX + CLOUD_SIZE * 0.5f - leftOf * CLOUD_SIZE;
			float cloudY = cloudBottomY + CLOUD_SIZE * 0.5f - below * CLOUD_SIZE;
			Vector2f cloudCenter = new Vector2f(cloudX, cloudY);
			float distance = Utils.getDistance(loc, cloudCenter);
			if (distance > radiusPixels) continue;
			
			float chargeMult = 1f - distance/radiusPixels;
			
			
			// Example: 1000 flux dumped at a cell centre gives 2.0 to that cell and about 0.60 to
			// each edge neighbour.
			float cellFlux = chargeMult * flux / 500f;
			
			Cloud existing = getCloud(curr.cellX, curr.cellY);
			if (existing == null) {
				// Empty cells receive a new flux-caused cloud with that value as its density.
				// addCloud ignores cells outside the grid.
				addCloud(curr.cellX, curr.cellY, cellFlux, Cloud.CloudType.FLUX_CAUSED);
			} else {
				// Cells that already hold a cloud gain opacity instead of density.
				existing.increaseOpacity(cellFlux);
			}
		}
	}

	
	private void applyBeamDamage(float amount) {
		List<BeamWeaponRay> rays = CombatEngine.getInstance().getObjects().getList(BeamWeaponRay.class);
		for (BeamWeaponRay curr : rays) {
			Set<Cloud> hit = new HashSet<Cloud>();
			Vector2f from = curr.getFrom();
			Vector2f to = curr.getTo();
			float distance = Utils.getDistance(from, to);
			
			Vector2f dir = Utils.normalize(Vector2f.sub(to, from, new Vector2f()));
			
			Vector2f current = new Vector2f(from);
			float rangeIncrement = 100f; 
			if (distance < rangeIncrement) rangeIncrement = distance;
			// Starting at distance % 100 makes the last sample land on the beam end; for example,
			// a 250-unit beam is sampled at 50, 150 and 250. A beam shorter than 100 is sampled at
			// its start and end.
			for (float distanceCovered = distance % rangeIncrement; distanceCovered <= distance; distanceCovered += rangeIncrement) {
				current.x = from.x + dir.x * distanceCovered;
				current.y = from.y + dir.y * distanceCovered;
				
				Cloud curCloud = getCloud(current.x, current.y);
				if (curCloud != null) {
					// The set ensures a cloud sampled more than once still gains density only once
					// per beam.
					hit.add(curCloud);
				}
			}
			
			float amountToCloud = curr.getDamage().computeDamageDealt(amount);
			
			for (Cloud curCloud : hit) {
				curCloud.addDensity(amountToCloud);					
			}
		}
	}

	private float getSpeedLimit(Ship ship, Cloud cloud) {
		float base = ship.getMaxSpeed();
		// Example: base 100 with opacity 0.5 gives a cruiser 40 + 60 * 0.5 = 70. Denser clouds
		// push each hull size toward its fixed share of base speed.
		float opacityBonus = 1f - cloud.getOpacity();

		switch (ship.getHullSize()) {
		case FIGHTER: return base * 1.00f;
		case FRIGATE: return base * 0.80f + base * 0.20f * opacityBonus; 
		case DESTROYER: return base * 0.60f + base * 0.40f * opacityBonus;
		case CRUISER: return base * 0.40f + base * 0.60f * opacityBonus;
		case CAPITAL_SHIP: return base * 0.30f + base * 0.80f * opacityBonus;
		}
		
		// Reached by hull sizes not listed above, which split base speed evenly between the fixed
		// and opacity parts.
		return base * 0.5f + base * 0.5f * opacityBonus;
	}
	
	private Cloud addCloud(int cellX, int cellY, float density, Cloud.CloudType type) {
		if (cellX < 0 || cellX >= clouds.length) return null;
		if (cellY < 0 || cellY >= clouds[0].length) return null;
		
		// An existing cloud is never replaced; callers that need to overwrite, such as
		// setHasNebula, clear the cell first.
		if (clouds[cellX][cellY] != null) return null;
		
		float cloudLeftX = cellX * CLOUD_SIZE;
		float cloudBottomY = cellY * CLOUD_SIZE;
		float cloudX = cloudLeftX + CLOUD_SIZE * 0.5f - leftOf * CLOUD_SIZE;
		float cloudY = cloudBottomY + CLOUD_SIZE * 0.5f - below * CLOUD_SIZE;
		Cloud cloud = new Cloud(cellX, cellY, cloudX, cloudY, density, type, this);
		clouds[cellX][cellY] = cloud;
		return cloud;
	}
	
	public void spawnCloud(Vector2f loc, float radius) {
		int cellX = (int) (leftOf + loc.x  / CLOUD_SIZE);
		int cellY = (int) (below + loc.y / CLOUD_SIZE);
		int cellRadius = (int) (radius / CLOUD_SIZE);
		if (cellRadius <= 0) cellRadius = 1;
		// Example: radius 400 gives cellRadius 3, cp2(6) = 8 and a 9-cell patch. The patch size is
		// always a power of two plus one.
		int patchSize = cp2(cellRadius * 2) + 1;
		
		float cornerValue = 1.0f;
		float roughness = 0.70f;
		float[][] heights = HeightMapGenerator.generateHeightMap(patchSize, cornerValue, roughness, null);
		
		for (int x = 0; x < patchSize; x++) {
			for (int y = 0; y < patchSize; y++) {
				float distFromCenter = (float) Math.sqrt((x - patchSize / 2) * (x - patchSize / 2) + (y - patchSize / 2) * (y - patchSize / 2));
				if (distFromCenter > cellRadius) continue;
				// A cell is kept when the random draw beats distance / (1.5 * cellRadius). Centre
				// cells are almost always filled, and cells at the full radius only about a third
				// of the time.
				if ((float) Math.random() > distFromCenter / (cellRadius * 1.5f)) {
					float cloudHeight = heights[x][y];
					// Heights below 0.25 are raised to 0.25, so every spawned cloud starts with at
					// least that density.
					if (cloudHeight < 0.25f) cloudHeight = 0.25f;
					// Subtracting half the patch centres it on the target cell. Cells already
					// occupied or outside the grid are skipped by addCloud.
					addCloud(cellX - patchSize / 2 + x, 
							cellY - patchSize / 2 + y, 
							cloudHeight, Cloud.CloudType.PERMANENT);
				}
			}
		}
	}
	
	/**
	 * Returns the smallest power of two that is at least x, and never less than 2; for example, 6
	 * gives 8, 8 gives 8 and 1 gives 2.
	 */
	public int cp2(int x) {
		int i = 2;
		while (x > i) {
			i *= 2;
		}
		return i;
	}
	
	

	public static void main(String[] args) {
		float speed = 0f;
		while (speed < 200f) {
			// Prints a table from speed 0 to 180 in steps of 20; for example, speed 100 gives 100
			// * 100 * 0.005 = 50.
			System.out.println(String.format("Speed: % 5f, Reduction: % 5f", speed, speed * speed * DRAG_COEFFICIENT));
			speed += 20f;
		}
	}
}
