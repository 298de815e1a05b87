/*
 * The two texts AccidentResult reads from each loss, whether commodity or ship.
 */
package com.fs.starfarer.campaign.accidents;

/** A loss of an accident as the player reads it: a short summary, and the words that end the cause. */
public interface ShipLossView {
	String getSummaryText();

	String getDetailText();
}
