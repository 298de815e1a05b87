/*
 * Gets the player's yes or no before an intel item's button acts. The item supplies the width, the
 * prompt's contents and both button labels. Pressing either button first dismisses the overlay,
 * then calls back `buttonPressConfirmed` or `buttonPressCancelled` on the item with the same
 * button id. The overlay must be set through `setOverlay` before any button can be pressed.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.campaign.ui.Overlay;
import com.fs.starfarer.campaign.ui.OverlayContent;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.ui.ActionListener;
import com.fs.starfarer.ui.BaseUIComponent;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.impl.StandardTooltipV2;

import java.awt.Color;

/**
 * Asks before an intel item's button acts: the item's prompt, and its confirm and cancel buttons;
 * the item hears which was pressed.
 */
public class ConfirmPrompt extends UIPanel implements OverlayContent, ActionListener {
	private IntelInfoPlugin plugin;
	private Object buttonId;
	private IntelUIAPI ui;
	private Overlay overlay;

	public ConfirmPrompt(IntelInfoPlugin plugin, Object buttonId, IntelUIAPI ui) {
		this.plugin = plugin;
		this.buttonId = buttonId;
		this.ui = ui;
		// The item picks the panel width. The prompt is 20 narrower, leaving a 10-pixel margin on
		// each side to match its `inTL(10, 10)` placement.
		float width = plugin.getConfirmationPromptWidth(buttonId);
		StandardTooltipV2 prompt = new StandardTooltipV2(width - 20);
		plugin.createConfirmationPrompt(buttonId, prompt);
		// The prompt's height plus 70 leaves room for the 10 top margin, the 30-pixel buttons and
		// the bottom margins. A 100-high prompt gives a 170-high panel.
		setSize(width, prompt.getHeight() + 70);
		add(prompt).inTL(10, 10);
		// The button data is `Boolean.TRUE` for confirm and `Boolean.FALSE` for cancel, which is
		// how `actionPerformed` tells them apart.
		Button confirm = new Button(plugin.getConfirmText(buttonId), Boolean.TRUE, this);
		confirm.setSize(150, 30);
		add(confirm).inBL(10, 10);
		Button cancel = new Button(plugin.getCancelText(buttonId), Boolean.FALSE, this);
		cancel.setSize(150, 30);
		add(cancel).inBR(10, 10);
	}

	public BaseUIComponent getComponent() {
		return this;
	}

	public void setOverlay(Overlay overlay) {
		this.overlay = overlay;
	}

	/**
	 * Needs `overlay` to be set already, or this throws.
	 */
	public void actionPerformed(Object data, Object source) {
		// Dismissing first means any UI rebuild the item triggers in its callback happens with the
		// prompt already gone. Any data other than `TRUE` counts as a cancel.
		overlay.dismiss();
		if (Boolean.TRUE.equals(data)) {
			plugin.buttonPressConfirmed(buttonId, ui);
		} else {
			plugin.buttonPressCancelled(buttonId, ui);
		}
	}

	@Override
	protected void renderImpl(float alphaMult) {
		// The near-opaque fill is drawn before the children so that the prompt and buttons sit on
		// top of it.
		GraphicsPrimitives.fillPanel(getPosition(), new Color(0, 10, 20, 245), alphaMult);
		GraphicsPrimitives.drawDoubleBorder(getPosition().getX(), getPosition().getY(), getWidth(), getHeight(), alphaMult, UiColors.LINE_COLOR);
		super.renderImpl(alphaMult);
	}
}
