/*
 * Runs once per frame over the engine's objects. checkCollisions advances every handler and
 * gathers the entities that can collide. It lets each live ray stop at the nearest body, then
 * tests every unordered pair of bodies once. getHandler picks from the two collision classes which
 * handler, if any, owns a pair. findContact then tests collision circles, shields and exact
 * outlines to find the touching point. worldBounds builds those outlines from each entity's facing
 * and location. The handler receives the point and which side's shield was hit.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.entities.RayEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.ShieldSystem;
import com.fs.util.Geometry;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Finds the battle's contacts each frame and hands each to its handler: what a beam meets first
 * goes to the ProjectileHitHandler; shots and missiles touching what they can hit to the
 * DamageCollisionHandler; fighters touching fighters or asteroids to the
 * InelasticCollisionHandler; asteroids touching asteroids to the KineticCollisionHandler; ships
 * bumping ships or asteroids to the default CollisionHandler. A contact on a raised shield, within
 * its arc, is a shield hit; else ships are touched on their exact outline.
 */
public class CollisionChecker {

	/** Where two bodies touch, and whether on the first's or the second's shield. */
	static class Contact {
		Vector2f point;
		/**
		 * findContact sets at most one of the two flags.
		 */
		boolean firstShield, secondShield;

		Contact(Vector2f point, boolean firstShield, boolean secondShield) {
			this.point = point;
			this.firstShield = firstShield;
			this.secondShield = secondShield;
		}
	}

	private com.fs.starfarer.combat.collision.handler.CollisionHandler defaultHandler =
			new com.fs.starfarer.combat.collision.handler.CollisionHandler();
	private DamageCollisionHandler damageHandler = new DamageCollisionHandler();
	private ProjectileHitHandler rayHandler = new ProjectileHitHandler();
	private InelasticCollisionHandler inelasticHandler = new InelasticCollisionHandler();
	private KineticCollisionHandler kineticHandler = new KineticCollisionHandler();

	public com.fs.starfarer.combat.collision.handler.CollisionHandler getDefaultCollisionHandler() {
		return defaultHandler;
	}

	public void checkCollisions(List<Object> objects, float amount) {
		// Every handler advances before any contact of this frame reaches it.
		defaultHandler.advance(amount);
		damageHandler.advance(amount);
		rayHandler.advance(amount);
		inelasticHandler.advance(amount);
		kineticHandler.advance(amount);

		List<CombatEntity> bodies = new ArrayList<CombatEntity>();
		for (Object o : objects) {
			// Expired entities, entities with a null or NONE collision class, and phased ships are
			// left out of both rays and pairs.
			if (o instanceof CombatEntity && collides((CombatEntity) o)) bodies.add((CombatEntity) o);
		}
		// Rays are resolved before body pairs, against the same filtered list.
		for (Object o : objects) {
			if (o instanceof RayEntity && !((RayEntity) o).isExpired()) checkRay((RayEntity) o, bodies, amount);
		}
		for (int i = 0; i < bodies.size(); i++) {
			// j starts after i, so each pair is tried once, in object-list order.
			for (int j = i + 1; j < bodies.size(); j++) {
				CombatEntity a = bodies.get(i), b = bodies.get(j);
				CollisionHandler handler = getHandler(a, b);
				// Bodies were filtered already, so this catches entities that expired during this
				// pass.
				if (handler == null || a.isExpired() || b.isExpired()) continue;
				Contact contact = findContact(a, b, amount);
				if (contact != null) {
					handler.handleCollision(a, b, contact.point, contact.firstShield, contact.secondShield, amount);
				}
			}
		}
	}

	private static boolean collides(CombatEntity e) {
		if (e.isExpired() || e.getCollisionClass() == null || e.getCollisionClass() == CollisionClass.NONE) return false;
		return !(e instanceof Ship && ((Ship) e).isPhased());
	}

	private static boolean isShot(CollisionClass c) {
		return c == CollisionClass.PROJECTILE_FF || c == CollisionClass.PROJECTILE_NO_FF
				|| c == CollisionClass.PROJECTILE_FIGHTER || c == CollisionClass.HITS_SHIPS_AND_ASTEROIDS
				|| c == CollisionClass.STAR;
	}

	private static boolean isBody(CollisionClass c) {
		return c == CollisionClass.SHIP || c == CollisionClass.FIGHTER || c == CollisionClass.ASTEROID;
	}

