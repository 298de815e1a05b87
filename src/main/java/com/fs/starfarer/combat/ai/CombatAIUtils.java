/*
 * Stateless helpers that AI code calls to query the battle and steer a ship. The queries all scan
 * the engine's full ship list on each call; most use isEnemy to keep only live ships of another
 * owner, excluding owner 100. Threat sums rest on getThreatWeight, which scales by hull size and
 * current CR. The steering helpers do not move the ship directly: they issue ShipCommandData turn,
 * thrust and strafe commands, so they have to be called every frame to hold a course. Nothing is
 * cached, so each result reflects the positions at the moment of the call.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandData;
import com.fs.starfarer.combat.entities.ship.parts.FighterBay;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.rpg.Person;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/** What the AI asks about the battle around a ship, and how it steers one. */
public class CombatAIUtils {
	/** Within this many degrees of the wanted facing a ship stops turning. */
	public static final float FACING_TOLERANCE = 1f;

	/**
	 * Returns the engine's live list, which callers only iterate; each call rescans it, so cost
	 * grows with the number of ships.
	 */
	private static List<Ship> getShips() {
		return CombatEngine.getInstance().getObjects().getList(Ship.class);
	}

	/** Whether the other ship is a live one of another side (not a neutral wreck). */
	private static boolean isEnemy(Ship ship, Ship other) {
		return other != ship && !other.isHulk() && other.getOwner() != ship.getOwner() && other.getOwner() != 100;
	}

	/**
	 * The nearest enemy ship, not a wreck, of at least the size given, within the range (centre to
	 * centre); null if there is none.
	 */
	public static Ship getNearestEnemy(Ship ship, HullSize minSize, int range) {
		Ship best = null;
		// Starting the best distance at the range caps the search, and the <= test lets a ship
		// exactly at the range qualify. On a tie, the later ship in the list wins.
		float bestDist = range;
		List<Ship> ships = CombatEngine.getInstance().getObjects().getList(Ship.class);
		for (Ship other : ships) {
			// Only owner and wreck status are checked here, so owner 100 ships can be returned,
			// unlike the isEnemy-based searches.
			if (other.getOwner() == ship.getOwner() || other.isHulk()) continue;
			if (other.getHullSize().ordinal() < minSize.ordinal()) continue;
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			if (dist <= bestDist) {
				bestDist = dist;
				best = other;
			}
		}
		return best;
	}

	/** How far the ship's centre is from the edge of the other's collision circle, at least 0. */
	public static float getDistanceToCollision(Ship ship, CombatEntity with) {
		// Clamping at 0 means a ship already inside the other's circle reports 0 rather than a
		// negative depth.
		return Math.max(0f, Utils.getDistance(ship.getLocation(), with.getLocation()) - with.getCollisionRadius());
	}

	/** The nearest enemy to the point within the range, fighters counted only if asked; or null. */
	private static Ship findNearestEnemyTo(Ship ship, Vector2f point, float range, boolean includeFighters) {
		Ship best = null;
		float bestDist = range;
		for (Ship other : getShips()) {
			// When fighters are excluded, they are skipped before the distance test so they never
			// displace a larger ship.
			if (!isEnemy(ship, other) || (other.isFighter() && !includeFighters)) continue;
			float dist = Utils.getDistance(point, other.getLocation());
			if (dist <= bestDist) {
				bestDist = dist;
				best = other;
			}
		}
		return best;
	}

	/** The nearest enemy, fighters counted if asked. */
	public static Ship findNearestEnemy(Ship ship, boolean includeFighters) {
		return findNearestEnemyTo(ship, ship.getLocation(), Float.MAX_VALUE, includeFighters);
	}

	/** The nearest enemy ship that is not a fighter. */
	public static Ship findNearestShip(Ship ship) {
		return findNearestEnemyTo(ship, ship.getLocation(), Float.MAX_VALUE, false);
	}

	/** The nearest enemy within the range, fighters included. */
	public static Ship findNearbyEnemy(Ship ship, float range) {
		return findNearestEnemyTo(ship, ship.getLocation(), range, true);
	}

