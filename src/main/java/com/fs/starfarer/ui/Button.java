/*
 * A clickable UI element. processInputImpl watches mouse moves to set the hover flag, and a left
 * click inside the button or its shortcut key calls press(). press() plays a sound and passes the
 * button's data to the listener. advanceImpl moves the highlight fader toward the hover state
 * every frame. renderImpl either hands the position, fader brightness, hover and checked state to
 * a custom renderer, or draws a flat see-through box with the label. The owner sets the shortcut,
 * sounds, colour and fade speed after construction.
 */
package com.fs.starfarer.ui;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.ui.ButtonAPI;
import com.fs.starfarer.audio.SoundPlayer;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/**
 * A box with a label, or drawn by a renderer, that tells its listener when it is clicked or its
 * shortcut key is pressed; it lights up under the mouse, fading in and out.
 */
public class Button extends BaseUIComponent implements ButtonAPI {
	private TextLabel label;
	private ButtonRenderer renderer;
	private Object data;
	private Object customData;
	private ActionListener listener;
	private boolean highlighted;
	private boolean checked;
	private boolean enabled = true;
	/**
	 * The last two arguments match the durations that setQuickMode(false) puts back.
	 */
	private Fader highlightFader = new Fader(0f, 0.1f, 0.2f);
	private String mouseOverSound = "ui_button_mouseover";
	private String buttonPressedSound = "ui_button_pressed";
	private String buttonDisabledPressedSound = "ui_button_disabled_pressed";
	/**
	 * -1 means no shortcut; processInputImpl checks keys only when this is 0 or more.
	 */
	private int shortcut = -1;
	/**
	 * Colour of the default box only; the custom renderer path returns before reading it.
	 */
	private Color baseColor = UiColors.buttonColor;

	public Button(String text, Object data, ActionListener listener) {
		this.data = data;
		this.listener = listener;
		// A label is always made, even for rendered buttons, so getText and setText always have
		// one to work on.
		label = new TextLabel(text, TextLabel.DEFAULT_FONT);
	}

	/** A button drawn by the renderer, carrying the data. */
	public Button(ButtonRenderer renderer, Object data, ActionListener listener) {
		// The label gets empty text, because the renderer draws in its place.
		this("", data, listener);
		this.renderer = renderer;
	}

	public String getText() {
		return label.getText();
	}

	public void setText(String text) {
		label.setText(text);
	}

	public Object getData() {
		return data;
	}

	/** Something kept with the button for whoever finds it later. */
	public Object getCustomData() {
		return customData;
	}

	public void setCustomData(Object customData) {
		this.customData = customData;
	}

	public ButtonRenderer getRenderer() {
		return renderer;
	}

	/** How lit the button is: 1 under the mouse, fading to 0 when the mouse leaves. */
	public Fader getHighlightFader() {
		return highlightFader;
	}

	/** The colour of the button's box. */
	public void setBaseColor(Color baseColor) {
		this.baseColor = baseColor;
	}

	/** A checked button shows lit, such as the tab on show. */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Whether a click presses the button. */
	public boolean isActive() {
		return enabled;
	}

	/** The sound played when the mouse comes over the button; null for none. */
	public void setMouseOverSound(String soundId) {
		mouseOverSound = soundId;
	}

	public void setButtonPressedSound(String soundId) {
		buttonPressedSound = soundId;
	}

	public void setButtonDisabledPressedSound(String soundId) {
		buttonDisabledPressedSound = soundId;
	}

	/** In quick mode the highlight follows the mouse at once, without fading. */
	public void setQuickMode(boolean quickMode) {
		if (quickMode) {
			highlightFader.setDuration(0f, 0f);
		} else {
			// Puts back the default timings given at construction.
			highlightFader.setDuration(0.1f, 0.2f);
		}
	}

	public void setShortcut(int key, boolean putLast) {
		shortcut = key;
		// With putLast the key's name is added in brackets, so the label "Start" with key name "S"
		// becomes "Start [S]".
		if (putLast) label.setText(label.getText() + " [" + Keyboard.getKeyName(key) + "]");
	}

	/** Presses the button: its listener hears of it, with the button's data. */
	public void press() {
		// A disabled button still answers clicks and its shortcut with a different sound, but its
		// listener is not told.
		if (!enabled) {
			playSound(buttonDisabledPressedSound);
			return;
		}
		playSound(buttonPressedSound);
		// With no listener, a press only makes a sound.
		if (listener != null) listener.actionPerformed(data, this);
	}

	private static void playSound(String soundId) {
		// A null id is skipped, which is how setMouseOverSound(null) and the other setters silence
		// a sound.
		if (soundId != null) SoundPlayer.playSound(soundId, 1f, 1f, 0f, 0f, 0f, 0f);
	}

	protected void advanceImpl(float amount) {
		if (highlighted) {
			// Runs every frame; the fader moves toward lit or dark by amount seconds, so a change
			// of hover fades over the set durations.
			highlightFader.fadeIn();
		} else {
			highlightFader.fadeOut();
		}
		highlightFader.advance(amount);
	}

	protected void processInputImpl(InputEventList events) {
		for (InputEvent event : events) {
			// Events that were consumed earlier are skipped, so a click already used elsewhere
			// does not press this button too.
			if (event.isConsumed()) continue;
			if (event.isMouseMoveEvent()) {
				boolean over = getPosition().contains(event.getX(), event.getY());
				// The sound plays only when the mouse enters, not on every move while it is over
				// the button.
				if (over && !highlighted) playSound(mouseOverSound);
				highlighted = over;
			} else if (event.isLMBDownEvent() && getPosition().contains(event.getX(), event.getY())) {
				// Consumed so that no later component acts on the same click.
				event.consume();
				press();
			} else if (shortcut >= 0 && event.isKeyDownEvent() && event.getEventValue() == shortcut) {
				event.consume();
				press();
			}
		}
	}

	protected void renderImpl(float alphaMult) {
		Position p = getPosition();
		if (renderer != null) {
			// The renderer gets the fader's brightness as progress, hover as highlight and checked
			// as highlighted; no callback is passed.
			renderer.render(p, alphaMult, highlightFader.getBrightness(), highlighted, checked, null);
			return;
		}
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		// Box alpha is full when hovered or checked and 0.6 otherwise, then halved when disabled,
		// so an idle disabled button at alphaMult 1 draws at 0.3.
		float a = alphaMult * (highlighted || checked ? 1f : 0.6f) * (enabled ? 1f : 0.5f);
		GL11.glColor4f(baseColor.getRed() / 255f, baseColor.getGreen() / 255f, baseColor.getBlue() / 255f, a);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(p.getX(), p.getY());
		GL11.glVertex2f(p.getX() + p.getWidth(), p.getY());
		GL11.glVertex2f(p.getX() + p.getWidth(), p.getY() + p.getHeight());
		GL11.glVertex2f(p.getX(), p.getY() + p.getHeight());
		GL11.glEnd();
		// The label is sized to the button and parented to its position every frame, so the text
		// lays out inside the box.
		label.getPosition().setSize(p.getWidth(), p.getHeight());
		label.getPosition().setParent(p);
		label.setColor(highlighted || checked ? UiColors.highlightColor : UiColors.TEXT_COLOR);
		label.render(alphaMult);
	}
}
