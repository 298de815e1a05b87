/*
 * Reuses the omni shield logic for raising and lowering the shield, but aim is overridden to do
 * nothing, so the shield is never turned.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.entities.Ship;

/** As OmniShieldAI, for a shield that covers the front of the ship and can't be turned. */
public class FrontShieldAI extends OmniShieldAI {

	public FrontShieldAI(Ship ship, ShipwideAIFlags flags) {
		super(ship, flags);
	}

	/** A front shield faces where the ship faces. */
	protected void aim(ShipAIContext context, Ship target) {
	}
}
