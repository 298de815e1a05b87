package com.fs.starfarer.api.campaign;

/** What fleets' AI should know of a kind of terrain. */
public enum TerrainAIFlags {
	/** Being in it costs combat readiness. */
	CR_DRAIN,
	/** It is made of tiles, some of them active. */
	TILE_BASED,
	/** Its effect is strongest near its centre. */
	EFFECT_DIMINISHED_WITH_RANGE
}
