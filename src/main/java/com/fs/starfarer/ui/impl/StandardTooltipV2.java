/*
 * Builds a panel by stacking elements top down into an inner content panel anchored to its
 * top-left corner. Each add call builds labels or sub-panels and hands them to addElement, which
 * advances contentHeight and places the element at that depth. Grids and tables take two steps:
 * begin* records their settings, addToGrid or addRow collect entries, and addGrid or addTable lay
 * them out as one sub-panel and drop the collected entries. Without a scroller the outer panel
 * grows with its content; with one it keeps its size, clips drawing to itself and shifts the
 * content on wheel events.
 */
package com.fs.starfarer.ui.impl;

import com.fs.graphics.util.ClipUtil;
import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.ui.ActionListener;
import com.fs.starfarer.ui.BaseUIComponent;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.util.input.InputEvent;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A panel of text built from the top down: titles, paragraphs with highlighted parts, section
 * headings, grids of names and values, tables and buttons. Each element goes below the last,
 * after its padding. With a scroller, the content may run taller than the panel and the mouse
 * wheel moves it.
 */
public class StandardTooltipV2 extends UIPanel implements TooltipMakerAPI {
	public static final String PARA_FONT = "graphics/fonts/orbitron12condensed.fnt";
	public static final String TITLE_FONT = "graphics/fonts/orbitron20aa.fnt";
	public static final String SMALL_INSIGNIA_FONT = "graphics/fonts/insignia15LTaa.fnt";
	public static final String LARGE_INSIGNIA_FONT = "graphics/fonts/insignia21LTaa.fnt";
	/** The space between the panel's edges and its text. */
	public static final float MARGIN = 5f;

	/** One name and value of a grid, with their labels. */
	public static class GridEntry {
		public TextLabel nameLabel;
		public TextLabel valueLabel;
		int column, row;
	}

	/** A bar of colour with a line of text on it. */
	private static class Heading extends UIPanel {
		private Color background;

		Heading(Color background) {
			this.background = background;
		}

		protected void renderImpl(float alphaMult) {
			GraphicsPrimitives.fillPanel(getPosition(), background, alphaMult);
			super.renderImpl(alphaMult);
		}
	}

	/** The width the text is laid out to. */
	protected float width;
	private UIPanel content = new UIPanel();
	/**
	 * Depth from the content's top to the bottom of the last element, without the closing margin.
	 */
	private float contentHeight;
	private boolean withScroller;
	/**
	 * How far the content is pushed up, kept between zero and the overflow worked out in
	 * processInputImpl.
	 */
	private float scroll;
	private String paraFont = PARA_FONT;
	private String bulletPrefix;
	private ActionListener buttonListener;

	private float gridWidth, gridValueWidth, gridPad;
	private int gridColumns;
	private List<GridEntry> grid;

	private FactionAPI tableFaction;
	private float tableRowHeight;
	private List<Object> tableColumns;
	private List<Object[]> tableRows;

	/** A panel laid out to the width; it grows as elements are added. */
	public StandardTooltipV2(float width) {
		this.width = width;
		// The top-left anchor keeps the content at the panel's top edge as setSize grows the
		// panel, since Position recomputes the corner from the parent each time.
		add(content).inTL(0, 0);
		content.setSize(width, 0);
		setSize(width, 0);
	}

	/** A panel of the size whose content scrolls with the mouse wheel when it runs taller. */
	public StandardTooltipV2(float width, float height, boolean withScroller) {
		this(width);
		this.withScroller = withScroller;
		// With withScroller true, addElement and clear keep this size; with it false, the next
		// element resizes the panel to the content.
		setSize(width, height);
	}

