// Stand-in for the engine library's font data (com.fs.graphics.text), which no registry serves.
package com.fs.graphics.text;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * A bitmap font's description: its size and line height, read by FontLoader. The stand-in
 * draws the text with a standard AWT sans-serif font of that size, made only when text is drawn.
 */
public class FontData {
	private final int size;
	private final float lineHeight;
	private Font awtFont;

	FontData(int size, float lineHeight) {
		this.size = size;
		this.lineHeight = lineHeight;
	}

	/** The distance between the baselines of two lines, in pixels. */
	public float getLineHeight() {
		return lineHeight;
	}

	private Font awtFont() {
		if (awtFont == null) awtFont = new Font(Font.SANS_SERIF, Font.PLAIN, size);
		return awtFont;
	}

	private FontMetrics metrics() {
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		try {
			return g.getFontMetrics(awtFont());
		} finally {
			g.dispose();
		}
	}

	/** The width of the text in pixels (uses AWT). */
	float measure(String text) {
		return metrics().stringWidth(text);
	}

	/**
	 * The text in white on a clear image at least one line high, its baseline placed so the line
	 * is centred vertically (uses AWT).
	 */
	BufferedImage rasterise(String text) {
		FontMetrics fm = metrics();
		int w = Math.max(1, fm.stringWidth(text));
		int textHeight = fm.getAscent() + fm.getDescent();
		int h = Math.max((int) Math.ceil(lineHeight), textHeight);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		if (!text.isEmpty()) {
			Graphics2D g = image.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setFont(awtFont());
			g.setColor(Color.white);
			g.drawString(text, 0, (h - textHeight) / 2 + fm.getAscent());
			g.dispose();
		}
		return image;
	}
}