	/** The handler for a contact between the two, or null if they pass through each other. */
	CollisionHandler getHandler(CombatEntity a, CombatEntity b) {
		CollisionClass ca = a.getCollisionClass(), cb = b.getCollisionClass();
		// A shot is one of the projectile classes, HITS_SHIPS_AND_ASTEROIDS or STAR; two shots
		// never collide.
		if (isShot(ca) || isShot(cb)) {
			if (isShot(ca) && isShot(cb)) return null;
			CombatEntity shot = isShot(ca) ? a : b, other = shot == a ? b : a;
			CollisionClass cs = shot.getCollisionClass(), co = other.getCollisionClass();
			// Shots hit MISSILE_FF missiles, except HITS_SHIPS_AND_ASTEROIDS shots.
			if (co == CollisionClass.MISSILE_FF) return cs == CollisionClass.HITS_SHIPS_AND_ASTEROIDS ? null : damageHandler;
			if (!isBody(co)) return null;
			// Asteroids are never friendly. PROJECTILE_NO_FF and PROJECTILE_FIGHTER pass through
			// their own side's ships and fighters, while the other shot classes hit them.
			boolean friendly = co != CollisionClass.ASTEROID && shot.getOwner() == other.getOwner();
			if (friendly && (cs == CollisionClass.PROJECTILE_NO_FF || cs == CollisionClass.PROJECTILE_FIGHTER)) return null;
			return damageHandler;
		}
		// Missiles hit ships, fighters, asteroids and each other; any other class passes through.
		if (ca == CollisionClass.MISSILE_FF || cb == CollisionClass.MISSILE_FF) {
			CollisionClass co = ca == CollisionClass.MISSILE_FF ? cb : ca;
			return isBody(co) || co == CollisionClass.MISSILE_FF ? damageHandler : null;
		}
		// Fighters bump only fighters and asteroids, so fighters and ships pass through each
		// other.
		if (ca == CollisionClass.FIGHTER || cb == CollisionClass.FIGHTER) {
			CollisionClass co = ca == CollisionClass.FIGHTER ? cb : ca;
			return co == CollisionClass.FIGHTER || co == CollisionClass.ASTEROID ? inelasticHandler : null;
		}
		if (ca == CollisionClass.ASTEROID && cb == CollisionClass.ASTEROID) return kineticHandler;
		// What remains here is ship against ship or ship against asteroid.
		if (isBody(ca) && isBody(cb)) return defaultHandler;
		return null;
	}

	/** Where the two touch, or null if they don't. */
	Contact findContact(CombatEntity a, CombatEntity b, float amount) {
		float dist = Vector2f.sub(a.getLocation(), b.getLocation(), null).length();
		// Circles first: a pair farther apart than their summed radii is rejected before any shape
		// work.
		if (dist > a.getCollisionRadius() + b.getCollisionRadius()) return null;
		// b's shield is tested before a's, so when both are up and reached, the contact is
		// reported on b's.
		Vector2f onShield = shieldContact(b, a);
		if (onShield != null) return new Contact(onShield, false, true);
		onShield = shieldContact(a, b);
		if (onShield != null) return new Contact(onShield, true, false);

		List<Vector2f[]> boundsA = worldBounds(a), boundsB = worldBounds(b);
		// Neither has an outline: the point is on a's circle toward b, or a's centre when the
		// centres coincide.
		if (boundsA == null && boundsB == null) {
			Vector2f dir = Vector2f.sub(b.getLocation(), a.getLocation(), null);
			if (dir.lengthSquared() > 0) dir.scale(a.getCollisionRadius() / dir.length());
			return new Contact(Vector2f.add(a.getLocation(), dir, null), false, false);
		}
		if (boundsA != null && boundsB != null) {
			// Crossing edges give the contact. If none cross, one outline may lie wholly inside
			// the other, so a centre inside the other outline counts. Otherwise the pair misses
			// despite overlapping circles.
			for (Vector2f[] sa : boundsA) {
				for (Vector2f[] sb : boundsB) {
					Vector2f p = intersect(sa[0], sa[1], sb[0], sb[1]);
					if (p != null) return new Contact(p, false, false);
				}
			}
			if (inside(a.getLocation(), boundsB)) return new Contact(new Vector2f(a.getLocation()), false, false);
			if (inside(b.getLocation(), boundsA)) return new Contact(new Vector2f(b.getLocation()), false, false);
			return null;
		}
		// Exactly one has an outline; the other is treated as a moving circle.
		CombatEntity small = boundsA == null ? a : b;
		Vector2f p = touchOutline(small, boundsA == null ? boundsB : boundsA, amount);
		return p == null ? null : new Contact(p, false, false);
	}

