/*
 * Shows the player's fleet as a column of 180-wide buttons, one per ship, with a RefitPanel for
 * the checked ship to their right from x 190. Pressing a ship's button checks only that button and
 * replaces the panel with a new one for that ship, so no refit state carries over between ships.
 */
package com.fs.starfarer.coreui.refit;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.coreui.CoreUI;
import com.fs.starfarer.coreui.CoreUIPlugin;
import com.fs.starfarer.ui.ActionListener;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.UIPanel;

/** The refit tab: the player's ships down the left, the refit panel of the one chosen beside them. */
public class RefitTab extends UIPanel implements ActionListener {
	private CoreUI coreUI;
	private RefitPanel refitPanel;

	/** The tab on the member, or on the fleet's first ship for null. */
	public RefitTab(CoreUI coreUI, float width, float height, FleetMember member) {
		this.coreUI = coreUI;
		setSize(width, height);
		float y = 0;
		for (FleetMember curr : coreUI.getEngine().getPlayerFleet().getMembers()) {
			// With no member given, the first ship is chosen and its button is checked.
			if (member == null) member = curr;
			Button button = new Button(curr.getShortName(), curr, this);
			button.setSize(180, 30);
			button.setChecked(curr == member);
			add(button).inTL(0, y);
			y += 35;
		}
		// An empty fleet gets no panel.
		if (member != null) showMember(member);
	}

	public CoreUIPlugin getPlugin() {
		return coreUI.getPlugin();
	}

	public RefitPanel getRefitPanel() {
		return refitPanel;
	}

	private void showMember(FleetMember member) {
		// Drops any earlier panel; on the first call none has been made yet.
		remove(refitPanel);
		refitPanel = new RefitPanel(this, coreUI, member);
		refitPanel.setSize(getWidth() - 190, getHeight());
		add(refitPanel).inTL(190, 0);
	}

	public void actionPerformed(Object data, Object source) {
		for (Object child : getChildren()) {
			// Only buttons are touched; the refit panel is a child too but is not a Button.
			if (child instanceof Button) ((Button) child).setChecked(child == source);
		}
		showMember((FleetMember) data);
	}
}
