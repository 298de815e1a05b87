/*
 * The callback buttons use to report a press, passing their data and themselves.
 */
package com.fs.starfarer.ui;

/** Told when a button is pressed; data is what the button carries. */
public interface ActionListener {
	void actionPerformed(Object data, Object source);
}