	/** The point on the entity's raised shield that the other reaches, if within the shield's arc. */
	private static Vector2f shieldContact(CombatEntity shielded, CombatEntity other) {
		ShieldSystem shield = shielded.getShield();
		if (shield == null || !shield.isOn()) return null;
		Vector2f dir = Vector2f.sub(other.getLocation(), shield.getLocation(), null);
		float dist = dir.length();
		// A distance of zero returns null, so the scaling below never divides by zero.
		if (dist > shield.getRadius() + other.getCollisionRadius() || dist == 0) return null;
		// Projects toward the other body onto the shield circle: shield radius 100 and the other
		// 250 away along +x give a point 100 along +x from the shield centre; the arc test then
		// decides.
		dir.scale(shield.getRadius() / dist);
		Vector2f point = Vector2f.add(shield.getLocation(), dir, null);
		return shield.isWithinArc(point) ? point : null;
	}

	/**
	 * Where a body without an outline touches one: the first crossing of its path this frame, else
	 * its centre when inside, else the nearest outline point within its radius.
	 */
	private static Vector2f touchOutline(CombatEntity e, List<Vector2f[]> bounds, float amount) {
		Vector2f to = e.getLocation();
		// from is where the body would have been one frame ago at its current velocity, so a fast
		// body that crossed the outline within the frame still hits at the crossing.
		Vector2f from = new Vector2f(to.x - e.getVelocity().x * amount, to.y - e.getVelocity().y * amount);
		Vector2f best = firstCrossing(from, to, bounds);
		if (best != null) return best;
		if (inside(to, bounds)) return new Vector2f(to);
		// Starting from the body's radius means only outline points within that radius qualify,
		// the nearest winning; null if none do.
		float bestDist = e.getCollisionRadius();
		for (Vector2f[] s : bounds) {
			Vector2f p = closestPoint(s[0], s[1], to);
			float d = Vector2f.sub(p, to, null).length();
			if (d <= bestDist) {
				bestDist = d;
				best = p;
			}
		}
		return best;
	}

	/**
	 * Stops the ray at the first thing along it that it can hit (not its own ship, nor shots): a
	 * raised shield within its arc, else a ship's outline, else a body's collision circle.
	 */
	private void checkRay(RayEntity ray, List<CombatEntity> bodies, float amount) {
		Vector2f from = new Vector2f(ray.getFrom());
		Vector2f to = ray.getTo();
		float bestDist = Float.MAX_VALUE;
		Vector2f bestPoint = null;
		CombatEntity best = null;
		boolean bestShield = false;
		for (CombatEntity e : bodies) {
			// The ray ignores its own source entity and shots.
			if (e == ray.getSource() || isShot(e.getCollisionClass())) continue;
			// Quick reject: the body's centre must lie within its collision or shield radius,
			// whichever is larger, of the ray segment.
			float reach = Vector2f.sub(closestPoint(from, to, e.getLocation()), e.getLocation(), null).length();
			ShieldSystem shield = e.getShield();
			float radius = Math.max(e.getCollisionRadius(), shield != null ? shield.getRadius() : 0);
			if (reach > radius) continue;
			Vector2f point = null;
			boolean onShield = false;
			// A raised shield whose arc holds the crossing takes precedence over the hull of the
			// same body.
			if (shield != null && shield.isOn()) {
				Vector2f p = Geometry.intersectSegmentCircle(from, to, shield.getLocation(), shield.getRadius());
				if (p != null && shield.isWithinArc(p)) {
					point = p;
					onShield = true;
				}
			}
			List<Vector2f[]> bounds = worldBounds(e);
			// Bodies with an outline are hit on it, the others on their collision circle.
			if (point == null) {
				point = bounds != null ? firstCrossing(from, to, bounds)
						: Geometry.intersectSegmentCircle(from, to, e.getLocation(), e.getCollisionRadius());
			}
			if (point == null) continue;
			float d = Vector2f.sub(point, from, null).length();
			// The hit nearest the ray's start wins across all bodies.
			if (d < bestDist) {
				bestDist = d;
				bestPoint = point;
				best = e;
				bestShield = onShield;
			}
		}
		if (best == null) return;
		// The ray is cut at the hit point. The handler then gets the ray first and the body
		// second, with the shield flag on the body's side.
		ray.setFromTo(from, bestPoint);
		ray.wasShortened(from, bestPoint, best);
		rayHandler.handleCollision(ray, best, bestPoint, false, bestShield, amount);
	}

