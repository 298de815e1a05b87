/*
 * Holds the box size, optional sprite, offset and pip count for a radar icon; RadarIcon draws the
 * box and then calls render here with the box's centre, owner colour and alpha. render tints the
 * sprite object itself, so the colour and alpha it sets stay on the sprite after the call.
 */
package com.fs.starfarer.combat.radar;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.ColorUtil;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * What a radar icon shows: the size of its box, a sprite (or none) tinted in the owner's colour and
 * shifted by an offset from the box's centre, and a count drawn as a row of pips under the box.
 */
public class SpriteHolder {
	private static final float PIP_SIZE = 2f;
	private static final float PIP_GAP = 1f;

	private Sprite sprite;
	private float width, height;
	private float offsetX, offsetY;
	private int count = 0;

	/** The sprite at its own size, in a box of the same size; a null sprite shows only the box. */
	public SpriteHolder(Sprite sprite) {
		this.sprite = sprite;
		// With no sprite the box stays 0 by 0 until setSize is called.
		if (sprite != null) {
			width = sprite.getWidth();
			height = sprite.getHeight();
		}
	}

	/** The box's size. */
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/** Shows sprite, scaled so that its longer side is size. */
	public void setSprite(Sprite sprite, float size) {
		this.sprite = sprite;
		// Both sides scale by one factor, keeping the shape: a 40 by 20 sprite with size 16
		// becomes 16 by 8. A sprite with both sides 0 is left unsized, and the box size is never
		// changed here.
		float longer = Math.max(sprite.getWidth(), sprite.getHeight());
		if (longer > 0f) {
			float scale = size / longer;
			sprite.setSize(sprite.getWidth() * scale, sprite.getHeight() * scale);
		}
	}

	/** The sprite's shift from the box's centre, in the box's units. */
	public void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
	}

	/** How many pips show under the box; 0 shows none. */
	public void setCount(int count) {
		this.count = count;
	}

	/** Draws with the box's centre at x, y. */
	public void render(float x, float y, Color color, float alpha) {
		if (sprite != null) {
			sprite.setColor(color);
			sprite.setAlphaMult(alpha);
			sprite.renderAtCenter(x + offsetX, y + offsetY);
		}
		if (count > 0) {
			// Pips are 2 wide with 1 between; for count 3 the row is 8 wide, spanning x - 4 to x +
			// 4, and sits 1 below the box's lower edge.
			float rowWidth = count * PIP_SIZE + (count - 1) * PIP_GAP;
			float px = x - rowWidth / 2f;
			float py = y - height / 2f - PIP_GAP - PIP_SIZE;
			GL11.glDisable(GL11.GL_TEXTURE_2D);
			GL11.glEnable(GL11.GL_BLEND);
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			ColorUtil.setGlColor(color, alpha);
			GL11.glBegin(GL11.GL_QUADS);
			for (int i = 0; i < count; i++) {
				float x0 = px + i * (PIP_SIZE + PIP_GAP);
				GL11.glVertex2f(x0, py);
				GL11.glVertex2f(x0, py + PIP_SIZE);
				GL11.glVertex2f(x0 + PIP_SIZE, py + PIP_SIZE);
				GL11.glVertex2f(x0 + PIP_SIZE, py);
			}
			GL11.glEnd();
		}
	}
}
