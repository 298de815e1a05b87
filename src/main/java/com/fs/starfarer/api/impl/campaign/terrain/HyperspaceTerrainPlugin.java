/*
 * Tracks hyperspace weather per tile in a map keyed by tile coordinates, and tells terrain AI it
 * is tile-based. It has no related entity, and all three effect radii come back as 0.
 */
package com.fs.starfarer.api.impl.campaign.terrain;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.TerrainAIFlags;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

/** Hyperspace's weather: a grid of tiles, each calm, building up to a storm, or storming. */
public class HyperspaceTerrainPlugin extends BaseTerrain {
	public static final float TILE_SIZE = 200f;

	/** The weather of one tile. */
	public static class CellStateTracker implements Serializable {
		private boolean signaling;
		private boolean storming;

		/** Building up to a storm. */
		public boolean isSignaling() {
			return signaling;
		}

		public boolean isStorming() {
			return storming;
		}
	}

	/**
	 * Keys are column and row joined by a comma, such as "2,-1".
	 */
	private Map<String, CellStateTracker> cells = new HashMap<String, CellStateTracker>();

	public HyperspaceTerrainPlugin() {
		super(null);
	}

	/** The tile under the entity, or null where no weather has formed. */
	public CellStateTracker getCellAt(SectorEntityToken entity, float radius) {
		Vector2f loc = entity.getLocation();
		// Floors each coordinate over 200, so a location of (450, -50) reads the tile keyed
		// "2,-1".
		return cells.get((int) Math.floor(loc.x / TILE_SIZE) + "," + (int) Math.floor(loc.y / TILE_SIZE));
	}

	public boolean hasAIFlag(TerrainAIFlags flag) {
		// Only TILE_BASED gets true; every other flag gives false.
		return flag == TerrainAIFlags.TILE_BASED;
	}

	public float getMaxEffectRadius(Vector2f from) {
		return 0;
	}

	public float getMinEffectRadius(Vector2f from) {
		return 0;
	}

	public float getOptimalEffectRadius(Vector2f from) {
		return 0;
	}
}
