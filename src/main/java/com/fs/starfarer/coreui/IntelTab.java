/*
 * The intel tab is laid out as a row of tag buttons, a list of intel items on the left, the sector
 * map at top right and the chosen item's description below the map. Selection and chosen tags are
 * kept in the engine's `IntelTabData`, so they outlast the tab. Every change goes through
 * `rebuild`, which builds the tag row, the list, the map link and the description again from
 * scratch. `actionPerformed` handles all buttons: list entries, tags, the Important toggle and the
 * item's own description buttons.
 */
package com.fs.starfarer.coreui;

import com.fs.graphics.Sprite;
import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin.ListInfoMode;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.comms.CommMessage;
import com.fs.starfarer.campaign.comms.IntelTabData;
import com.fs.starfarer.campaign.ui.OverlayPanel;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.ui.ActionListener;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.ButtonFactory;
import com.fs.starfarer.ui.ButtonRenderer;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.impl.StandardTooltipV2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The intel tab: buttons for the tags, the intel items with any tag chosen (all for none), sorted
 * by tier, each as its icon and its entry; the map, with a link to the chosen item's place; and
 * the chosen item's description, whose buttons may ask for confirmation first, with an Important
 * button for an item that has one.
 */
public class IntelTab extends UIPanel implements IntelUIAPI, ActionListener {
	private static final float LIST_WIDTH = 420;
	/** The least height of an item's entry; one with more lines is taller. */
	private static final float ENTRY_HEIGHT = 64;
	private static final String IMPORTANT = "important";

	/** An item's entry in the list: its icon and what it says of itself, lit when chosen. */
	private static class EntryPanel extends ButtonRenderer.GlowingPanel {
		private IntelInfoPlugin plugin;
		private Sprite icon;
		private boolean selected;
		private float height;

		/**
		 * The entry's text is 70 narrower than the list and starts at x 65, right of the 56-pixel
		 * icon centred at x 32.
		 */
		EntryPanel(IntelInfoPlugin plugin) {
			this.plugin = plugin;
			if (plugin.getIcon() != null) icon = new Sprite(plugin.getIcon());
			StandardTooltipV2 info = new StandardTooltipV2(LIST_WIDTH - 70);
			plugin.createIntelInfo(info, ListInfoMode.INTEL);
			add(info).inTL(65, 0);
			// An entry is at least 64 high, or its text height plus 5 if that is more.
			height = Math.max(ENTRY_HEIGHT, info.getHeight() + 5);
		}

		@Override
		protected void renderImpl(float alpha) {
			Color base = plugin.getFactionForUIColors() != null ? plugin.getFactionForUIColors().getBaseUIColor() : UiColors.TEXT_COLOR;
			// A chosen entry's fill has alpha 0.35; otherwise it is 0.1 plus up to 0.15 more with
			// glow, giving 0.25 at glow 1.
			float a = selected ? 0.35f : 0.1f + glowAmount * 0.15f;
			GraphicsPrimitives.fillPanel(getPosition(), new Color(base.getRed(), base.getGreen(), base.getBlue(), (int) (255 * a)), alpha);
			if (icon != null) {
				icon.setSize(56, 56);
				icon.setAlphaMult(alpha);
				icon.renderAtCenter(getPosition().getX() + 32, getPosition().getCenterY());
			}
			// New items get a 3-pixel highlight strip along their left edge.
			if (plugin.isNew()) {
				GraphicsPrimitives.fillRect(getPosition().getX(), getPosition().getY(), 3, getHeight(), UiColors.highlightColor, alpha);
			}
			super.renderImpl(alpha);
		}
	}

	private CampaignEngine engine;
	private IntelTabData data;
	private UIPanel tags = new UIPanel();
	private UIPanel list = new UIPanel();
	private IntelMapPanel map;
	private UIPanel details;

	/** The tab on the item, or the item a message tells of; else on the item chosen last. */
	public IntelTab(CoreUI coreUI, float width, float height, Object open) {
		engine = coreUI.getEngine();
		data = engine.getIntel();
		setSize(width, height);
		// A message opens the tab on the item it carries, if that data is an intel item.
		if (open instanceof CommMessage) open = ((CommMessage) open).getCustomData();
		// The selection is set before `rebuild`, so the list highlight and description show it.
		if (open instanceof IntelInfoPlugin) select((IntelInfoPlugin) open);
		tags.setSize(width, 30);
		add(tags).inTL(0, 0);
		list.setSize(LIST_WIDTH, height - 40);
		add(list).inTL(0, 40);
		// The map takes the width right of the list and 35% of the height.
		map = new IntelMapPanel(engine, width - LIST_WIDTH - 20, height * 0.35f);
		add(map).inTL(LIST_WIDTH + 20, 40);
		rebuild();
	}

	private void select(IntelInfoPlugin plugin) {
		data.setSelectedIntel(plugin);
		// Choosing nothing is allowed and clears the selection without a report.
		if (plugin != null) plugin.reportPlayerClickedOn();
	}

	/** The items the chosen tags let through, by tier, then sort string, then oldest first. */
	public List<IntelInfoPlugin> getShownItems() {
		List<IntelInfoPlugin> result = new ArrayList<IntelInfoPlugin>();
		for (IntelInfoPlugin plugin : engine.getIntelItems()) {
			// With no tag chosen every item shows; otherwise an item shows if it shares any tag
			// with the chosen set.
			if (data.getIntelTags().isEmpty() || !Collections.disjoint(data.getIntelTags(), plugin.getIntelTags(map))) result.add(plugin);
		}
		// The sort is stable, so items equal on tier and sort string keep the order the engine
		// lists them in. A null sort string sorts as "".
		Collections.sort(result, new Comparator<IntelInfoPlugin>() {
			public int compare(IntelInfoPlugin a, IntelInfoPlugin b) {
				int tier = a.getSortTier().compareTo(b.getSortTier());
				if (tier != 0) return tier;
				String sa = a.getSortString() == null ? "" : a.getSortString();
				String sb = b.getSortString() == null ? "" : b.getSortString();
				return sa.compareTo(sb);
			}
		});
		return result;
	}

