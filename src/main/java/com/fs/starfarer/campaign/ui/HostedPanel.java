/*
 * Rebuilds its content on each size change by asking the host to fill it from the data.
 */
package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.ui.UIPanel;

/** A panel whose content its host builds from the panel's data, whenever the panel is sized. */
public class HostedPanel extends UIPanel {
	private PanelHost host;
	private Object data;

	public HostedPanel(PanelHost host, Object data) {
		this.host = host;
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
		// Old children go first, so each resize rebuilds the content rather than adding a second
		// copy.
		clearChildren();
		host.createPanelContent(this, data);
	}
}
