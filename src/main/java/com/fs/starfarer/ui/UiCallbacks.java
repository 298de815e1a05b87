/*
 * Groups Callback, a no-argument action that a UI element runs.
 */
package com.fs.starfarer.ui;

/** Calls that the UI makes back to whoever set it up. */
public class UiCallbacks {
	/** Something a button's panel does when asked. */
	public interface Callback {
		void callback();
	}
}
