/*
 * Draws text as rows of coloured runs. layout marks which characters fall in a highlight, wrap
 * splits the text at newlines and, when a wrap width is set, at spaces, and pieces turns each row
 * into graphics labels placed side by side. The rows are cached in lines and rebuilt lazily by
 * autoSize, getHeightOfLines or renderImpl. Every setter that changes the characters, their
 * colours or the breaks sets lines to null to force that rebuild; alignment and the additive
 * colour are applied only while drawing.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Text in the UI, drawn centred in its position unless aligned otherwise. Given a width to wrap
 * at, it breaks into lines between words; parts of it may show in a highlight colour.
 */
public class TextLabel extends BaseUIComponent implements LabelAPI {
	public static final String DEFAULT_FONT = "graphics/fonts/orbitron20aa.fnt";

	/** One run of text of one colour on a line, drawn from x in from the line's start. */
	private static class Piece {
		com.fs.graphics.text.TextLabel label;
		float x;
		boolean highlight;
	}

	private String font;
	private String text;
	private Color color = UiColors.TEXT_COLOR;
	private Color highlightColor = UiColors.highlightColor;
	private Color additiveColor;
	private boolean shadow = true;
	private Alignment alignment;
	private float wrapWidth;
	private List<String> highlights = new ArrayList<String>();
	private boolean highlightLast;
	private List<List<Piece>> lines;

	public TextLabel(String text, String font) {
		this.text = text == null ? "" : text;
		this.font = font;
	}

	/** Text in the colour; shadow puts a dark copy under it. */
	public TextLabel(String text, String font, Color color, boolean shadow) {
		this(text, font);
		this.color = color;
		this.shadow = shadow;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		lines = null;
	}

	public void setColor(Color color) {
		this.color = color;
		// Colours are baked into each piece's label when it is built, so a new colour needs a
		// rebuild.
		lines = null;
	}

	public void setHighlightColor(Color color) {
		highlightColor = color;
		lines = null;
	}

	/** Shows each part, where the text holds it first after the one before, in the highlight colour. */
	public void setHighlights(String... parts) {
		highlights.clear();
		for (String part : parts) {
			if (part != null) highlights.add(part);
		}
		highlightLast = false;
		lines = null;
	}

	public void highlightLast(String part) {
		highlights.clear();
		highlights.add(part);
		highlightLast = true;
		lines = null;
	}

	/** A colour added over the text, to brighten it; null for none. */
	public void setAdditiveColor(Color additiveColor) {
		this.additiveColor = additiveColor;
	}

	/** Draws the lines from the left, middle or right of the position, from its top down. */
	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	/** Breaks the text into lines no wider than the width, between words. */
	public void setWrapWidth(float wrapWidth) {
		this.wrapWidth = wrapWidth;
		lines = null;
	}

	/** Sizes the label to its text: the widest line, and the lines' height. */
	public void autoSize() {
		layout();
		float width = 0;
		for (List<Piece> line : lines) {
			width = Math.max(width, lineWidth(line));
		}
		setSize(width, lines.size() * lineHeight());
	}

	/** The height of the text's lines, as wrapped. */
	public float getHeightOfLines() {
		layout();
		return lines.size() * lineHeight();
	}

	private float lineHeight() {
		// Measured from an empty label in the font, so every row counts as the same height
		// whatever its text.
		return new com.fs.graphics.text.TextLabel("", font).getHeight();
	}

	private static float lineWidth(List<Piece> line) {
		// An empty row, such as empty text or a blank line yields, is zero wide.
		if (line.isEmpty()) return 0;
		Piece last = line.get(line.size() - 1);
		return last.x + last.label.getWidth();
	}

	/** Splits the text into lines and each line into runs of the plain and highlight colours. */
	private void layout() {
		if (lines != null) return;
		boolean[] lit = new boolean[text.length()];
		int from = 0;
		for (String part : highlights) {
			// Parts are searched in the given order, each from the end of the previous match. For
			// example, 'Costs 5 of 10' with parts '5' and '10' lights index 6 and indexes 11 to
			// 12. A part that is not found is skipped and leaves the search point where it was.
			int at = highlightLast ? text.lastIndexOf(part) : text.indexOf(part, from);
			if (at < 0) continue;
			mark(lit, at, part.length());
			from = at + part.length();
		}
		lines = new ArrayList<List<Piece>>();
		for (String[] line : wrap()) {
			// Each row carries its start index in the text, so pieces can look up the lit flags of
			// its characters.
			lines.add(pieces(line[0], Integer.parseInt(line[1]), lit));
		}
	}

