package com.fs.starfarer.ui;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import org.lwjgl.opengl.GL11;

/**
 * A box with a label that tells its listener when it is clicked; it lights up under the mouse.
 */
public class Button extends BaseUIComponent {
	private TextLabel label;
	private Object data;
	private ActionListener listener;
	private boolean highlighted;

	public Button(String text, Object data, ActionListener listener) {
		this.data = data;
		this.listener = listener;
		label = new TextLabel(text, TextLabel.DEFAULT_FONT);
	}

	public String getText() {
		return label.getText();
	}

	protected void advanceImpl(float amount) {
	}

	protected void processInputImpl(InputEventList events) {
		for (InputEvent event : events) {
			if (event.isConsumed()) continue;
			if (event.isMouseMoveEvent()) {
				highlighted = getPosition().contains(event.getX(), event.getY());
			} else if (event.isLMBDownEvent() && getPosition().contains(event.getX(), event.getY())) {
				event.consume();
				listener.actionPerformed(data, this);
			}
		}
	}

	protected void renderImpl(float alphaMult) {
		Position p = getPosition();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		float a = alphaMult * (highlighted ? 1f : 0.6f);
		GL11.glColor4f(UiColors.buttonColor.getRed() / 255f, UiColors.buttonColor.getGreen() / 255f,
				UiColors.buttonColor.getBlue() / 255f, a);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(p.getX(), p.getY());
		GL11.glVertex2f(p.getX() + p.getWidth(), p.getY());
		GL11.glVertex2f(p.getX() + p.getWidth(), p.getY() + p.getHeight());
		GL11.glVertex2f(p.getX(), p.getY() + p.getHeight());
		GL11.glEnd();
		label.getPosition().setSize(p.getWidth(), p.getHeight());
		label.getPosition().setParent(p);
		label.setColor(highlighted ? UiColors.highlightColor : UiColors.TEXT_COLOR);
		label.render(alphaMult);
	}
}
