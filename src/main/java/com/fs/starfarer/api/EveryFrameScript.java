/*
 * Callback for campaign scripts that are advanced each frame until they are done.
 */
package com.fs.starfarer.api;

/** A script advanced every frame of the campaign until it is done. */
public interface EveryFrameScript {
	boolean isDone();

	boolean runWhilePaused();

	void advance(float amount);
}
