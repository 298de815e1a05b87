package com.fs.starfarer.api.combat;

/** How a ship's AI may behave. */
public class ShipAIConfig {
	/** Whether a ship may back off from its target while it is neither venting nor overloaded. */
	public boolean backingOffWhileNotVentingAllowed = true;
}
