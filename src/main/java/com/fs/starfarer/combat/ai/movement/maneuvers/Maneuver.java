/*
 * Declares the per-frame contract for a maneuver and ManeuverContext, the view of the owning ship
 * AI that maneuver code reads ranges, flags, attack AI and movement controller from.
 * BroadsideEvaluator.evaluate, for example, takes its fire range from
 * getAttackAI().getEngagementRange().
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.ai.CircumstanceEvaluation;
import com.fs.starfarer.combat.ai.ManeuverPlugin;
import com.fs.starfarer.combat.ai.ShipAIContext;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.attack.AttackGroup;
import com.fs.starfarer.combat.ai.attack.WeaponGroupAIState;
import com.fs.starfarer.combat.ai.movement.MovementController;
import com.fs.starfarer.combat.systems.WeaponGroup;

import org.lwjgl.util.vector.Vector2f;

/**
 * A maneuver is advanced each frame until its entry's time in the ManeuverQueue runs out.
 */
public interface Maneuver {

	/**
	 * Float.MAX_VALUE is the same marker BasicEngineAI and MovementController use for an unset
	 * heading or facing.
	 */
	public static final float UNSET_VALUE = Float.MAX_VALUE;
	
	void advance(float amount);

	boolean isInterruptible();
	
	void execute();

	float getDesiredHeading();
	
	float getDesiredFacing();
	
	CombatEntity getTarget();
	
	public static interface ManeuverContext {
		float getOptimalNonMissileRange();
		float getMaxFiringRange();
		boolean doesShipVelocityMatterForAim();
		float getCollisionRadius();
		boolean isFighter();
		AttackGroup getAttackingGroup();
		WeaponGroupAIState getEvaluationFor(WeaponGroup primary);
		void cancelCurrentManeuver();
		Vector2f getLocation();
		boolean keepTarget();
		void setMaxTargetRange(float maxTargetRange);
		ShipwideAIFlags getAIFlags();
		ShipAIContext getThreatEvaluator();
		/**
		 * Returns the MovementController that steers the ship and holds its collision analysis.
		 */
		MovementController getFlockingAI();
		ManeuverPlugin getShieldAI();
		CircumstanceEvaluation getEval();
		AttackAIModule getAttackAI();
		ShipAIConfig getConfig();
	}
}
