/*
 * Groups a five-value maneuver enum with two plain holders: one pairs a maneuver type with a
 * weight, the other holds range and speed bounds.
 */
package com.fs.starfarer.combat.ai;

public class ManeuverTypes {
	
	public enum ManeuverType {
		FLEE,
		STRAFE,
		HOVER,
		BACK_AWAY,
		PURSUE
	}
	
	public static class ManeuverState {
		private ManeuverType type;
		private float weight;
	}
	public static class ManeuverRanges {
		private float approachRange;
		private float retreatRange;
		private float strafeRange;
		private float hoverRange;
		private float pursueRange;
		private float fleeRange;
		private float maxSpeed;
		private float minSpeed;
	}
}
