/*
 * Flies a pod to another ship. Beyond 300 units, and while not landing, it points at the ship's
 * location and thrusts forward. Closer in, or once landing, it hands off to FollowTarget.follow
 * with 200 as the distance argument. setTo changes the destination ship mid-flight.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.CombatAIUtils;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandData;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class TransferCommandAI implements AI {

	private Ship pod;
	private Ship to;
	
	public TransferCommandAI(Ship pod, Ship to) {
		super();
		this.pod = pod;
		this.to = to;
	}

	public void advance(float dt) {
		Vector2f loc = to.getLocation();
		
		if (Utils.getDistance(loc, pod.getLocation()) > 300f && !pod.isLanding()) {
			CombatAIUtils.steerTowards(pod, loc);
			pod.giveCommand(new ShipCommandData(ShipCommand.ACCELERATE, null));
		} else {
			// Once the pod is landing it stays in this branch even if it drifts back past 300.
			FollowTarget.follow(dt, pod, loc, to, 200f);
		}
	}

	public void render() {
	}

	public void setTo(Ship to) {
		this.to = to;
	}
	
	
	
}