	/** The nearest enemy to attack: a ship if there is one, else (if asked) a fighter. */
	public static Ship findNearestTarget(Ship ship, boolean includeFighters) {
		return findNearestTarget(ship, Float.MAX_VALUE, includeFighters);
	}

	public static Ship findNearestTarget(Ship ship, float range, boolean includeFighters) {
		// Two passes: a non-fighter anywhere within range wins even over a nearer fighter, and
		// fighters are tried only when no ship was found and they are allowed.
		Ship target = findNearestEnemyTo(ship, ship.getLocation(), range, false);
		if (target == null && includeFighters) target = findNearestEnemyTo(ship, ship.getLocation(), range, true);
		return target;
	}

	/** The enemy nearest the point within the range; a fighter first if fighters are preferred. */
	public static Ship findTargetNear(Ship ship, Vector2f point, float range, boolean preferFighters) {
		Ship best = null;
		float bestDist = range;
		for (Ship other : getShips()) {
			// With preferFighters set, this pass sees only fighters; without it, every enemy
			// including fighters is a candidate.
			if (!isEnemy(ship, other) || (preferFighters && !other.isFighter())) continue;
			float dist = Utils.getDistance(point, other.getLocation());
			if (dist <= bestDist) {
				bestDist = dist;
				best = other;
			}
		}
		// When fighters were preferred but none is in range, the search falls back to non-fighters
		// around the same point.
		if (best == null && preferFighters) return findNearestEnemyTo(ship, point, range, false);
		return best;
	}

	/** The largest enemy ship, the nearer one of equal size: what a strike goes for. */
	public static Ship findPriorityTarget(Ship ship) {
		Ship best = null;
		for (Ship other : getShips()) {
			if (!isEnemy(ship, other) || other.isFighter()) continue;
			// A larger hull ordinal always wins regardless of distance; among equal sizes the
			// nearer one wins. The result is null when no non-fighter enemy exists.
			if (best == null || other.getHullSize().ordinal() > best.getHullSize().ordinal()
					|| (other.getHullSize() == best.getHullSize() && Utils.getDistance(ship.getLocation(), other.getLocation())
							< Utils.getDistance(ship.getLocation(), best.getLocation()))) {
				best = other;
			}
		}
		return best;
	}

	/** A target for weapons that are not strike weapons: the nearest fighter or frigate. */
	public static Ship findNonStrikeTarget(Ship ship, boolean includeFighters) {
		Ship best = null;
		float bestDist = Float.MAX_VALUE;
		for (Ship other : getShips()) {
			// Hulls whose size ordinal exceeds FRIGATE's are skipped, so only that size and
			// smaller ones remain, and fighters among them are then gated by includeFighters.
			if (!isEnemy(ship, other) || other.getHullSize().ordinal() > HullSize.FRIGATE.ordinal()) continue;
			if (other.isFighter() && !includeFighters) continue;
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			if (dist < bestDist) {
				bestDist = dist;
				best = other;
			}
		}
		return best;
	}

	/** The target the ship would pick now: the nearest enemy ship, else the nearest fighter. */
	public static Ship getBestTarget(Ship ship, boolean includeFighters) {
		return findNearestTarget(ship, includeFighters);
	}

	/** The ship of the side nearest the point, fighters counted if asked. */
	public static Ship findClosestShipToLocation(int owner, Vector2f location, boolean includeFighters) {
		Ship best = null;
		float bestDist = Float.MAX_VALUE;
		for (Ship other : getShips()) {
			// The owner is compared directly, so any side can be searched, and the strict < keeps
			// the first of equally distant ships.
			if (other.getOwner() != owner || other.isHulk() || (other.isFighter() && !includeFighters)) continue;
			float dist = Utils.getDistance(location, other.getLocation());
			if (dist < bestDist) {
				bestDist = dist;
				best = other;
			}
		}
		return best;
	}