	/** The entity's outline in the world, as segments; null if it has none. */
	private static List<Vector2f[]> worldBounds(CombatEntity e) {
		ExactBounds bounds = e.getExactBounds();
		if (bounds == null || bounds.getSegments().isEmpty()) return null;
		List<Vector2f[]> result = new ArrayList<Vector2f[]>();
		// Segments are stored in the entity's frame as x1, y1, x2, y2, rotated by facing, then
		// moved to location: at facing 90 a local point (10, 0) lands at location plus (0, 10).
		double rad = Math.toRadians(e.getFacing());
		float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
		Vector2f loc = e.getLocation();
		for (float[] s : bounds.getSegments()) {
			result.add(new Vector2f[] {
					new Vector2f(loc.x + s[0] * cos - s[1] * sin, loc.y + s[0] * sin + s[1] * cos),
					new Vector2f(loc.x + s[2] * cos - s[3] * sin, loc.y + s[2] * sin + s[3] * cos)});
		}
		return result;
	}

	/** Where the segment from, to first crosses the outline, going from from; null if it doesn't. */
	private static Vector2f firstCrossing(Vector2f from, Vector2f to, List<Vector2f[]> bounds) {
		Vector2f best = null;
		float bestDist = Float.MAX_VALUE;
		for (Vector2f[] s : bounds) {
			Vector2f p = intersect(from, to, s[0], s[1]);
			if (p == null) continue;
			float d = Vector2f.sub(p, from, null).length();
			if (d < bestDist) {
				bestDist = d;
				best = p;
			}
		}
		return best;
	}

	/** Where segments a1-a2 and b1-b2 cross, or null. */
	static Vector2f intersect(Vector2f a1, Vector2f a2, Vector2f b1, Vector2f b2) {
		float rx = a2.x - a1.x, ry = a2.y - a1.y, sx = b2.x - b1.x, sy = b2.y - b1.y;
		float denom = rx * sy - ry * sx;
		// Parallel segments, including overlapping collinear ones, count as not crossing.
		if (denom == 0) return null;
		// t is the position along a and u along b; both must be within 0..1. (0,0)-(2,0) against
		// (1,-1)-(1,1) gives t = u = 0.5 and the point (1,0).
		float t = ((b1.x - a1.x) * sy - (b1.y - a1.y) * sx) / denom;
		float u = ((b1.x - a1.x) * ry - (b1.y - a1.y) * rx) / denom;
		if (t < 0 || t > 1 || u < 0 || u > 1) return null;
		return new Vector2f(a1.x + rx * t, a1.y + ry * t);
	}

	/** Whether the point lies inside the closed outline (even-odd rule). */
	static boolean inside(Vector2f p, List<Vector2f[]> bounds) {
		boolean in = false;
		for (Vector2f[] s : bounds) {
			// Counts crossings of a ray from p toward +x, and an odd count means inside. The y
			// test skips horizontal segments, so the division never sees zero.
			if ((s[0].y > p.y) != (s[1].y > p.y)
					&& p.x < (s[1].x - s[0].x) * (p.y - s[0].y) / (s[1].y - s[0].y) + s[0].x) {
				in = !in;
			}
		}
		return in;
	}

	private static Vector2f closestPoint(Vector2f a, Vector2f b, Vector2f p) {
		float dx = b.x - a.x, dy = b.y - a.y;
		float len = dx * dx + dy * dy;
		// The projection is clamped to the segment, and a zero-length segment gives a. For a
		// (0,0), b (10,0), p (15,3), t clamps from 1.5 to 1, giving (10,0).
		float t = len == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / len));
		return new Vector2f(a.x + dx * t, a.y + dy * t);
	}
}
