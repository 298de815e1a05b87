// Stand-in for the engine library's text view (com.fs.graphics.text), which no registry serves.
package com.fs.graphics.text;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of text in a font, wrapped at the max width less the padding on both sides and drawn
 * from its top-left corner, in white. Lines are one line height apart plus spacing times that.
 * With auto size the view grows to hold all its lines; without, lines that would pass the max
 * height are left out. The lines are laid out (with AWT) when the view is drawn.
 */
public class View {
	private FontData font;
	private String text;
	private float maxWidth = Float.MAX_VALUE, maxHeight = Float.MAX_VALUE;
	private boolean autoSize = true;
	private int padding;
	private float spacing;
	private float opacity = 1f;
	private List<TextLabel> lines;

	/** The text in the font read from fontPath by FontLoader. */
	public View(String fontPath, String text) {
		this.font = FontLoader.getFont(fontPath);
		setText(text);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		lines = null;
	}

	public void setMaxSize(float maxWidth, float maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		lines = null;
	}

	public void setAutoSize(boolean autoSize) {
		this.autoSize = autoSize;
	}

	/** Pixels between the view's edges and the text. */
	public void setPadding(int padding) {
		this.padding = padding;
		lines = null;
	}

	/** The gap between lines, as a fraction of the line height. */
	public void setSpacing(float spacing) {
		this.spacing = spacing;
	}

	/** 0..1. */
	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	/** Draws with the view's top-left corner at x, y. */
	public void render(float x, float y) {
		if (lines == null) layOut();
		float lineHeight = font.getLineHeight();
		float bottomLimit = y - maxHeight + padding;
		float top = y - padding;
		for (TextLabel line : lines) {
			float bottom = top - lineHeight;
			if (!autoSize && bottom < bottomLimit) break;
			line.setOpacity(opacity);
			line.renderBottomLeft(x + padding, bottom);
			top = bottom - spacing * lineHeight;
		}
	}

	/** Breaks the text into lines at newlines and, by words, at the usable width. */
	private void layOut() {
		float width = maxWidth - 2 * padding;
		lines = new ArrayList<TextLabel>();
		for (String paragraph : text.split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.split(" ")) {
				String longer = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && font.measure(longer) > width) {
					addLine(line.toString());
					line.setLength(0);
					line.append(word);
				} else {
					line.setLength(0);
					line.append(longer);
				}
			}
			addLine(line.toString());
		}
	}

	private void addLine(String s) {
		TextLabel label = new TextLabel(font);
		label.setShadow(false);
		label.setText(s);
		lines.add(label);
	}
}