	/** The farthest any of the ship's weapons of the type (any type if null), or its wings, reach. */
	public static float getWeaponRange(Ship ship, WeaponType type) {
		float range = 0f;
		for (Weapon w : ship.getAllWeapons()) {
			if (type != null && w.getType() != type) continue;
			// Yields 0 when the ship has no matching weapon, which later reach tests treat as no
			// gun reach at all.
			range = Math.max(range, w.getRange());
		}
		if (type == null) {
			// Wing ranges count only when no weapon type was asked for, since wings are not of a
			// weapon type.
			for (FighterBay bay : ship.getLaunchBays()) {
				if (bay.getWing() != null) range = Math.max(range, bay.getWing().getRange());
			}
		}
		return range;
	}

	/** Whether the enemy could reach the ship with its weapons within the time. */
	private static boolean canReach(Ship ship, Ship enemy, float time) {
		// The gap runs from the enemy's farthest weapon reach to the ship's edge; a gap of zero or
		// less means the enemy can already fire.
		float gap = Utils.getDistance(ship.getLocation(), enemy.getLocation()) - ship.getCollisionRadius()
				- getWeaponRange(enemy, null);
		if (gap <= 0) return true;
		// The larger of the current closing speed and the top-speed difference is used, so an
		// enemy that is faster but not yet closing still counts. A gap of 600 with closing 100 and
		// a speed difference of 150 takes 4 seconds, which fails a 3-second window.
		float speed = Math.max(getClosingSpeed(enemy, ship), enemy.getMaxSpeed() - ship.getMaxSpeed());
		return speed > 0 && gap / speed < time;
	}

	/** How many enemies (fighters not counted) could bring their weapons to bear within the time. */
	public static int countIncomingThreats(Ship ship, float time) {
		int count = 0;
		for (Ship other : getShips()) {
			// Non-combat ships are skipped along with fighters, so only warships that can close
			// within the time are counted.
			if (isEnemy(ship, other) && !other.isFighter() && !other.isNonCombat(false) && canReach(ship, other, time)) count++;
		}
		return count;
	}

	/**
	 * How many threats could hit the ship before its shield, taking the time given to raise, is
	 * up; 0 when the shield can wait.
	 */
	public static int countThreatsBeforeShieldUp(Ship ship, float shieldToggleTime) {
		// Allows one extra second past the toggle time, so a 0.5-second toggle counts threats that
		// can reach the ship within 1.5 seconds.
		return countIncomingThreats(ship, shieldToggleTime + 1f);
	}

	/** What a ship weighs in a fight: more for bigger hulls, less for a worn-out crew. */
	public static float getThreatWeight(Ship ship) {
		float weight;
		switch (ship.getHullSize()) {
		case FIGHTER: weight = 0.25f; break;
		case FRIGATE: weight = 1f; break;
		case DESTROYER: weight = 2f; break;
		case CRUISER: weight = 4f; break;
		// Any hull size not listed, including capitals, falls to the default weight of 8.
		default: weight = 8f; break;
		}
		if (ship.isNonCombat(false)) weight *= 0.25f;
		// CR scales the weight between half and full: a cruiser at 0.6 CR weighs 4 × (0.5 + 0.3) =
		// 3.2. A non-combat cruiser would weigh a quarter of that, 0.8.
		return weight * (0.5f + 0.5f * ship.getCurrentCR());
	}

	/** How much threat the ship can stand up to alone: its own weight. */
	public static float getBaselineThreat(Ship ship, boolean includeAllies) {
		float threat = getThreatWeight(ship);
		if (includeAllies) {
			for (Ship other : getShips()) {
				// With includeAllies, every live same-side ship within 2000 adds its weight,
				// fighters and non-combat ships included, though at their reduced weights.
				if (other != ship && other.getOwner() == ship.getOwner() && !other.isHulk()
						&& Utils.getDistance(ship.getLocation(), other.getLocation()) < 2000f) {
					threat += getThreatWeight(other);
				}
			}
		}
		return threat;
	}

