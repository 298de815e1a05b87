/*
 * Callback with a single method, handed to code that runs it later.
 */
package com.fs.starfarer.api;

/** Something to do once, such as when a fleet's assignment ends. */
public interface Script {
	void run();
}