	private static void mark(boolean[] lit, int at, int length) {
		for (int i = at; i < at + length; i++) {
			lit[i] = true;
		}
	}

	/** The lines, each with where it starts in the text. */
	private List<String[]> wrap() {
		List<String[]> result = new ArrayList<String[]>();
		com.fs.graphics.text.TextLabel measure = new com.fs.graphics.text.TextLabel("", font);
		int start = 0;
		// The bound includes text.length(), so empty text still yields one empty row, and a
		// trailing newline adds one more.
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) end = text.length();
			int lineStart = start;
			// A wrap width of zero or less leaves each hard line whole.
			while (wrapWidth > 0 && lineStart < end) {
				int cut = end;
				measure.setText(text.substring(lineStart, cut));
				// Steps the cut back to earlier spaces until the head of the line fits. If no
				// space lies after the row's start, the row is emitted too wide. For 'aa bb cc'
				// where only 'aa bb' fits, the cut falls at 5, 'aa bb' is emitted, and the next
				// row starts at 6, past the space.
				while (measure.getWidth() > wrapWidth) {
					int space = text.lastIndexOf(' ', cut - 1);
					if (space <= lineStart) break;
					cut = space;
					measure.setText(text.substring(lineStart, cut));
				}
				// The rest of the hard line fits, so it is left for the final add below.
				if (cut == end) break;
				result.add(new String[] {text.substring(lineStart, cut), "" + lineStart});
				lineStart = cut + 1;
			}
			result.add(new String[] {text.substring(lineStart, end), "" + lineStart});
			start = end + 1;
		}
		return result;
	}

	private List<Piece> pieces(String line, int offset, boolean[] lit) {
		List<Piece> result = new ArrayList<Piece>();
		float x = 0;
		int i = 0;
		while (i < line.length()) {
			boolean highlight = lit[offset + i];
			// The run extends while the lit flag stays the same, so each piece has one colour.
			int j = i;
			while (j < line.length() && lit[offset + j] == highlight) j++;
			Piece piece = new Piece();
			piece.label = new com.fs.graphics.text.TextLabel(line.substring(i, j), font);
			piece.label.setShadow(shadow);
			piece.label.setColor(highlight ? highlightColor : color);
			piece.highlight = highlight;
			piece.x = x;
			x += piece.label.getWidth();
			result.add(piece);
			i = j;
		}
		return result;
	}

	protected void advanceImpl(float amount) {
	}

	protected void processInputImpl(InputEventList events) {
	}

	protected void renderImpl(float alphaMult) {
		layout();
		Position p = getPosition();
		float height = lineHeight();
		// Unaligned text is centred as a block on the position's middle; any alignment hangs the
		// rows from the position's top edge.
		float top = alignment == null ? p.getCenterY() + lines.size() * height / 2f : p.getY() + p.getHeight();
		for (List<Piece> line : lines) {
			float width = lineWidth(line);
			float x = p.getX();
			// Only MID and RMID move a row; other alignments draw it from the position's left
			// edge.
			if (alignment == null || alignment == Alignment.MID) x = p.getCenterX() - width / 2f;
			if (alignment == Alignment.RMID) x = p.getX() + p.getWidth() - width;
			for (Piece piece : line) {
				piece.label.setOpacity(alphaMult);
				piece.label.renderBottomLeft(x + piece.x, top - height);
				if (additiveColor != null) {
					// The second pass draws the run again in the additive colour. The piece's own
					// colour is then put back, because the same label is drawn on every frame.
					piece.label.setColor(additiveColor);
					piece.label.renderBottomLeft(x + piece.x, top - height);
					piece.label.setColor(piece.highlight ? highlightColor : color);
				}
			}
			top -= height;
		}
	}
}