	/**
	 * The weight of the enemies within the range whose bearing lies within the arc around the
	 * angle (in degrees, world); fighters counted if asked.
	 */
	public static float computeThreatInArc(Ship ship, int angle, int arc, int range, boolean includeFighters) {
		float threat = 0f;
		for (Ship other : getShips()) {
			if (!isEnemy(ship, other) || (other.isFighter() && !includeFighters)) continue;
			if (Utils.getDistance(ship.getLocation(), other.getLocation()) > range) continue;
			// An arc of 360 or more skips the bearing test, so the call then sums every enemy
			// within range.
			if (arc < 360 && !Utils.isInArc(angle, arc, ship.getLocation(), other.getLocation())) continue;
			threat += getThreatWeight(other);
		}
		return threat;
	}

	/**
	 * How many enemies of at least the size given lie within the range of the ship and within the
	 * arc around the bearing to the point, leaving out the one given.
	 */
	public static int countShipsInArc(Ship ship, Vector2f point, float arc, float range, HullSize minSize, Ship ignore) {
		// The arc is centred on the bearing from the ship to the point, while range is measured
		// from the ship, not from the point.
		float angle = Utils.getAngle(ship.getLocation(), point);
		int count = 0;
		for (Ship other : getShips()) {
			if (!isEnemy(ship, other) || other == ignore || other.getHullSize().ordinal() < minSize.ordinal()) continue;
			if (Utils.getDistance(ship.getLocation(), other.getLocation()) > range) continue;
			if (Utils.isInArc(angle, arc, ship.getLocation(), other.getLocation())) count++;
		}
		return count;
	}

	/** How many enemies other than the target (fighters not counted) lie within the range. */
	public static int countThreatsInRange(Ship ship, Ship target, float range) {
		int count = 0;
		for (Ship other : getShips()) {
			// The <= test counts an enemy lying exactly at the range.
			if (!isEnemy(ship, other) || other == target || other.isFighter()) continue;
			if (Utils.getDistance(ship.getLocation(), other.getLocation()) <= range) count++;
		}
		return count;
	}

	/**
	 * The nearest enemy facing the ship (within 45 degrees) whose weapons, with a second of a shot
	 * at the speed given, reach it; fighters counted if asked.
	 */
	public static Ship findThreat(Ship ship, boolean includeFighters, float projectileSpeed) {
		Ship best = null;
		float bestDist = Float.MAX_VALUE;
		for (Ship other : getShips()) {
			if (!isEnemy(ship, other) || (other.isFighter() && !includeFighters)) continue;
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			// Reach is the enemy's longest weapon range plus one second of shot travel at
			// projectileSpeed plus the ship's radius. For example, 700 + 500 + 100 lets enemies up
			// to 1300 away qualify.
			if (dist > getWeaponRange(other, null) + projectileSpeed + ship.getCollisionRadius()) continue;
			// The arc is centred on the enemy's own facing and tested toward the ship, so an enemy
			// with the ship behind it is skipped.
			if (!Utils.isInArc(other.getFacing(), 90f, other.getLocation(), ship.getLocation())) continue;
			if (dist < bestDist) {
				bestDist = dist;
				best = other;
			}
		}
		return best;
	}

	/** As findThreat, but any enemy in reach, whichever way it faces, fighters included. */
	public static Ship findAnyThreat(Ship ship, float projectileSpeed) {
		Ship best = null;
		float bestDist = Float.MAX_VALUE;
		for (Ship other : getShips()) {
			if (!isEnemy(ship, other)) continue;
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			if (dist > getWeaponRange(other, null) + projectileSpeed + ship.getCollisionRadius()) continue;
			if (dist < bestDist) {
				bestDist = dist;
				best = other;
			}
		}
		return best;
	}

	/** A ship hostile to the given one, other than the one left out, within the range of the point. */
	public static Ship findNearbyThreat(Ship ship, Vector2f point, float range, Ship ignore) {
		// Returns the first qualifying ship in list order, not the nearest.
		for (Ship other : getShips()) {
			if (!isEnemy(ship, other) || other == ignore || other.isFighter()) continue;
			if (Utils.getDistance(point, other.getLocation()) <= range) return other;
		}
		return null;
	}

