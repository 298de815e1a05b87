/*
 * Loads one texture when constructed, and on each render draws eight textured quads in
 * immediate-mode GL. The panel's size is fixed at construction, while render chooses only the
 * position and the alpha. Texturing and blending are switched on and the colour is set without
 * being restored afterwards, so that GL state carries over to whatever draws next.
 */
package com.fs.starfarer.hud;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureLoader;

import org.lwjgl.opengl.GL11;

/**
 * A frame around a rectangle, cut from a border image in a 3 by 3 grid: the corner cells are
 * drawn at their size, the edge cells stretched along the sides, the middle cell not at all. The
 * image of border id is graphics/ui/[id].png.
 */
public class BorderPanel {
	private GlTexture texture;
	private float width, height;

	public BorderPanel(String id, float width, float height) {
		texture = TextureLoader.getTexture("graphics/ui/" + id + ".png");
		this.width = width;
		this.height = height;
	}

	/** Draws the frame with its lower-left corner at x, y. */
	public void render(float x, float y, float alpha) {
		// Nothing is drawn at zero or negative alpha; alpha above 1 is clamped to 1 when the
		// colour is set.
		if (alpha <= 0f) return;
		// A corner is a third of the image, but never more than half the panel.
		float cw = Math.min(texture.getWidth() / 3f, width / 2f);
		// With a 48-pixel-high image on a 20-pixel-high panel, ch is min(16, 10) = 10, so the
		// bottom and top rows meet and the side cells have no height.
		float ch = Math.min(texture.getHeight() / 3f, height / 2f);
		float u1 = texture.getTextureWidth() / 3f, u2 = u1 * 2f, u3 = texture.getTextureWidth();
		float v1 = texture.getTextureHeight() / 3f, v2 = v1 * 2f, v3 = texture.getTextureHeight();
		// x1 to x3 and y1 to y3 split the panel: a corner of cw by ch at each end, with the
		// stretched cells between the corners.
		float x1 = x + cw, x2 = x + width - cw, x3 = x + width;
		float y1 = y + ch, y2 = y + height - ch, y3 = y + height;

		GL11.glEnable(GL11.GL_TEXTURE_2D);
		texture.bind();
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glColor4f(1f, 1f, 1f, Math.min(1f, alpha));
		GL11.glBegin(GL11.GL_QUADS);
		// bottom row
		quad(x, y, x1, y1, 0, 0, u1, v1);
		quad(x1, y, x2, y1, u1, 0, u2, v1);
		quad(x2, y, x3, y1, u2, 0, u3, v1);
		// sides
		quad(x, y1, x1, y2, 0, v1, u1, v2);
		quad(x2, y1, x3, y2, u2, v1, u3, v2);
		// top row
		quad(x, y2, x1, y3, 0, v2, u1, v3);
		quad(x1, y2, x2, y3, u1, v2, u2, v3);
		quad(x2, y2, x3, y3, u2, v2, u3, v3);
		GL11.glEnd();
	}

	private static void quad(float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1) {
		// Emits the corners lower-left, upper-left, upper-right, lower-right, each with its
		// matching texture coordinate; it must be called between glBegin(GL_QUADS) and glEnd.
		GL11.glTexCoord2f(u0, v0);
		GL11.glVertex2f(x0, y0);
		GL11.glTexCoord2f(u0, v1);
		GL11.glVertex2f(x0, y1);
		GL11.glTexCoord2f(u1, v1);
		GL11.glVertex2f(x1, y1);
		GL11.glTexCoord2f(u1, v0);
		GL11.glVertex2f(x1, y0);
	}
}
