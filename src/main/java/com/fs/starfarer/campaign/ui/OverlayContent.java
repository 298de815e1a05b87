/*
 * Pairs a component to show with a hook that hands it the overlay it sits in.
 */
package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.ui.BaseUIComponent;

/** What an overlay shows; it hears of the overlay it is in. */
public interface OverlayContent {
	BaseUIComponent getComponent();

	void setOverlay(Overlay overlay);
}