	/** How fast the two close on each other (negative when they draw apart). */
	public static float getClosingSpeed(CombatEntity from, CombatEntity to) {
		return getClosingSpeed(from.getLocation(), to.getLocation(), from.getVelocity(), to.getVelocity());
	}

	/** How fast two things at the points, with the velocities, close on each other. */
	public static float getClosingSpeed(Vector2f locA, Vector2f locB, Vector2f velA, Vector2f velB) {
		// Projects A's velocity relative to B onto the direction Utils gives from A's point toward
		// B's, so only motion along the line between them counts.
		Vector2f dir = Utils.getDirection(locA, locB);
		Vector2f relative = Vector2f.sub(velA, velB, new Vector2f());
		return Vector2f.dot(relative, dir);
	}

	/** How far apart the two are, edge to edge, in hundreds of units. */
	public static float getEngagementScore(CombatEntity from, CombatEntity to) {
		// Collision radii are subtracted, so overlapping entities give a negative score; a 400 gap
		// between edges gives 4.
		return (Utils.getDistance(from.getLocation(), to.getLocation()) - from.getCollisionRadius()
				- to.getCollisionRadius()) / 100f;
	}

	/**
	 * How near the target's course passes the point: the least distance over the next seconds,
	 * or (aheadOnly false) along its whole line.
	 */
	public static float getPassingDistance(Vector2f point, Ship target, boolean aheadOnly) {
		Vector2f to = Vector2f.sub(point, target.getLocation(), new Vector2f());
		float speed = target.getVelocity().length();
		// Below 1 unit per second the target is treated as still, and the current distance is
		// returned; this also avoids dividing by a near-zero speed.
		if (speed < 1f) return to.length();
		Vector2f dir = new Vector2f(target.getVelocity().x / speed, target.getVelocity().y / speed);
		float along = Vector2f.dot(to, dir);
		// A point behind the target's course, with a negative projection, keeps the current
		// distance when only the way ahead matters.
		if (aheadOnly && along < 0) return to.length();
		// The point on the course line nearest the given point: a target at the origin moving
		// along +x passes a point at (300, 40) at (300, 0), a distance of 40.
		Vector2f closest = new Vector2f(target.getLocation().x + dir.x * along, target.getLocation().y + dir.y * along);
		return Utils.getDistance(point, closest);
	}

	/** The captain's personality ("steady" when the ship has no captain). */
	public static String getPersonality(Ship ship) {
		Person captain = ship.getFleetMember() == null ? null : ship.getFleetMember().getCaptain();
		// The fallback also covers a captain whose personality id is null.
		if (captain == null || captain.getPersonality().getId() == null) return "steady";
		return captain.getPersonality().getId();
	}

	public static boolean isPlayerControlled(Ship ship) {
		return ship == CombatEngine.getInstance().getPlayerShip();
	}

	/** Whether the one ship need not be minded by the other: gone, wrecked or leaving. */
	public static boolean isIgnorable(Ship ship, Ship by) {
		return ship == null || ship.isHulk() || ship.isRetreating() || !CombatEngine.getInstance().isInPlay(ship);
	}

	/** The top speed the ship can reach, with its system's boost when that is ready. */
	public static float getTopSpeed(Ship ship) {
		float speed = ship.getEngineController().getEffectiveMaxSpeed();
		// The system's AI-hint speed bonus is added only while it is off cooldown and has ammo, so
		// this is the speed reachable right now.
		if (ship.getSystem() != null && ship.getSystem().getCooldownRemaining() <= 0 && !ship.getSystem().isOutOfAmmo()) {
			speed += ship.getSystem().getSpec().getAIHints().getSpeedBonus();
		}
		return speed;
	}

