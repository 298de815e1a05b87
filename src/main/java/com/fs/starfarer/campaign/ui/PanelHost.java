package com.fs.starfarer.campaign.ui;

/** What builds the content of the panels it hosts. */
public interface PanelHost {
	/** Fills the panel, sized already, with what shows the data. */
	void createPanelContent(HostedPanel panel, Object data);
}
