package com.fs.starfarer.api.fleet;

/** A fleet member's combat readiness and state of repair. */
public interface RepairTrackerAPI {
	float getCR();

	/** Mothballs the ship in haste, as a fleet does before it flees. */
	void setCrashMothballed(boolean crashMothballed);
}