	/** Builds the tag buttons, the list and the description again. */
	private void rebuild() {
		tags.clearChildren();
		Set<String> allTags = new LinkedHashSet<String>();
		for (IntelInfoPlugin plugin : engine.getIntelItems()) {
			allTags.addAll(plugin.getIntelTags(map));
		}
		// a chosen tag that no item carries any more stays, so that it can be unchosen
		allTags.addAll(data.getIntelTags());
		float x = 0;
		for (String tag : allTags) {
			Button button = new Button(tag, "tag:" + tag, this);
			// Width grows with the tag's length: a 5-letter tag gets 5 × 12 + 16 = 76.
			button.setSize(tag.length() * 12 + 16, 26);
			button.setChecked(data.getIntelTags().contains(tag));
			tags.add(button).inTL(x, 0);
			x += button.getWidth() + 5;
		}
		list.clearChildren();
		float y = 0;
		for (IntelInfoPlugin plugin : getShownItems()) {
			EntryPanel entry = new EntryPanel(plugin);
			// The selection is compared by identity with the stored plugin.
			entry.selected = plugin == data.getSelectedIntel();
			Button button = ButtonFactory.createCustomButton(entry, this);
			// The plugin rides on the button as custom data; `actionPerformed` uses this to tell
			// entry presses from other buttons.
			button.setCustomData(plugin);
			button.setSize(LIST_WIDTH, entry.height);
			list.add(button).inTL(0, y);
			y += entry.height + 5;
		}
		remove(details);
		IntelInfoPlugin selected = data.getSelectedIntel();
		// The link is updated even with nothing selected, which clears it.
		map.showLinkTo(selected == null ? null : selected.getMapLocation(map));
		if (selected == null) return;
		float width = getWidth() - LIST_WIDTH - 20;
		// The description gets what is left below the map, less 80 for margins and the tag line.
		// The `details` panel is 20 taller to fit the tag line above it.
		float height = getHeight() - map.getHeight() - 80;
		details = new UIPanel();
		details.setSize(width, height + 20);
		UIPanel description;
		// An item with a large description draws on its own panel; otherwise it gets a scrolling
		// tooltip with an optional title and small description. Both send their buttons back here.
		if (selected.hasLargeDescription()) {
			IntelDescriptionPanel panel = new IntelDescriptionPanel(width, height, this);
			selected.createLargeDescription(panel, width, height);
			description = panel;
		} else {
			StandardTooltipV2 info = new StandardTooltipV2(width, height, true);
			info.setButtonListener(this);
			if (selected.getSmallDescriptionTitle() != null) info.addTitle(selected.getSmallDescriptionTitle(), UiColors.TEXT_COLOR);
			if (selected.hasSmallDescription()) selected.createSmallDescription(info, width, height);
			description = info;
		}
		TextLabel tagLine = new TextLabel("Tags: " + selected.getIntelTags(map), "graphics/fonts/orbitron12condensed.fnt", UiColors.GRAY_COLOR, true);
		tagLine.setAlignment(Alignment.LMID);
		tagLine.setSize(width, 15);
		details.add(tagLine).inTL(0, 0);
		if (selected.hasImportantButton()) {
			Button important = new Button("Important", IMPORTANT, this);
			important.setSize(120, 18);
			important.setChecked(selected.isImportant());
			details.add(important).inTR(0, 0);
		}
		details.add(description).inTL(0, 20);
		// Placed 15 below the map, whose top is at 40.
		add(details).inTL(LIST_WIDTH + 20, map.getHeight() + 55);
	}

	/**
	 * Any item's update rebuilds the whole tab, not just that item's parts.
	 */
	public void updateUIForItem(IntelInfoPlugin plugin) {
		rebuild();
	}

	public void actionPerformed(Object buttonData, Object source) {
		// Entry buttons are checked first, by their custom data, so their button data can be
		// anything.
		if (source instanceof Button && ((Button) source).getCustomData() instanceof IntelInfoPlugin) {
			select((IntelInfoPlugin) ((Button) source).getCustomData());
			rebuild();
			return;
		}
		if (buttonData instanceof String && ((String) buttonData).startsWith("tag:")) {
			String tag = ((String) buttonData).substring(4);
			// `remove` returns false when the tag was not chosen, and then it is added: each press
			// toggles the tag.
			if (!data.getIntelTags().remove(tag)) data.getIntelTags().add(tag);
			rebuild();
			return;
		}
		IntelInfoPlugin selected = data.getSelectedIntel();
		// All remaining buttons belong to the chosen item's description, so nothing is done
		// without one.
		if (selected == null) return;
		// Compared by identity: only the Important button, which carries this very constant,
		// matches.
		if (buttonData == IMPORTANT) {
			// Turning Important on is always allowed; turning it off only if the item permits. The
			// rebuild resets the checkbox to the real state either way.
			if (!selected.isImportant() || selected.canTurnImportantOff()) selected.setImportant(!selected.isImportant());
			rebuild();
			return;
		}
		if (selected.doesButtonHaveConfirmDialog(buttonData)) {
			// The prompt calls back to the item itself on confirm or cancel.
			new OverlayPanel(new ConfirmPrompt(selected, buttonData, this), this);
		} else {
			selected.buttonPressConfirmed(buttonData, this);
		}
	}
}