	/** Who hears of the buttons added; their data is the data given to addButton. */
	public void setButtonListener(ActionListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	/** Takes everything out, to build the panel again. */
	public void clear() {
		content.clearChildren();
		contentHeight = 0;
		scroll = 0;
		content.getPosition().inTL(0, 0);
		bulletPrefix = null;
		paraFont = PARA_FONT;
		grid = null;
		tableColumns = null;
		content.setSize(width, 0);
		// A scrolling panel keeps its fixed size; otherwise the panel shrinks back to zero height.
		if (!withScroller) setSize(width, 0);
	}

	/** Puts the component below what is there, pad lower, x in from the left. */
	protected void addElement(BaseUIComponent element, float x, float pad) {
		contentHeight += pad;
		// Example: a contentHeight of 40, a pad of 10 and an element 14 high place the element 50
		// below the top. contentHeight becomes 64 and, without a scroller, the panel becomes 69
		// high.
		content.add(element).inTL(x, contentHeight);
		contentHeight += element.getHeight();
		content.setSize(width, contentHeight);
		if (!withScroller) setSize(width, contentHeight + MARGIN);
	}

	private TextLabel createPara(String text, String font, Color color) {
		// The bullet prefix becomes part of the label's text. The label wraps inside both margins,
		// and autoSize gives the height that addElement stacks by.
		TextLabel label = new TextLabel(bulletPrefix == null ? text : bulletPrefix + text, font, color, true);
		label.setAlignment(Alignment.LMID);
		label.setWrapWidth(width - MARGIN * 2);
		label.autoSize();
		return label;
	}

	/** The text with each %s replaced by the next of the highlights. */
	private static String format(String text, String[] highlights) {
		StringBuilder result = new StringBuilder();
		int from = 0, next = 0;
		for (int at = text.indexOf("%s"); at >= 0; at = text.indexOf("%s", from)) {
			// Placeholders beyond the highlights stay as %s, and spare highlights are ignored:
			// 'Costs %s of %s' with 5 and 10 becomes 'Costs 5 of 10'.
			result.append(text, from, at).append(next < highlights.length ? highlights[next++] : "%s");
			from = at + 2;
		}
		return result.append(text.substring(from)).toString();
	}

	public void setParaFontDefault() {
		paraFont = PARA_FONT;
	}

	public void setParaSmallInsignia() {
		paraFont = SMALL_INSIGNIA_FONT;
	}

	public void setParaInsigniaLarge() {
		paraFont = LARGE_INSIGNIA_FONT;
	}

	public void setBulletedListMode(String prefix) {
		bulletPrefix = prefix;
	}

	public void addTitle(String text, Color color) {
		TextLabel label = new TextLabel(text, TITLE_FONT, color, true);
		label.setAlignment(Alignment.LMID);
		label.setWrapWidth(width - MARGIN * 2);
		label.autoSize();
		addElement(label, MARGIN, MARGIN);
	}

	public LabelAPI addPara(String text, float pad) {
		return addPara(text, UiColors.TEXT_COLOR, pad);
	}

	public LabelAPI addPara(String text, Color color, float pad) {
		TextLabel label = createPara(text, paraFont, color);
		addElement(label, MARGIN, pad);
		return label;
	}

	public LabelAPI addPara(String text, float pad, Color highlight, String... highlights) {
		return addPara(text, pad, UiColors.TEXT_COLOR, highlight, highlights);
	}

	public LabelAPI addPara(String text, float pad, Color color, Color highlight, String... highlights) {
		// The highlights are put into the text here and then marked in it by setHighlights, in the
		// same order.
		TextLabel label = createPara(format(text, highlights), paraFont, color);
		label.setHighlightColor(highlight);
		label.setHighlights(highlights);
		addElement(label, MARGIN, pad);
		return label;
	}

	/** A bar across the panel in the background colour, with the text on it. */
	public void addSectionHeading(String text, Color textColor, Color background, Alignment alignment, float pad) {
		TextLabel label = new TextLabel(text, PARA_FONT, textColor, true);
		label.setAlignment(alignment);
		Heading heading = new Heading(background);
		// No wrap width is set, so the heading has one row per hard line. The bar is 4 taller than
		// the text, and the label sits 2 down and MARGIN in.
		heading.setSize(width, label.getHeightOfLines() + 4f);
		label.setSize(width - MARGIN * 2, label.getHeightOfLines());
		heading.add(label).inTL(MARGIN, 2f);
		addElement(heading, 0, pad);
	}

	public Button addButton(String text, Object data, Color base, Color dark, float width, float height, float pad) {
		// The button gets the listener held now, so a listener set later does not reach buttons
		// already added.
		Button button = new Button(text, data, buttonListener);
		button.setBaseColor(dark);
		button.setSize(width, height);
		addElement(button, MARGIN, pad);
		return button;
	}

	/**
	 * A grid of the stat's modifications, one row each: its value and what it is for. The getter
	 * gives each value's text and colour (null for the usual); showBase adds the base value first.
	 */
	public void addStatModGrid(float width, float valueWidth, float opad, float pad, MutableStat stat, boolean showBase, StatModValueGetter getter) {
		// Uses one value-then-name column. Rows run base value first, then flat, percent and
		// multiplier modifications, each in the order its collection gives.
		beginGridFlipped(width, 1, valueWidth, opad);
		int row = 0;
		if (showBase) {
			addToGrid(0, row++, "Base value", formatValue(stat.getBaseValue(), ""));
		}
		for (MutableStat.StatMod mod : stat.getFlatMods().values()) {
			String value = getter == null ? null : getter.getFlatValue(mod);
			row = addModRow(row, mod, value == null ? formatValue(mod.value, "+") : value, getter);
		}
		for (MutableStat.StatMod mod : stat.getPercentMods().values()) {
			String value = getter == null ? null : getter.getPercentValue(mod);
			row = addModRow(row, mod, value == null ? formatValue(mod.value, "+") + "%" : value, getter);
		}
		for (MutableStat.StatMod mod : stat.getMultMods().values()) {
			String value = getter == null ? null : getter.getMultValue(mod);
			row = addModRow(row, mod, value == null ? "×" + formatValue(mod.value, "") : value, getter);
		}
		addGrid(pad);
	}

	/** A grid of the bonus's modifications, as for a stat's. */
	public void addStatModGrid(float width, float valueWidth, float opad, float pad, com.fs.starfarer.api.combat.StatBonus bonus, StatModValueGetter getter) {
		addStatModGrid(width, valueWidth, opad, pad, bonus.getMods(), false, getter);
	}

	private int addModRow(int row, MutableStat.StatMod mod, String value, StatModValueGetter getter) {
		Color color = getter == null ? null : getter.getModColor(mod);
		GridEntry entry = addToGrid(0, row, mod.desc != null ? mod.desc : mod.source, value);
		if (color != null) entry.valueLabel.setColor(color);
		return row + 1;
	}

	private static String formatValue(float value, String plusSign) {
		String text = com.fs.starfarer.api.util.Misc.getRoundedValue(value);
		// Non-negative values get the prefix, so a flat 5 reads +5; negative values keep the
		// rounded text as it is.
		return value >= 0 ? plusSign + text : text;
	}

	/** Starts a grid of the columns across the width, each a value then its name. */
	public void beginGridFlipped(float width, int columns, float valueWidth, float pad) {
		grid = new ArrayList<GridEntry>();
		gridWidth = width;
		gridColumns = columns;
		gridValueWidth = valueWidth;
		gridPad = pad;
	}

	public GridEntry addToGrid(int column, int row, String name, String value) {
		return addToGrid(column, row, name, value, UiColors.highlightColor);
	}

	public GridEntry addToGrid(int column, int row, String name, String value, Color valueColor) {
		GridEntry entry = new GridEntry();
		entry.column = column;
		entry.row = row;
		entry.nameLabel = new TextLabel(name, PARA_FONT, UiColors.TEXT_COLOR, true);
		entry.nameLabel.setAlignment(Alignment.LMID);
		entry.valueLabel = new TextLabel(value, PARA_FONT, valueColor, true);
		entry.valueLabel.setAlignment(Alignment.RMID);
		// Requires a grid begun with beginGridFlipped; entries are only collected here and are
		// placed by addGrid.
		grid.add(entry);
		return entry;
	}

	/** Lays out the grid begun, pad below what is there. */
	public void addGrid(float pad) {
		float lineHeight = new TextLabel("", PARA_FONT).getHeightOfLines();
		// The grid width is capped at the panel width. For example, 300 wide with 2 columns gives
		// (300 - 10) / 2 = 145 per column.
		float columnWidth = (Math.min(gridWidth, width) - MARGIN * 2) / gridColumns;
		int rows = 0;
		for (GridEntry entry : grid) {
			// The row count is the highest row used plus one, so the panel height also covers
			// skipped rows.
			rows = Math.max(rows, entry.row + 1);
		}
		UIPanel panel = new UIPanel();
		panel.setSize(width, rows * lineHeight);
		for (GridEntry entry : grid) {
			entry.valueLabel.setSize(gridValueWidth, lineHeight);
			panel.add(entry.valueLabel).inTL(MARGIN + entry.column * columnWidth, entry.row * lineHeight);
			entry.nameLabel.setSize(columnWidth - gridValueWidth - MARGIN, lineHeight);
			// The name starts one MARGIN after the value box. With 145-wide columns and 50-wide
			// values, column 1's value sits at 150 and its name at 205, 90 wide.
			panel.add(entry.nameLabel).inTL(MARGIN + entry.column * columnWidth + gridValueWidth + MARGIN, entry.row * lineHeight);
		}
		addElement(panel, 0, pad);
		grid = null;
	}

	/** Drops the grid begun. */
	public void cancelGrid() {
		grid = null;
	}

	/** Starts a table in the faction's colours: each header is followed by its column's width. */
	public void beginTable(FactionAPI faction, float rowHeight, Object... headersAndWidths) {
		tableFaction = faction;
		tableRowHeight = rowHeight;
		tableColumns = new ArrayList<Object>();
		for (Object o : headersAndWidths) {
			tableColumns.add(o);
		}
		tableRows = new ArrayList<Object[]>();
	}

	/** A row of the table: an optional alignment, then a colour and a text for each column. */
	public void addRow(Object... data) {
		tableRows.add(data);
	}

	/**
	 * Lays out the table begun, pad below what is there; with no rows, the empty text shows
	 * instead. andMore rows left out are counted below it.
	 */
	public void addTable(String emptyText, int andMore, float pad) {
		Color base = tableFaction.getBaseUIColor();
		UIPanel panel = new UIPanel();
		int rows = tableRows.size();
		// The height allows one row for the headers above the data rows.
		panel.setSize(width, tableRowHeight * (rows + 1));
		float x = MARGIN;
		for (int i = 0; i < tableColumns.size(); i += 2) {
			// Headers and widths alternate, so i steps by 2 and each width is the element after
			// its header.
			float columnWidth = ((Number) tableColumns.get(i + 1)).floatValue();
			TextLabel header = new TextLabel((String) tableColumns.get(i), PARA_FONT, base, true);
			header.setSize(columnWidth, tableRowHeight);
			panel.add(header).inTL(x, 0);
			int row = 1;
			for (Object[] data : tableRows) {
				// A leading Alignment shifts a row's colour-and-text pairs by one. The pair for
				// header pair i then starts at first + i, so the second column of a row with an
				// alignment reads its colour at 3 and its text at 4.
				int first = data.length > 0 && data[0] instanceof Alignment ? 1 : 0;
				int at = first + i;
				// A row too short for this column adds no cell to it.
				if (at + 1 >= data.length) continue;
				TextLabel cell = new TextLabel((String) data[at + 1], PARA_FONT, (Color) data[at], true);
				// The alignment applies only to the first column's cell. Other cells and the
				// headers have none, so they are centred in their boxes.
				if (i == 0 && first == 1) cell.setAlignment((Alignment) data[0]);
				cell.setSize(columnWidth, tableRowHeight);
				panel.add(cell).inTL(x, row * tableRowHeight);
				row++;
			}
			x += columnWidth;
		}
		addElement(panel, 0, pad);
		// The empty text and the count of rows left out are ordinary grey paragraphs stacked below
		// the table.
		if (rows == 0) addPara(emptyText, UiColors.GRAY_COLOR, 3f);
		if (andMore > 0) addPara("... and " + andMore + " more", UiColors.GRAY_COLOR, 3f);
		tableColumns = null;
	}

	protected void processInputImpl(InputEventList events) {
		// Children see the events first, so a child that consumes a wheel event keeps it from
		// scrolling the panel.
		super.processInputImpl(events);
		if (!withScroller) return;
		for (InputEvent event : events) {
			if (event.isConsumed() || !event.isMouseScrollEvent() || !getPosition().contains(event.getX(), event.getY())) continue;
			// The overflow is how far the content plus a bottom margin runs past the panel: 500 of
			// content in a 300-high panel gives at most 205.
			float most = Math.max(0, contentHeight + MARGIN - getHeight());
			// A wheel value of -120 adds 30 to the scroll before clamping.
			scroll = Math.max(0, Math.min(most, scroll - event.getEventValue() * 0.25f));
			// A negative top offset raises the content by the scroll, which brings its lower part
			// into view.
			content.getPosition().inTL(0, -scroll);
			event.consume();
		}
	}

	protected void renderImpl(float alphaMult) {
		if (!withScroller) {
			super.renderImpl(alphaMult);
			return;
		}
		// Clipping to the panel's rectangle, with its corner and size cut to whole pixels, hides
		// content scrolled past either edge.
		ClipUtil.beginClip((int) getPosition().getX(), (int) getPosition().getY(), (int) getWidth(), (int) getHeight());
		super.renderImpl(alphaMult);
		ClipUtil.endClip();
	}
}
