/*
 * Implemented by what shows content over a panel; dismiss ends it.
 */
package com.fs.starfarer.campaign.ui;

/** Something shown over a panel, which takes the panel's input until it is dismissed. */
public interface Overlay {
	void dismiss();
}
