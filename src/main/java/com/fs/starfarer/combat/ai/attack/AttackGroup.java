/*
 * Collects ships that move together and gives their shared speed as the lowest top speed among
 * them; an empty group reports Float.MAX_VALUE.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.combat.entities.Ship;

import java.util.ArrayList;
import java.util.List;

/** Ships that attack together, keeping to the pace of the slowest. */
public class AttackGroup {
	private List<Ship> members = new ArrayList<Ship>();

	public List<Ship> getMembers() {
		return members;
	}

	/** The top speed of the slowest member. */
	public float getGroupSpeed() {
		float speed = Float.MAX_VALUE;
		for (Ship s : members) {
			speed = Math.min(speed, s.getMaxSpeed());
		}
		return speed;
	}
}