	/** The ship's AI as something that takes orders, or null. */
	public static Orderable getOrderable(Ship ship) {
		// The instanceof test is false for a null AI, so a ship without an AI also yields null.
		return ship != null && ship.getAI() instanceof Orderable ? (Orderable) ship.getAI() : null;
	}

	/**
	 * Where to aim at the target so that a shot of the ship's weapons meets it, leading it by its
	 * velocity; inaccuracy (0 perfect, 1 poor) leads it less. At most maxRange ahead.
	 */
	public static Vector2f getAimPoint(Ship ship, float inaccuracy, CombatEntity target, float maxRange) {
		float speed = 0f;
		int count = 0;
		for (Weapon w : ship.getAllWeapons()) {
			// Weapons with no projectile speed are left out of the average, and if none remain the
			// target's current location is returned unchanged.
			if (w.getProjectileSpeed() > 0) {
				speed += w.getProjectileSpeed();
				count++;
			}
		}
		Vector2f aim = new Vector2f(target.getLocation());
		if (count == 0) return aim;
		speed /= count;
		// Lead time is the capped distance over the average shot speed. Speeds of 600 and 400
		// average 500, so 1000 away gives 2 seconds; a relative velocity of (50, 0) then shifts
		// the aim by (100, 0), or by (50, 0) at inaccuracy 1.
		float time = Math.min(maxRange, Utils.getDistance(ship.getLocation(), target.getLocation())) / speed;
		Vector2f rel = Vector2f.sub(target.getVelocity(), ship.getVelocity(), new Vector2f());
		rel.scale(time * (1f - 0.5f * inaccuracy));
		return Vector2f.add(aim, rel, aim);
	}

	/**
	 * Turns the ship toward the facing: toward it while the turn can still stop in time, against
	 * its spin when it would overshoot; tolerance is added to the degrees counted as there.
	 */
	public static void setFacing(Ship ship, float tolerance, float facing) {
		float av = ship.getAngularVelocity();
		float decel = Math.max(1f, ship.getEngineController().getTurnDeceleration());
		// The angle the current spin covers before it can stop: 30 degrees per second against a
		// deceleration of 20 stops within 22.5 degrees. Deceleration is floored at 1 to keep the
		// division finite.
		float stopAngle = av * av / (2f * decel);
		float diff = Utils.getAngleDiff(ship.getFacing(), facing);
		// The ship is left alone only when it is inside the tolerance and also spinning under 5
		// degrees per second, so a fast spin through the target is still braked.
		if (Math.abs(diff) <= FACING_TOLERANCE + tolerance && Math.abs(av) < 5f) return;
		boolean towards = Math.signum(av) == Math.signum(diff);
		// When already turning toward the target and unable to stop in time, such as 22.5 degrees
		// of stop angle against 15 degrees remaining, the command is flipped to brake against the
		// spin.
		if (towards && stopAngle >= Math.abs(diff)) {
			diff = -diff;
		}
		ship.giveCommand(new ShipCommandData(diff > 0 ? ShipCommand.TURN_LEFT : ShipCommand.TURN_RIGHT, null));
	}

	/** Turns the ship to face the point. */
	public static void steerTowards(Ship ship, Vector2f point) {
		setFacing(ship, 0f, Utils.getAngle(ship.getLocation(), point));
	}

	/**
	 * Moves the ship along the heading without turning it: thrust, backing and strafing as the
	 * heading lies to the nose, tail or sides, until the speed along it reaches the speed given.
	 */
	public static void moveOnHeading(Ship ship, float heading, float speed) {
		Vector2f dir = Utils.getUnitVector(heading);
		float along = Vector2f.dot(ship.getVelocity(), dir);
		// Once the speed along the heading reaches the lesser of the asked speed and the ship's
		// maximum, the ship only decelerates.
		if (along >= Math.min(speed, ship.getMaxSpeed())) {
			ship.giveCommand(new ShipCommandData(ShipCommand.DECELERATE, null));
			return;
		}
		// The bands overlap. A heading 45 degrees off the nose both accelerates and strafes left,
		// 90 strafes only, and 135 backs and strafes; a positive difference strafes left, a
		// negative one right.
		float diff = Utils.getAngleDiff(ship.getFacing(), heading);
		if (Math.abs(diff) <= 60f) ship.giveCommand(new ShipCommandData(ShipCommand.ACCELERATE, null));
		if (Math.abs(diff) >= 120f) ship.giveCommand(new ShipCommandData(ShipCommand.ACCELERATE_BACKWARDS, null));
		if (diff > 30f && diff < 150f) ship.giveCommand(new ShipCommandData(ShipCommand.STRAFE_LEFT, null));
		if (diff < -30f && diff > -150f) ship.giveCommand(new ShipCommandData(ShipCommand.STRAFE_RIGHT, null));
	}

