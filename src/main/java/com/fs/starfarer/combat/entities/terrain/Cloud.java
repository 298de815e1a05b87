/*
 * A nebula cell holding a density, an opacity, a spin angle and two random tiles of a 4 by 4
 * texture atlas. Built with grid coordinates, it scans the surrounding 3 by 3 cells through
 * NebulaTerrain.getCloud and keeps the least dense cloud found as lowestNeighbor. Density moves
 * between clouds through transferDensity and grows through addDensity, and both cap the result at
 * 1. The render methods emit only texture coordinates and vertices for one quad, so the caller
 * must already be inside a GL quad batch with the texture bound.
 */
package com.fs.starfarer.combat.entities.terrain;

import com.fs.starfarer.renderers.damage.DamageState;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class Cloud {
	/**
	 * addDensity divides by this, so adding 250 raises density by 0.5.
	 */
	public static float DENSITY_DIVISOR = 500f;
	
	private float opacity = 1f;
	private final static float FLOW_RATE = 0.02F;
	public final static float TRANSFER_RATE = 0.25F;
	/**
	 * A quarter of the texture per tile splits it into a 4 by 4 atlas; tile cell 2 starts at
	 * coordinate 0.5.
	 */
	private static final float TEXTURE_SCALE = 0.25f;

	private CloudType type;
	
	private DamageState damageRenderer;
	/**
	 * Set once when the grid-aware constructor runs; nothing shown here refreshes it.
	 */
	private Cloud lowestNeighbor;
	private NebulaTerrain cloudGrid;
	private int gridX;
	private int gridY;
	
	public enum CloudType {
		PERMANENT, FLUX_CAUSED
	}

	/**
	 * Capped at 1 on the way up; there is no lower bound here.
	 */
	public void increaseOpacity(float opacityChange) {
		this.opacity += opacityChange;
		if (opacity > 1f) opacity = 1f;
	}
	
	/**
	 * Equality and hash both use the two cell indices, so equal positions work as the same hash
	 * key.
	 */
	public static class GridPosition {
		int cellX;
		int cellY;
		public GridPosition(int x, int y) {
			cellX = x;
			cellY = y;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + cellX;
			result = prime * result + cellY;
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			GridPosition other = (GridPosition) obj;
			if (cellX != other.cellX) {
				return false;
			}
			if (cellY != other.cellY) {
				return false;
			}
			return true;
		}
	};

	public Cloud(int gridX, int gridY, float x, float y, float opacity, CloudType type, NebulaTerrain gen) {
		// Delegating first picks the texture tiles, sets the position and creates the damage
		// renderer before the grid fields are filled in.
		this(x, y);
		this.type = type;
		this.opacity = opacity;
		cloudGrid = gen;
		this.gridX = gridX;
		this.gridY = gridY;
		// The angle starts between 0 and 4π, so render's sin(angle * 0.25) starts with an argument
		// between 0 and π.
		this.angle = (float) Math.random() * (float) (Math.PI) * 4f;
		// The search runs during construction, so it only finds clouds the grid already returns at
		// this point, including whatever sits at this cloud's own cell.
		findNeighbor();
	}

	private static final int ZONE_SIZE = 2;
	
	private GridPosition texOffsetA;
	private GridPosition texOffsetB;

	public Cloud(float x, float y) {
		// Each index is 0 to 3, one of the atlas's four rows or columns.
		int texX = (int) (Math.random() * 4);
		int texY = (int) (Math.random() * 4);
		texOffsetA = new GridPosition(texX, texY);

		texX = (int) (Math.random() * 4);
		texY = (int) (Math.random() * 4);
		texOffsetB = new GridPosition(texX, texY);

		position.set(x, y);
		damageRenderer = new DamageState();
	}

	private void findNeighbor() {
		List<Cloud> localCloudList = new LinkedList<Cloud>();
		for (int x = gridX - 1; x <= (gridX + 1); x++) {
			for (int y = gridY - 1; y <= (gridY + 1); y++) {
				Cloud cloud = cloudGrid.getCloud(x, y);
				if (cloud != null) {
					localCloudList.add(cloud);
				}
			}

		}
		
		// Ascending by density, so the first entry is the least dense cloud.
		Collections.sort(localCloudList, new Comparator<Cloud>() {
			public int compare(Cloud one, Cloud two) {
				return (one.density > two.density) ? 1 : (-1);
			}
		});
		
		if (localCloudList.size() > 0) {
			lowestNeighbor = localCloudList.get(0);
		} else {
			// With no cloud found nearby, getLowestNeighbor returns null.
			lowestNeighbor = null;
		}
	}
	
	public Cloud getLowestNeighbor() {
		return lowestNeighbor;
	}

	private Vector2f position = new Vector2f();

	private float density = 0f;
	private float angle = 0f;
	
	public Vector2f getPosition() {
		return position;
	}

	public void rotate(float angle) {
		this.angle += angle;
	}

	public void transferDensity(Cloud target, float multiplier) {
		// The transfer is limited by this cloud's own density and the target is capped at 1, so
		// any excess is lost; density 0.1 with multiplier 1 moves 0.1 and empties the source.
		float transfer = multiplier * TRANSFER_RATE;
		if (transfer > density) transfer = density;
		
		density -= transfer;
		target.density += transfer;
		if (target.density > 1f) target.density = 1f;
	}

	public boolean isDissipated() {
		// A PERMANENT cloud never counts as dissipated, whatever its opacity.
		if (type == CloudType.FLUX_CAUSED && opacity <= 0f) {
			return true;
		}
		
		return false;
	}

	public float getDamageValue() {
		return damageRenderer.getAlpha();
	}
	public void render() {
		float renderSize = 0f;
		if (StarfarerSettings.getBoolean("smallClouds")) {
			// With small clouds the size is fixed at 312.5.
			renderSize = 1250f / 4;
		} else {
			renderSize = 1250f * 0.7f;
			// The base size is 875, and the sine term moves it between 700 and 875 as the angle
			// changes.
			renderSize = renderSize * 0.9f + renderSize * 0.1f * (float) Math.sin(angle * 0.25f);
		}
		
		// The offset by half the size centres the quad on the position, using texture tile A only.
		renderQuad(position.x - renderSize / 2f, position.y - renderSize / 2f, renderSize, renderSize,
				texOffsetA.cellX * TEXTURE_SCALE, texOffsetA.cellY * TEXTURE_SCALE, TEXTURE_SCALE, TEXTURE_SCALE);
	}
	
	public void renderScaled(float scale) {
		// Position and size are both multiplied by the scale, with no pulsing: a scale of 0.1
		// gives an 87.5 quad centred on a tenth of the position.
		float renderSize = (1250f * 0.7f) * scale;
		
		renderQuad(position.x * scale - renderSize / 2f, position.y * scale - renderSize / 2f, renderSize, renderSize,
				texOffsetA.cellX * TEXTURE_SCALE, texOffsetA.cellY * TEXTURE_SCALE, TEXTURE_SCALE, TEXTURE_SCALE);
	}
	
	/**
	 * Four corners are emitted in order: origin, top-left, top-right, bottom-right, each paired
	 * with the matching corner of the texture tile.
	 */
	private void renderQuad(float xPos, float yPos, float xSize, float ySize, float texX, float texY, float texWidth, float texHeight) {

		GL11.glTexCoord2f(texX, texY);
		GL11.glVertex2f(xPos, yPos);

		GL11.glTexCoord2f(texX, (texY + texHeight));
		GL11.glVertex2f(xPos, yPos + ySize);

		GL11.glTexCoord2f(texX + texWidth, (texY + texHeight));
		GL11.glVertex2f(xPos + xSize, yPos + ySize);

		GL11.glTexCoord2f(texX + texWidth, texY);
		GL11.glVertex2f(xPos + xSize, yPos);
	}

	public CloudType getType() {
		return type;
	}

	public void setType(CloudType type) {
		this.type = type;
	}

	public float getDensity() {
		return density;
	}

	public void setDensity(float density) {
		// Unlike addDensity and transferDensity, this stores the value as given without capping
		// it.
		this.density = density;
	}
	
	public void addDensity(float density) {
		float finalDensity = density / DENSITY_DIVISOR;
		
		this.density += finalDensity;
		if (this.density > 1f) this.density = 1f;
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

}
