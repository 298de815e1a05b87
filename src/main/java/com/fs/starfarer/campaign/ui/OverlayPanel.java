package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;

/**
 * A UIPanel acting as an Overlay, holding its content and parent panel.
 */
public class OverlayPanel extends UIPanel implements Overlay {
	
	private OverlayContent content;
	private UIPanel parentPanel;
	
	/** Shows the content over the whole of the parent panel, until dismissed. */
	public OverlayPanel(OverlayContent content, UIPanel parentPanel) {
		this.content = content;
		this.parentPanel = parentPanel;
		setSize(parentPanel.getWidth(), parentPanel.getHeight());
		add(content.getComponent()).inMid();
		content.setOverlay(this);
		parentPanel.add(this).inBL(0, 0);
	}

	public void dismiss() {
		parentPanel.remove(this);
	}

	/** The panel under takes no input while the overlay shows. */
	@Override
	protected void processInputImpl(InputEventList events) {
		super.processInputImpl(events);
		for (InputEvent event : events) {
			event.consume();
		}
	}

	@Override
	protected void renderImpl(float alphaMult) {
		GraphicsPrimitives.fillPanel(getPosition(), new Color(0, 0, 0, 160), alphaMult);
		super.renderImpl(alphaMult);
	}
}