	/**
	 * Flies the ship to the point: turns to it, thrusts while the nose is on it and the ship can
	 * still stop in time, and brakes to stop within the distance given of it.
	 */
	public static void flyTowards(Ship ship, Vector2f point, float arriveDistance) {
		float dist = Utils.getDistance(ship.getLocation(), point);
		float speed = ship.getVelocity().length();
		float decel = Math.max(1f, ship.getDeceleration());
		// Stopping distance is speed squared over twice the deceleration: at 200 units per second
		// with a deceleration of 100, it is 200.
		float stopping = speed * speed / (2f * decel);
		// Steering stops within the arrival distance, so the ship does not spin around a point it
		// has reached.
		if (dist > arriveDistance) steerTowards(ship, point);
		boolean onCourse = Utils.isInArc(ship.getFacing(), 60f, ship.getLocation(), point);
		// Thrust only while the point lies in the 60-degree arc of the nose and beyond the arrival
		// distance plus stopping distance; every other case brakes. With arrival at 100 and
		// stopping at 200, a point 250 away already brakes.
		if (dist > arriveDistance + stopping && onCourse) {
			ship.giveCommand(new ShipCommandData(ShipCommand.ACCELERATE, null));
		} else if (dist <= arriveDistance + stopping || !onCourse) {
			ship.giveCommand(new ShipCommandData(ShipCommand.DECELERATE, null));
		}
	}

	/** Turns the ship to the angle, offset by the offset (the angle a weapon sits off its nose). */
	public static void applyFacing(Ship ship, float tolerance, float angle, float offset) {
		setFacing(ship, tolerance, angle + offset);
	}

	/** Whether to chase the target: it is an enemy ship, alive, and not a fighter. */
	public static boolean shouldPursue(Ship ship, Ship target) {
		// isEnemy rejects wrecks, same-side ships and owner 100, so those are never pursued.
		return target != null && isEnemy(ship, target) && !target.isFighter();
	}

	/**
	 * Where to head to pursue the target: where it will be when the ship arrives at the speed
	 * given (capped at the ship's), or, when not aggressive, the point short of it at the ship's
	 * weapon range.
	 */
	public static Vector2f getPursuitDestination(Ship ship, Ship target, float speed, boolean aggressive) {
		// The asked speed is capped at the ship's maximum and floored at 1, which keeps the travel
		// time finite.
		float mySpeed = Math.max(1f, Math.min(speed, ship.getMaxSpeed()));
		// Lead is capped at 5 seconds of the target's current velocity, however far away it is.
		float time = Math.min(5f, Utils.getDistance(ship.getLocation(), target.getLocation()) / mySpeed);
		Vector2f dest = new Vector2f(target.getLocation().x + target.getVelocity().x * time,
				target.getLocation().y + target.getVelocity().y * time);
		if (!aggressive) {
			Vector2f back = Utils.getDirection(dest, ship.getLocation());
			// When not aggressive, the destination is pulled back toward the ship by half its
			// longest reach, but never past the ship. A reach of 800 holds the ship about 400
			// short.
			back.scale(Math.min(Utils.getDistance(dest, ship.getLocation()), getWeaponRange(ship, null) * 0.5f));
			Vector2f.add(dest, back, dest);
		}
		return dest;
	}

