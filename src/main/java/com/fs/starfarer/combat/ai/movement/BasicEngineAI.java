/*
 * Turns a requested heading, speed fraction and optional facing into per-frame ship commands.
 * Callers set targets with setDesiredHeading and setDesiredFacing, then call advance each frame.
 * When a facing is set, movement is handed to CombatAIUtils helpers; otherwise establishHeading
 * picks forward, backward, brake or strafe thrust and turnTowards issues the turn command.
 * Float.MAX_VALUE in desiredFacing or desiredHeading means no value is set, and the
 * alwaysAccelerate and isAvoidingCollision flags change which thrust commands are chosen.
 */
package com.fs.starfarer.combat.ai.movement;

import com.fs.starfarer.combat.ai.CombatAIUtils;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandData;
import com.fs.starfarer.prototype.Utils;

public class BasicEngineAI implements EngineAI {

	private static final float ACCEPTABLE_DISTANCE = 200f;
	private static final float ACCEPTABLE_SPEED_DIFF = 0.01f;
	private static final float ACCEPTABLE_HEADING_DIFF = 1f;
	private static final float ACCEPTABLE_FACING_DIFF = ACCEPTABLE_HEADING_DIFF;
	
	private static final float STOPPED_VELOCITY_THRESHOLD = 0f;
	
	
	
	private Ship ship;
	/**
	 * advance compares against Float.MAX_VALUE exactly, so any other value, including values far
	 * outside 0 to 360, counts as a real facing.
	 */
	private float desiredFacing = Float.MAX_VALUE;
	private float desiredHeading = Float.MAX_VALUE;
	private float desiredSpeedFraction = 1f;
	private boolean alwaysAccelerate = false;
	private boolean isAvoidingCollision = false;
	private float sinceHeadingChange = 0f;
	private float delay;
	
	public BasicEngineAI(Ship ship) {
		super();
		this.ship = ship;
		
		delay = 1f + (float) Math.random() * 2f;
	}
	
	public void setAlwaysAccelerate(boolean alwaysAccelerate) {
		this.alwaysAccelerate = alwaysAccelerate;
	}

	public boolean isAlwaysAccelerate() {
		return alwaysAccelerate;
	}

	@Override
	public void setDesiredFacing(float facing) {
		this.desiredFacing = facing;
	}
	
	public boolean isAvoidingCollision() {
		return isAvoidingCollision;
	}

	public void setAvoidingCollision(boolean isAvoidingCollision) {
		this.isAvoidingCollision = isAvoidingCollision;
	}

	/**
	 * The speed fraction is later compared with current speed divided by max speed in
	 * getSpeedChangeDir, so 0 asks the ship to stop and 1 asks for full speed.
	 */
	public void setDesiredHeading(float heading, float desiredSpeedFraction) {
		this.desiredSpeedFraction = desiredSpeedFraction;
		delay = 0.5f + (float) Math.random() * 0.5f;
		sinceHeadingChange = 0f;
		this.desiredHeading = heading;
	}

	public void advance(float dt) {
		sinceHeadingChange += dt;
		// With a facing set, translation and rotation are separate: moveOnHeading drives along the
		// heading at the fraction times 1000, and setFacing turns the nose, so establishHeading is
		// skipped entirely.
		if (desiredFacing != Float.MAX_VALUE) {
			if (desiredHeading != Float.MAX_VALUE) {
				CombatAIUtils.moveOnHeading(ship, desiredHeading, desiredSpeedFraction * 1000f);
			}
			CombatAIUtils.setFacing(ship, 0f, desiredFacing);
		} else if (desiredHeading != Float.MAX_VALUE) {
			establishHeading(desiredHeading, desiredSpeedFraction, dt, true);
		}
	}
	
