package com.fs.starfarer.prototype;

import org.lwjgl.util.vector.Vector2f;

public class Geometry {

	/**
	 * Returns the point where segment L1P1-L1P2 intersects segment L2P1-L2P2,
	 * or null if they don't intersect. If the segments are coincident, returns
	 * whichever endpoint of the second segment lies within the bounds of the
	 * first one, or null if neither does.
	 */
	public static Vector2f lineIntersection(
			Vector2f L1P1, Vector2f L1P2, 
			Vector2f L2P1, Vector2f L2P2) {
		float Ua, Ub, Nume_a, Nume_b, Deno;

		// A zero denominator means the lines are parallel or coincident, and the numerators tell
		// which.
		Deno = (L2P2.y - L2P1.y)*(L1P2.x - L1P1.x) - (L2P2.x - L2P1.x)*(L1P2.y - L1P1.y);
		Nume_a = (L2P2.x - L2P1.x)*(L1P1.y - L2P1.y) - (L2P2.y - L2P1.y)*(L1P1.x - L2P1.x);
		Nume_b = (L1P2.x - L1P1.x)*(L1P1.y - L2P1.y) - (L1P2.y - L1P1.y)*(L1P1.x - L2P1.x);
		if ((Deno == 0) && ((Nume_a != 0) || (Nume_b != 0))) {
			// Lines parallel
			return null;
		} 
		
		if ((Deno == 0) && (Nume_a == 0) && (Nume_b == 0)) {
			// COINCIDENT
			

			float minX = 0f;
			float maxX = 0f;
			// In the coincident case the first segment's bounding box decides whether an endpoint
			// of the second segment lies on it.
			if (L1P1.x < L1P2.x) {
				minX = L1P1.x;
				maxX = L1P2.x;
			} else {
				minX = L1P2.x;
				maxX = L1P1.x;
			}
			float minY = 0f;
			float maxY = 0f;
			if (L1P1.y < L1P2.y) {
				minY = L1P1.y;
				maxY = L1P2.y;
			} else {
				minY = L1P2.y;
				maxY = L1P1.y;
			}
					
			
			if (L2P1.x >= minX && L2P1.x <= maxX &&
					L2P1.y >= minY && L2P1.y <= maxY) {
				return new Vector2f(L2P1);
			} else if (L2P2.x >= minX && L2P2.x <= maxX &&
					L2P2.y >= minY && L2P2.y <= maxY) {
				return new Vector2f(L2P2);
			} else {
				return null;
			}
		}
			
		// Ua and Ub are positions along each segment, and both must be in [0,1]. For example,
		// (0,0)-(2,0) against (1,-1)-(1,1) gives Deno 4 and Nume_a 2, so Ua is 0.5 and the point
		// is (1,0).
		Ua = Nume_a / Deno;
		Ub = Nume_b / Deno;
		if (Ua >= 0 && Ua <= 1 && Ub >= 0 && Ub <= 1) {
			// Get the intersection point.
			Vector2f p = new Vector2f();
			p.x = L1P1.x + Ua*(L1P2.x - L1P1.x);
			p.y = L1P1.y + Ua*(L1P2.y - L1P1.y);
			return p;
		}

		return null;
	}
	
	
	/**
	 * Returns the first point where the segment p1-p2 meets the circle,
	 * or null if the segment doesn't reach it. A zero-length segment
	 * lying inside the circle returns its own point.
	 */
	public static Vector2f segmentCircleIntersection(
			Vector2f p1, Vector2f p2,
			Vector2f circleCenter, float circleRadius) {
		// Here u projects the center onto the line, so p becomes the line's closest point to the
		// center.
		float u = (circleCenter.x - p1.x) * (p2.x - p1.x) + 
				  (circleCenter.y - p1.y) * (p2.y - p1.y);
		float d = (p2.x - p1.x) * (p2.x - p1.x) + 
				  (p2.y - p1.y) * (p2.y - p1.y);
		
		Vector2f p = new Vector2f();
		if (d == 0) {
			p.set(p1);
		} else {
			u = u / d;
			p.x = p1.x + u * (p2.x - p1.x);
			p.y = p1.y + u * (p2.y - p1.y);
		}
		float dist = (p.x - circleCenter.x) * (p.x - circleCenter.x) +
					 (p.y - circleCenter.y) * (p.y - circleCenter.y);
		
		if (dist > circleRadius * circleRadius) {
			return null;
		}
		// the closest point of the line lies inside the circle
		
		if (d == 0) {
			return p;
		}
		float a = (p2.x - p1.x) * (p2.x - p1.x) + 
				  (p2.y - p1.y) * (p2.y - p1.y);
		float b = 2 * ((p2.x - p1.x) * (p1.x - circleCenter.x) + 
					   (p2.y - p1.y) * (p1.y - circleCenter.y));
		// c equals |p1 - center|² - r².
		float c = 
			circleCenter.x * circleCenter.x + circleCenter.y * circleCenter.y +
			p1.x *p1.x + p1.y * p1.y -
			2 * (circleCenter.x * p1.x + circleCenter.y * p1.y) -
			circleRadius * circleRadius;
		
		float discriminant = b*b - 4 * a * c;
		if (discriminant < 0) {
			return null;
		}
		
		// These are the two roots along the segment. For example, p1 (-3,0), p2 (3,0) against the
		// unit circle at the origin gives a 36, b -36, c 8. The roots are 0.667 and 0.333, and
		// 0.333 maps to (-1,0).
		float u1 = (-b + (float) Math.sqrt(discriminant)) / (2 * a);
		float u2 = (-b - (float) Math.sqrt(discriminant)) / (2 * a);
		
		u = u1;
		// This reads as (u2 < u1 and u2 >= 0) or u < 0. The smaller non-negative root wins, so a
		// start inside the circle yields the exit point.
		if (u2 < u1 && u2 >= 0 || u < 0) {
			u = u2;
		}
		if (u < 0 || u > 1) {
			// the chosen intersection is outside the segment
			return null;
		}
		
		Vector2f r = new Vector2f();
		r.x = p1.x + u * (p2.x - p1.x);
		r.y = p1.y + u * (p2.y - p1.y);
		return r;
	}

	/**
	 * Returns the midpoint between the two circle centers if the circles
	 * overlap, or null if they don't.
	 */
	public static Vector2f circleContact(
			Vector2f c1, float r1, Vector2f c2, float r2) {
		// The result is the midpoint of the centers, not a point on either rim unless the radii
		// are equal. For example, (4,0) and (0,0) give (2,0).
		float x1 = c1.x;
		float y1 = c1.y;
		
		float x2 = c2.x;
		float y2 = c2.y;
		
		if ((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) >
		(r1 + r2) * (r1 + r2)) {
			return null;
		}
		
		float x = x1 - x2;
		float y = y1 - y2;
		
		Vector2f p = new Vector2f();
		p.x = x2 + x / 2f;
		p.y = y2 + y / 2f;
		return p;
	}
	
	
	public static void demo(String[] args) {
		Vector2f p1 = new Vector2f();
		p1.set(0, 0);
		float r = 2f;
		
		Vector2f p3 = new Vector2f();
		p3.set(-1f, 1f);
		
		Vector2f p4 = new Vector2f();
		p4.set(-1f, 1f);
		
		// This zero-length segment at (-1,1) lies inside radius 2, since the squared distance 2 is
		// at most 4, so it prints that point.
		Vector2f p = segmentCircleIntersection(p3, p4, p1, r);
		if (p == null) {
			System.out.println("No intersection");
		} else {
			System.out.println("Intersection at: " + p.x + "," + p.y);
		}
	}
}
