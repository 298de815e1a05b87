/*
 * Holds a hull outline as segments in insertion order; getSegments returns the live list, and
 * Ship.clipToBounds fans a triangle from the centre to each segment.
 */
package com.fs.starfarer.combat.collision;

import java.util.ArrayList;
import java.util.List;

/** A hull's outline as line segments, relative to its centre. */
public class ExactBounds {
	private List<float[]> segments = new ArrayList<float[]>();

	public void addSegment(float x1, float y1, float x2, float y2) {
		segments.add(new float[] {x1, y1, x2, y2});
	}

	/** Each segment as {x1, y1, x2, y2}. */
	public List<float[]> getSegments() {
		return segments;
	}
}