	/**
	 * Gives thrust and strafe commands so velocity moves toward the heading, then turns toward the
	 * nose target. Returns true only when turnTowards gave a turn command. a is the angle between
	 * velocity and heading; dir is the angle between facing and heading.
	 */
	private boolean establishHeading(float heading, float speedFraction, float dt, boolean canFirstFrame) {
		float a = Utils.getHeadingDiff(Utils.getAngle(ship.getVelocity()), heading);
		boolean isStopped = ship.getVelocity().length() <= STOPPED_VELOCITY_THRESHOLD;
		float dir = Utils.getHeadingDiff(ship.getFacing(), heading);
		
		
		float desiredSpeedDir = getSpeedChangeDir(speedFraction);
		
		// Already moving along the heading at the right speed, so no thrust is needed and only the
		// nose is brought round.
		if (!isStopped && a <= ACCEPTABLE_HEADING_DIFF && desiredSpeedDir == 0) {
			return turnTowards(desiredHeading, dt);
		}
		
		boolean flipBecauseOfHeading = false;
		// heading is roughly sideways to the facing while avoiding: strafe instead of accelerating
		boolean headingSideways = isAvoidingCollision && dir > 45f && dir < 135f;
		
		// Heading more than 135 degrees off the nose while avoiding: the ship keeps its nose
		// opposite the heading (180 is added below) and backs away instead of turning all the way
		// round. advance always passes canFirstFrame as true.
		if (!headingSideways && canFirstFrame && isAvoidingCollision && dir > 135f) {
			flipBecauseOfHeading = true;
		}
		
		// Forced forward thrust cancels both the flip and strafe-only modes, so the nose is turned
		// straight onto the heading.
		if (alwaysAccelerate) {
			ship.giveCommand(new ShipCommandData(ShipCommand.ACCELERATE, null));
			flipBecauseOfHeading = false;
			headingSideways = false;
		}
		
		// Thrust choice: stopped with zero wanted speed gives nothing. Sideways avoidance relies
		// on strafing alone. When off heading or too fast, a nose within 30 degrees gets forward
		// thrust or braking, a nose 125 degrees or more away gets backward thrust or braking, and
		// in between there is no thrust until the turn brings the nose round. The last branch only
		// adds speed when already on heading but too slow.
		if (isStopped && desiredSpeedFraction == 0f) {
			// do nothing
		} else if ((alwaysAccelerate || headingSideways)) {
			// do nothing
		} else if (isStopped || a > ACCEPTABLE_HEADING_DIFF || desiredSpeedDir < 0f) {
			if (dir <= 30f) {
				if (desiredSpeedDir < 0f) {
					ship.giveCommand(new ShipCommandData(ShipCommand.DECELERATE, null));
				} else {
					ship.giveCommand(new ShipCommandData(ShipCommand.ACCELERATE, null));
				}
			} else if (dir >= 180f - 55f) {
				if (desiredSpeedDir < 0f) {
					ship.giveCommand(new ShipCommandData(ShipCommand.DECELERATE, null));
				} else {
					ship.giveCommand(new ShipCommandData(ShipCommand.ACCELERATE_BACKWARDS, null));
				}
			}
		} else if (desiredSpeedDir > 0f) {
			if (dir <= 30f) {
				ship.giveCommand(new ShipCommandData(ShipCommand.ACCELERATE, null));
			} else if (dir >= 135f) {
				ship.giveCommand(new ShipCommandData(ShipCommand.ACCELERATE_BACKWARDS, null));
			}
		}
		
		float headingToFace = desiredHeading;
		if (flipBecauseOfHeading) {
			headingToFace += 180f;
		}
		
		// Strafes when the heading lies within 55 degrees of the ship's left side. Example: facing
		// 0 and heading 100 is 10 degrees from 90, so the ship strafes left. In sideways mode the
		// nose target becomes 10, which lines the left side up with the heading.
		if (Utils.getHeadingDiff(heading, ship.getFacing() + 90f) <= 55f) {
			ship.giveCommand(new ShipCommandData(ShipCommand.STRAFE_LEFT, null));
			
			if (headingSideways) {
				headingToFace -= 90f;
			}
		} else if (Utils.getHeadingDiff(heading, ship.getFacing() - 90f) <= 55f) {
			ship.giveCommand(new ShipCommandData(ShipCommand.STRAFE_RIGHT, null));
			
			if (headingSideways) {
				headingToFace += 90f;
			}
		}
		
		return turnTowards(headingToFace, dt);
	}

	/**
	 * Returns -1 when more than 0.01 of max speed too fast, +1 when more than 0.01 too slow, and 0
	 * inside that band. Example: max 100, speed 60 and wanted 0.5 give 0.59 > 0.5, so the result
	 * is -1. advance passes desiredSpeedFraction, so both comparisons use the same value.
	 */
	private float getSpeedChangeDir(float speedFraction) {
		float current = ship.getVelocity().length();
		float max = ship.getMaxSpeed();
		
		float fraction = current / max;
		if (fraction - ACCEPTABLE_SPEED_DIFF > speedFraction) {
			return -1f;
		} else if (fraction + ACCEPTABLE_SPEED_DIFF < desiredSpeedFraction) {
			return 1f;
		} else {
			return 0f;
		}
	}

	
	
	/**
	 * Predicts where the nose stops if it brakes now. The stopping time is |w| / decel and the
	 * angle covered is w squared over 2 decel; for example, w 30 and decel 60 give t 0.5 and 7.5
	 * degrees. No command is given if that stop point is within 1 degree of dir. Otherwise the
	 * ship turns toward dir, and if it is already turning that way with more stopping angle than
	 * remains, it counter-turns to brake. A negative signed difference means TURN_RIGHT.
	 */
	private boolean turnTowards(float dir, float dt) {
		float angVel = ship.getAngularVelocity();
		float absAngVel = Math.abs(angVel);
		float accelA = ship.getEngineController().getEffectiveTurnAcceleration() * dt;
		float accelD = ship.getEngineController().getEffectiveTurnAcceleration() * dt;
		float decel = ship.getEngineController().getTurnDeceleration();

		float turnToStopTime = absAngVel / decel;
		float angLeft = absAngVel * turnToStopTime - 0.5f * decel * turnToStopTime * turnToStopTime;
		
		float halfFacing = ship.getFacing() + Math.signum(angVel) * angLeft;
		
		float diff1 = Utils.getHeadingDiff(halfFacing, dir);
		float diff = Utils.getHeadingDiff(ship.getFacing(), dir);
	
		
		
		if (diff1 > ACCEPTABLE_FACING_DIFF) {
			float signedDiff = Utils.getAngleDiff(ship.getFacing(), dir);
			if (Math.signum(angVel) == Math.signum(signedDiff) && angLeft > diff) {
				signedDiff = -signedDiff;
			}
			if (signedDiff < 0f) {
				ship.giveCommand(new ShipCommandData(ShipCommand.TURN_RIGHT, null));
			} else if (signedDiff > 0f) {
				ship.giveCommand(new ShipCommandData(ShipCommand.TURN_LEFT, null));
			} else {
				return false;
			}
			return true;
		}
		return false;
	}

	
	public void render() {

	}
}
