/*
 * Builds one map row for a comm message and times its fade. The constructor lays out the icon
 * button, the subject and the optional note, then sizes the panel to fit them. advanceImpl counts
 * seconds and switches the fader from in to out once SHOW_SECONDS have passed, and renderImpl dims
 * everything by the fader's brightness. The owner is expected to advance the widget, poll
 * shouldRemove, and drop the widget once it returns true.
 */
package com.fs.starfarer.campaign.comms;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.ui.ActionListener;
import com.fs.starfarer.ui.BaseUIComponent;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.impl.StandardTooltipV2;

/**
 * One message on the campaign map: an icon button that does what the message's action says, and
 * the message's subject beside it (for a message about an intel item, the item's entry), with
 * the note, if any, under it. It shows for a while, then
 * fades and asks to be removed.
 */
public class CommMessageWidget extends UIPanel {
	/** Seconds a message shows before it fades. */
	public static final float SHOW_SECONDS = 20f;
	public static final float WIDTH = 420f;

	private CommMessage message;
	private Button iconButton;
	private float elapsed;
	private Fader fader = new Fader(0f, 0.25f, 1f);

	public CommMessageWidget(CommMessage message, ActionListener listener) {
		this.message = message;
		iconButton = new Button("»", message, listener);
		iconButton.setSize(24, 24);
		BaseUIComponent subject;
		if (message.getCustomData() instanceof IntelInfoPlugin) {
			// Thirty units less than the width leaves room for the 24-unit icon and a 6-unit gap,
			// matching the x offset of 30 used when the subject is added.
			StandardTooltipV2 info = new StandardTooltipV2(WIDTH - 30);
			((IntelInfoPlugin) message.getCustomData()).createIntelInfo(info, IntelInfoPlugin.ListInfoMode.MESSAGES);
			subject = info;
		} else {
			TextLabel label = new TextLabel(message.getSubject(), "graphics/fonts/orbitron12condensed.fnt", UiColors.TEXT_COLOR, true);
			label.setAlignment(Alignment.LMID);
			label.setWrapWidth(WIDTH - 30);
			label.autoSize();
			subject = label;
		}
		// The row is never shorter than the icon, so a 12-unit subject still gives 24; the note
		// then adds its own height.
		float height = Math.max(24, subject.getHeight());
		TextLabel note = null;
		if (message.getNote() != null) {
			note = new TextLabel(message.getNote(), "graphics/fonts/orbitron12condensed.fnt", UiColors.GRAY_COLOR, true);
			note.setAlignment(Alignment.LMID);
			note.setWrapWidth(WIDTH - 30);
			note.autoSize();
			height += note.getHeight();
		}
		setSize(WIDTH, height);
		add(iconButton).inTL(0, 0);
		add(subject).inTL(30, 0);
		// Placed at the subject's height rather than the row's height, so it sits directly under
		// the subject text.
		if (note != null) add(note).inTL(30, subject.getHeight());
	}

	public CommMessage getMessage() {
		return message;
	}

	public Button getIconButton() {
		return iconButton;
	}

	/** Whether the message has shown its time and faded out. */
	public boolean shouldRemove() {
		// Both checks are needed: past SHOW_SECONDS the fader has only begun to fade, so removal
		// waits until it is fully out.
		return elapsed > SHOW_SECONDS && fader.isFadedOut();
	}

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		elapsed += amount;
		// The direction is set every frame and the fader is advanced afterwards, so the brightness
		// follows the switch at SHOW_SECONDS.
		if (elapsed > SHOW_SECONDS) {
			fader.fadeOut();
		} else {
			fader.fadeIn();
		}
		fader.advance(amount);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		// Folding the brightness into alphaMult dims the icon, subject and note together.
		super.renderImpl(alphaMult * fader.getBrightness());
	}
}
