package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.ui.UIPanel;

/**
 * A UIPanel acting as an Overlay, holding its content and parent panel.
 */
public class OverlayPanel extends UIPanel implements Overlay {
	
	private OverlayContent content;
	private UIPanel parentPanel;
	
}
