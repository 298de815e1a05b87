/*
 * Static helpers for 2D vectors and angles, plus a few that read colours, fleet ratings and
 * broadside data. Most return new vectors; normalize alone changes its argument. The angle helpers
 * build on each other: getAngle gives a direction, getAngleDiff gives the signed turn between two
 * directions, and getSignedAngleDiff, isInArc and getHeadingDiff are layered on those two.
 */
package com.fs.starfarer.prototype;

import java.awt.Color;
import java.util.List;

import com.fs.starfarer.combat.ai.CombatAIUtils;
import com.fs.starfarer.combat.ai.movement.maneuvers.BroadsideEvaluator;
import com.fs.starfarer.combat.entities.Ship;

import org.lwjgl.util.vector.Vector2f;

/**
 * Vector and angle helpers. Angles are in degrees, counter-clockwise from the positive x axis.
 */
public class Utils {

	public static float getDistance(Vector2f from, Vector2f to) {
		float dx = to.x - from.x;
		float dy = to.y - from.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Scales v to unit length in place and returns it; a zero vector stays zero.
	 */
	public static Vector2f normalize(Vector2f v) {
		float len = v.length();
		// Skipping the scale at length 0 avoids a division by zero that would fill v with NaN.
		if (len != 0) {
			v.scale(1f / len);
		}
		return v;
	}

	/**
	 * The unit vector pointing from "from" to "to".
	 */
	public static Vector2f getDirection(Vector2f from, Vector2f to) {
		return normalize(new Vector2f(to.x - from.x, to.y - from.y));
	}

	/**
	 * The angle wrapped into [0, 360): -90 gives 270, 360 gives 0.
	 */
	public static float normalizeAngle(float angle) {
		// Java's % keeps the sign of the dividend, so -90 % 360 is -90, which the next line moves
		// up by 360.
		angle %= 360f;
		if (angle < 0) angle += 360f;
		return angle;
	}

	/**
	 * The direction of v, from 0 up to 360.
	 */
	public static float getAngle(Vector2f v) {
		// atan2 gives -180 to 180; negative results are moved up by 360, so (0, -1) gives 270.
		float angle = (float) Math.toDegrees(Math.atan2(v.y, v.x));
		if (angle < 0) {
			angle += 360f;
		}
		return angle;
	}

	/**
	 * The angle of the point "to" as seen from "from".
	 */
	public static float getAngle(Vector2f from, Vector2f to) {
		return getAngle(new Vector2f(to.x - from.x, to.y - from.y));
	}

	/**
	 * How far to turn from "from" to reach "to", from -180 to 180; positive is counter-clockwise.
	 */
	public static float getAngleDiff(float from, float to) {
		// The remainder lies in (-360, 360) with the sign of to - from, and one shift of 360
		// brings it into [-180, 180]. From 350 to 10: 10 - 350 = -340, plus 360 gives 20.
		float diff = (to - from) % 360f;
		if (diff > 180f) {
			diff -= 360f;
		} else if (diff < -180f) {
			diff += 360f;
		}
		return diff;
	}

	/**
	 * How far a ship at "from" facing "facing" must turn to face "to", from -180 to 180.
	 */
	public static float getSignedAngleDiff(float facing, Vector2f from, Vector2f to) {
		return getAngleDiff(facing, getAngle(from, to));
	}

	public static float getAbsAngleDiff(float facing, Vector2f from, Vector2f to) {
		return Math.abs(getSignedAngleDiff(facing, from, to));
	}

	/**
	 * Whether "to", seen from "from", lies within an arc of the given width centred on facing.
	 */
	public static boolean isInArc(float facing, float arc, Vector2f from, Vector2f to) {
		// The edges count as inside: with arc 90, a target exactly 45 degrees off the facing is in
		// the arc.
		return getAbsAngleDiff(facing, from, to) <= arc / 2f;
	}

	/**
	 * The camera centre for a ship: ahead of it along its velocity, by up to half the screen
	 * height less the margin at full speed, so the ship stays at least margin pixels from the
	 * screen's edge.
	 */
	public static Vector2f computeCameraPosition(Vector2f loc, Vector2f vel, float facing, float maxSpeed,
			float screenHeight, float amount, float margin) {
		Vector2f result = new Vector2f(loc);
		// A top speed of zero or less would divide by zero, so the camera stays on the ship.
		if (maxSpeed <= 0) return result;
		// Seconds of travel to lead by. With screen height 800, margin 100 and max speed 300 this
		// is (400 - 100)/300 = 1, so at full speed the camera sits 300 units ahead, which is half
		// the screen less the margin.
		float lead = (screenHeight / 2f - margin) / maxSpeed;
		result.x += vel.x * lead;
		result.y += vel.y * lead;
		return result;
	}

	/** The unit vector pointing the given way. */
	public static Vector2f getUnitVector(float angle) {
		double rad = Math.toRadians(angle);
		return new Vector2f((float) Math.cos(rad), (float) Math.sin(rad));
	}

	/** A new vector: v turned by the angle, counter-clockwise. */
	public static Vector2f rotate(Vector2f v, float angle) {
		double rad = Math.toRadians(angle);
		float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
		return new Vector2f(v.x * cos - v.y * sin, v.x * sin + v.y * cos);
	}

	/** A new vector from b to a: a - b. */
	public static Vector2f difference(Vector2f a, Vector2f b) {
		return new Vector2f(a.x - b.x, a.y - b.y);
	}

	/**
	 * The facing offset that brings the ship's weapons to bear on the target: the negative of the
	 * angle off the nose where they cover most, as the broadside evaluator finds it at the ship's
	 * weapon range; 0 when the nose is that angle already.
	 */
	public static float getFacingOffset(Ship ship, Ship target) {
		BroadsideEvaluator evaluator = new BroadsideEvaluator();
		// A fresh evaluator is made on each call, so nothing carries over between calls.
		evaluator.evaluateTarget(ship, target, CombatAIUtils.getWeaponRange(ship, null));
		if (evaluator.shouldTurnLeft()) return -evaluator.getAbsAngle();
		if (evaluator.shouldTurnRight()) return evaluator.getAbsAngle();
		return 0f;
	}

	/** How far apart two headings are, from 0 to 180. */
	public static float getHeadingDiff(float a, float b) {
		return Math.abs(getAngleDiff(a, b));
	}

	/**
	 * Moves current toward target by range / duration each second of amount, without passing it.
	 */
	public static float approach(float current, float target, float duration, float range, float amount) {
		// A duration of zero or less jumps straight to the target. Otherwise, with range 10,
		// duration 2 and amount 0.5, the step is 10/2*0.5 = 2.5.
		float step = duration <= 0 ? Math.abs(target - current) : range / duration * amount;
		// min and max clamp at the target, so a step that would overshoot lands exactly on it.
		if (current < target) return Math.min(target, current + step);
		return Math.max(target, current - step);
	}

	/** The least-squares line through the points: {intercept, slope}. */
	public static float[] fitLine(List<Float> xs, List<Float> ys) {
		// ys must be at least as long as xs; only the first xs.size() pairs are used.
		int n = xs.size();
		float sx = 0, sy = 0, sxx = 0, sxy = 0;
		for (int i = 0; i < n; i++) {
			float x = xs.get(i), y = ys.get(i);
			sx += x;
			sy += y;
			sxx += x * x;
			sxy += x * y;
		}
		// The denominator is zero when there are fewer than two points or all x are equal. The
		// slope is then 0 and the intercept is the mean of y.
		float denom = n * sxx - sx * sx;
		float slope = denom == 0 ? 0 : (n * sxy - sx * sy) / denom;
		// With no points, both values are 0. For the points (0,1) and (1,3): n=2, sx=1, sy=4,
		// sxx=1, sxy=3, denominator 1, slope (6-4)/1 = 2, intercept (4-2)/2 = 1.
		float intercept = n == 0 ? 0 : (sy - slope * sx) / n;
		return new float[] {intercept, slope};
	}

	/** The side's colour: the player's green, the enemy's red, anyone else's yellow. */
	public static Color getColorForOwner(int owner) {
		// Owners 0 and 1 are matched exactly; every other value, negatives included, falls through
		// to the last colour.
		if (owner == 0) return new Color(100, 255, 100);
		if (owner == 1) return new Color(255, 80, 80);
		return new Color(255, 220, 80);
	}

	/** The colour of a map marker standing for that many craft: a single ship's, or a group's. */
	public static Color getColorFor(int count) {
		return count <= 1 ? new Color(120, 220, 255) : new Color(255, 220, 120);
	}

	/** The counter-clockwise arc from one angle to the other, 0 up to 360: 350 to 10 gives 20. */
	public static float getArcAngle(float from, float to) {
		// Equal angles give 0, never 360, and from 10 to 350 gives 340.
		return normalizeAngle(to - from);
	}

	/**
	 * How strong a member is in combat: its strength from its stats, times its CR when withCR;
	 * a fresh frigate rates in the tens.
	 */
	public static float getMemberRating(com.fs.starfarer.campaign.fleet.FleetMember member, boolean withCR) {
		// Strength is looked up through FleetMemberStats, and the CR from the repair tracker
		// scales it linearly, so a CR of 0.5 halves the rating.
		float rating = com.fs.starfarer.campaign.stats.FleetMemberStats.forMember(member).getStrength();
		return withCR ? rating * member.getRepairTracker().getCR() : rating;
	}
}