	/** How many enemies lie within the range of the ship and within the arc around the angle. */
	public static int countEntitiesInArc(Ship ship, float angle, float arc, float range) {
		int count = 0;
		for (Ship other : getShips()) {
			// Fighters are not counted, and the arc is centred on the given angle at the ship's
			// location.
			if (!isEnemy(ship, other) || other.isFighter()) continue;
			if (Utils.getDistance(ship.getLocation(), other.getLocation()) > range) continue;
			if (Utils.isInArc(angle, arc, ship.getLocation(), other.getLocation())) count++;
		}
		return count;
	}

	/**
	 * Which way to slide past the target to keep away from the other enemies behind the ship: the
	 * degrees the threat sits to the left (negative: strafe left) or right of the line to it.
	 */
	public static float getStrafeBias(CombatEntity from, CombatEntity target) {
		if (!(from instanceof Ship)) return 0f;
		Ship ship = (Ship) from;
		Ship threat = null;
		float bestDist = Float.MAX_VALUE;
		for (Ship other : getShips()) {
			// The nearest other non-fighter enemy, excluding the target, is the one to keep clear
			// of; with none, or with it beyond 2000, there is no bias.
			if (!isEnemy(ship, other) || other == target || other.isFighter()) continue;
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			if (dist < bestDist) {
				bestDist = dist;
				threat = other;
			}
		}
		if (threat == null || bestDist > 2000f) return 0f;
		float toTarget = Utils.getAngle(ship.getLocation(), target.getLocation());
		return Utils.getAngleDiff(toTarget, Utils.getAngle(ship.getLocation(), threat.getLocation()));
	}

	/**
	 * The weight of the enemies (but the one left out) within the range of the point and within the
	 * arc around the angle; fighters counted if asked.
	 */
	public static float getThreatLevelInArc(Ship ship, Vector2f point, float angle, float arc, float range, Ship ignore,
			boolean includeFighters) {
		float threat = 0f;
		for (Ship other : getShips()) {
			if (!isEnemy(ship, other) || other == ignore || (other.isFighter() && !includeFighters)) continue;
			if (Utils.getDistance(point, other.getLocation()) > range) continue;
			// Unlike computeThreatInArc, both the range and the arc are taken from the given
			// point, not from the ship.
			if (Utils.isInArc(angle, arc, point, other.getLocation())) threat += getThreatWeight(other);
		}
		return threat;
	}

	/** How much more hard flux a ship may carry before backing off: more for a bolder captain. */
	public static float getFluxMargin(Ship ship) {
		String personality = getPersonality(ship);
		// Personalities not listed, including the "steady" fallback, get 0.
		if ("reckless".equals(personality)) return 0.2f;
		if ("aggressive".equals(personality)) return 0.1f;
		if ("cautious".equals(personality)) return -0.1f;
		if ("timid".equals(personality)) return -0.2f;
		return 0f;
	}

	/** Whether a friendly warship stands near enough (1000) to cover the ship. */
	public static boolean hasFriendlyCover(Ship ship) {
		for (Ship other : getShips()) {
			if (other == ship || other.getOwner() != ship.getOwner() || other.isHulk() || other.isFighter()) continue;
			// Non-combat ships do not give cover, and only a ship strictly inside 1000 counts.
			if (other.isNonCombat(false)) continue;
			if (Utils.getDistance(ship.getLocation(), other.getLocation()) < 1000f) return true;
		}
		return false;
	}

	/** Whether the target runs from the ship faster than it can follow, out past its range. */
	public static boolean isTargetFleeing(Ship ship, Ship target, Maneuver.ManeuverContext context) {
		// Closing speed from ship to target turns negative as they separate, so its negation is
		// the rate at which the target pulls away. Fleeing needs more than 10 units per second
		// beyond the context's max firing range plus the target's radius.
		float away = -getClosingSpeed(ship, target);
		float dist = Utils.getDistance(ship.getLocation(), target.getLocation());
		return away > 10f && dist > context.getMaxFiringRange() + target.getCollisionRadius();
	}

}
