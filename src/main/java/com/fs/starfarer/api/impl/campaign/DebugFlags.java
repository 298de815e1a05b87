package com.fs.starfarer.api.impl.campaign;

/** Switches that show what the game normally hides, for developers. */
public class DebugFlags {
	/** Shows every colony's figures as if the player owned it. */
	public static boolean COLONY_DEBUG = false;
}
