/*
 * Shortcuts for making buttons with a custom renderer, including cards that show a fleet member.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.coreui.FleetMemberButtonRenderer;

/** Makes the buttons of kinds the UI uses often. */
public class ButtonFactory {
	/** A button drawn by the renderer; it carries no data. */
	public static Button createCustomButton(ButtonRenderer renderer, ActionListener listener) {
		return new Button(renderer, null, listener);
	}

	/** A card showing the member's ship, carrying the member. */
	public static Button createFleetMemberButton(FleetMember member, ActionListener listener) {
		// The member is the button's data, so the listener gets it back when the card is pressed.
		return new Button(new FleetMemberButtonRenderer(member), member, listener);
	}
}
