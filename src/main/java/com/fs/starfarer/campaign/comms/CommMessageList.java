/*
 * Keeps a vertical stack of comm message widgets in a panel and lays them out again whenever a
 * message is added or expires. Each advance drops widgets whose shouldRemove() is true. Input
 * handling consumes mouse events over an active icon button and flags when the cursor is over any
 * message. Widgets receive this list as their listener, and actionPerformed maps a clicked icon
 * button back to its message to open a campaign UI tab or an interaction dialog.
 */
package com.fs.starfarer.campaign.comms;

import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.ui.ActionListener;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.util.input.InputEventList;
import com.fs.starfarer.util.input.InputEvent;

import java.util.ArrayList;
import java.util.List;

public class CommMessageList extends UIPanel implements ActionListener {
	
	/**
	 * Used both as the vertical gap between stacked widgets and as a margin in the mouse hit
	 * tests; it is static and non-final, so changing it affects every list.
	 */
	public static float PAD = 3;
	
	private List<CommMessageWidget> messageList = new ArrayList<CommMessageWidget>();
	
	public CommMessageList() {
	}
	
	public CommMessageWidget addMessage(CommMessage message) {
		CommMessageWidget icon = new CommMessageWidget(message, this);
		// Index 0 holds the newest widget, so the layout loop places it at y=0; with heights 20
		// then 30, the next widget sits at y=23.
		messageList.add(0, icon);
		
		add(icon);
		// newest message sits at the bottom, older ones stack upwards
		float y = 0;
		for (CommMessageWidget curr : messageList) {
			curr.getPosition().inBL(0, y);
			y += curr.getHeight() + PAD;
		}
		pack();
		
		return icon;
	}
	
	/**
	 * Widgets are detached from the panel before the list is emptied, because afterwards their
	 * references would be gone.
	 */
	public void clear() {
		for (CommMessageWidget curr : messageList) {
			remove(curr);
		}
		messageList.clear();
	}
	
	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		
		boolean removed = false;
		// Iterates over a copy so removing from messageList inside the loop does not break the
		// iteration.
		for (CommMessageWidget icon : new ArrayList<CommMessageWidget>(messageList)) {
			if (icon.shouldRemove()) {
				messageList.remove(icon);
				remove(icon);
				removed = true;
			}
		}

		// Layout is redone only after a removal, closing the gap it left.
		if (removed) {
			float y = 0;
			for (CommMessageWidget curr : messageList) {
				curr.getPosition().inBL(0, y);
				y += curr.getHeight() + PAD;
			}
			pack();
		}
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		super.processInputImpl(events);

		// Reset on every input pass so the flag reflects only the current events.
		skipEntityTooltip = false;
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			if (!event.isMouseEvent()) continue;
			for (CommMessageWidget icon : messageList) {
				// Once an active icon button claims the event, the remaining widgets are not
				// checked for it.
				if (icon.getIconButton() != null && icon.getIconButton().isActive() && 
					icon.getIconButton().getPosition().containsMouse(100, 0, PAD, 0)) {
					event.consume();
					break;
				} else if (icon.getPosition().containsMouse(100, 0, PAD, 0)) {
					skipEntityTooltip = true;
				}
			}
		}
	}
	
	public boolean skipEntityTooltip = false;
	public boolean isSkipEntityTooltip() {
		return skipEntityTooltip;
	}

	public void setSkipEntityTooltip(boolean skipEntityTooltip) {
		this.skipEntityTooltip = skipEntityTooltip;
	}

	@Override
	protected void renderImpl(float alphaMult) {
		super.renderImpl(alphaMult);
	}
	
	public void actionPerformed(Object data, Object source) {
		CommMessageWidget selected = null;
		for (CommMessageWidget curr : messageList) {
			if (curr.getIconButton() == source) {
				selected = curr;
				break;
			}
		}
		// Ignores sources that are not one of this list's icon buttons.
		if (selected == null) return;
		CommMessage message = selected.getMessage();
		Object custom = message.getCustomData();
	
		switch (message.getAction()) {
		case FLEET_TAB:
			CampaignEngine.getInstance().getCampaignUI().showCoreUITab(CoreUITabId.FLEET);
			break;
		case REFIT_TAB:
			// The refit tab opens on a specific ship only when the custom data is a FleetMember.
			if (custom instanceof FleetMember) {
				CampaignEngine.getInstance().getCampaignUI().showCoreUITab(CoreUITabId.REFIT, custom);
			} else {
				CampaignEngine.getInstance().getCampaignUI().showCoreUITab(CoreUITabId.REFIT);
			}
			break;
		case INTEL_TAB:
			CampaignEngine.getInstance().getCampaignUI().showCoreUITab(CoreUITabId.INTEL, message);
			break;
		case CHARACTER_TAB:
			CampaignEngine.getInstance().getCampaignUI().showCoreUITab(CoreUITabId.CHARACTER);
			break;
		case INCOME_TAB:
			CampaignEngine.getInstance().getCampaignUI().showCoreUITab(CoreUITabId.OUTPOSTS, message);
			break;
		case INTERACTION_DIALOG:
			if (custom instanceof SectorEntityToken) {
				InteractionDialogPlugin plugin = CampaignEngine.getInstance().getModAndPluginData().pickInteractionDialogPlugin(null, (SectorEntityToken) custom);
				// If no plugin is picked or a dialog is already showing, the click does nothing.
				if (plugin != null && !CampaignEngine.getInstance().getCampaignUI().isShowingDialog()) {
					CampaignEngine.getInstance().getCampaignUI().showInteractionDialog(plugin, (SectorEntityToken)custom);
				}
			}
			break;
		}
	}
}
