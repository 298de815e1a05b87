// Stand-in for the engine library's text label (com.fs.graphics.text), which no registry serves.
package com.fs.graphics.text;

import com.fs.graphics.GlTexture;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.opengl.GL11;

/**
 * One line of text in a font, drawn from an anchor point. When drawn, the text is rasterised with
 * AWT into a texture, kept for the last few texts of the label; nothing else touches AWT or GL.
 * The shadow is the text in black, one pixel down and right, under it.
 */
public class TextLabel {
	private static final int CACHED_TEXTS = 4;

	private FontData font;
	private String text;
	private Color color = Color.white;
	private float opacity = 1f;
	private boolean shadow = true;
	private Map<String, GlTexture> textures = new LinkedHashMap<String, GlTexture>(8, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, GlTexture> eldest) {
			if (size() <= CACHED_TEXTS) return false;
			// Entries are only added while drawing, so GL is there to free the texture.
			eldest.getValue().delete();
			return true;
		}
	};

	/** The text in the font read from fontPath by FontLoader. */
	public TextLabel(String text, String fontPath) {
		this(FontLoader.getFont(fontPath));
		setText(text);
	}

	/** An empty label in the font. */
	public TextLabel(FontData font) {
		this.font = font;
		this.text = "";
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/** Multiplies the colour's alpha, 0..1. */
	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
	}

	public String getText() {
		return text;
	}

	/** The width of the text in pixels (measured with AWT). */
	public float getWidth() {
		return font.measure(text);
	}

	/** The height of the label: the font's line height. */
	public float getHeight() {
		return font.getLineHeight();
	}

	public void renderBottomLeft(float x, float y) {
		GlTexture t = texture();
		draw(t, x, y);
	}

	public void renderBottomRight(float x, float y) {
		GlTexture t = texture();
		draw(t, x - t.getWidth(), y);
	}

	public void renderTopCenter(float x, float y) {
		GlTexture t = texture();
		draw(t, x - t.getWidth() / 2f, y - t.getHeight());
	}

	private GlTexture texture() {
		GlTexture t = textures.get(text);
		if (t == null) {
			t = new GlTexture(text, font.rasterise(text));
			textures.put(text, t);
		}
		return t;
	}

	/** The texture's quad with its lower-left corner at x, y. */
	private void draw(GlTexture t, float x, float y) {
		float alpha = color.getAlpha() * opacity;
		if (alpha <= 0f || text.isEmpty()) return;
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		t.bind();
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		if (shadow) {
			GL11.glColor4ub((byte) 0, (byte) 0, (byte) 0, (byte) (int) Math.min(255f, alpha));
			quad(t, x + 1f, y - 1f);
		}
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (int) Math.min(255f, alpha));
		quad(t, x, y);
	}

	private static void quad(GlTexture t, float x, float y) {
		float w = t.getWidth(), h = t.getHeight();
		float u = t.getTextureWidth(), v = t.getTextureHeight();
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex2f(x, y);
		GL11.glTexCoord2f(0, v);
		GL11.glVertex2f(x, y + h);
		GL11.glTexCoord2f(u, v);
		GL11.glVertex2f(x + w, y + h);
		GL11.glTexCoord2f(u, 0);
		GL11.glVertex2f(x + w, y);
		GL11.glEnd();
	}
}
