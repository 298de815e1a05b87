/*
 * Pins down the intersection helpers in Geometry with small cases on or near the x axis that can
 * be worked by hand. It covers the entry and exit points of a segment through a circle, the
 * crossing of two segments, and the contact of two circles, each with the null result for a miss.
 */
package com.fs.starfarer.prototype;

import static org.junit.Assert.*;

import org.junit.Test;
import org.lwjgl.util.vector.Vector2f;

public class GeometryTest {

	@Test
	public void segmentCircleIntersectionGivesTheFirstPointOnTheSegment() {
		Vector2f c = new Vector2f(0, 0);
		Vector2f p = Geometry.segmentCircleIntersection(new Vector2f(-3, 0), new Vector2f(3, 0), c, 1f);
		// A segment from x=-3 to x=3 through a unit circle at the origin first crosses the circle
		// at x=-1.
		assertEquals(-1f, p.x, 0.001f);
		// A start inside the circle gives the exit point; a segment that stops short, or passes
		// by, gives none.
		p = Geometry.segmentCircleIntersection(new Vector2f(0, 0), new Vector2f(3, 0), c, 1f);
		assertEquals(1f, p.x, 0.001f);
		assertNull(Geometry.segmentCircleIntersection(new Vector2f(-3, 0), new Vector2f(-2, 0), c, 1f));
		assertNull(Geometry.segmentCircleIntersection(new Vector2f(-3, 2), new Vector2f(3, 2), c, 1f));
	}

	@Test
	public void lineIntersectionAndCircleContact() {
		Vector2f p = Geometry.lineIntersection(new Vector2f(0, 0), new Vector2f(2, 0), new Vector2f(1, -1), new Vector2f(1, 1));
		assertEquals(1f, p.x, 0.001f);
		assertEquals(0f, p.y, 0.001f);
		// Parallel segments at y=0 and y=1 never meet and give null.
		assertNull(Geometry.lineIntersection(new Vector2f(0, 0), new Vector2f(2, 0), new Vector2f(0, 1), new Vector2f(2, 1)));
		// The lines would meet at (3, 0), past the first segment's end at x=2, so segments that do
		// not reach each other give null.
		assertNull(Geometry.lineIntersection(new Vector2f(0, 0), new Vector2f(2, 0), new Vector2f(3, -1), new Vector2f(3, 1)));

		// Two circles of radius 2 with centres 4 apart touch at x=2; with centres 5 apart there is
		// a gap and the result is null.
		assertEquals(2f, Geometry.circleContact(new Vector2f(4, 0), 2f, new Vector2f(0, 0), 2f).x, 0.001f);
		assertNull(Geometry.circleContact(new Vector2f(5, 0), 2f, new Vector2f(0, 0), 2f));
	}
}
