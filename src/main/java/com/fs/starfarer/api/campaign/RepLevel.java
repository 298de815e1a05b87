/*
 * Relationship levels, each owning the span from its min up to, but not including, its max.
 */
package com.fs.starfarer.api.campaign;

/** How two factions stand: the range of their relationship (-1 to 1) that each level covers. */
public enum RepLevel {
	/**
	 * The spans meet at -0.5 and 0.5, so 0.2 falls in NEUTRAL's [-0.5, 0.5). HOSTILE has no lower
	 * end, and COOPERATIVE has no upper end.
	 */
	HOSTILE(-Float.MAX_VALUE, -0.5f), NEUTRAL(-0.5f, 0.5f), COOPERATIVE(0.5f, Float.MAX_VALUE);

	private final float min;
	private final float max;

	RepLevel(float min, float max) {
		this.min = min;
		this.max = max;
	}

	/** The lowest relationship of the level. */
	public float getMin() {
		return min;
	}

	/** The relationship above the level's range. */
	public float getMax() {
		return max;
	}
}
