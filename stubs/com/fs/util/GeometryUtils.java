// Stand-in for the engine library's GeometryUtils (com.fs.util), which no registry serves.
package com.fs.util;

import org.lwjgl.util.vector.Vector2f;

/** Plane geometry. */
public class GeometryUtils {

	/** The point of the line through a and b nearest the point p. */
	public static Vector2f projectPoint(Vector2f a, Vector2f b, Vector2f p) {
		float dx = b.x - a.x, dy = b.y - a.y;
		float lengthSquared = dx * dx + dy * dy;
		if (lengthSquared == 0) return new Vector2f(a);
		float t = ((p.x - a.x) * dx + (p.y - a.y) * dy) / lengthSquared;
		return new Vector2f(a.x + t * dx, a.y + t * dy);
	}
}
