// Stand-in for the engine library's Geometry (com.fs.util), which no registry serves.
package com.fs.util;

import org.lwjgl.util.vector.Vector2f;

/** Intersections of lines and shapes. */
public class Geometry {
	/**
	 * Where the segment from a to b first meets the circle, going from a; null if it doesn't.
	 */
	public static Vector2f intersectSegmentCircle(Vector2f a, Vector2f b, Vector2f center, float radius) {
		float dx = b.x - a.x, dy = b.y - a.y;
		float fx = a.x - center.x, fy = a.y - center.y;
		float qa = dx * dx + dy * dy;
		float qb = 2 * (fx * dx + fy * dy);
		float qc = fx * fx + fy * fy - radius * radius;
		float disc = qb * qb - 4 * qa * qc;
		if (qa == 0 || disc < 0) return null;
		float root = (float) Math.sqrt(disc);
		float t = (-qb - root) / (2 * qa);
		if (t < 0 || t > 1) t = (-qb + root) / (2 * qa);
		if (t < 0 || t > 1) return null;
		return new Vector2f(a.x + dx * t, a.y + dy * t);
	}
}
