/*
 * Lists every market in the economy as a block: the name with the market tooltip, a row of stat
 * labels with tooltips, a summary panel at the top right and a commodity table. Player-owned
 * markets come first. Each block's height depends on its commodity count, and `addMarket` returns
 * where the next block starts. The table's contents are filled later through `createPanelContent`,
 * since this tab is the panel host.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.command.MarketTooltipFactory;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.ui.HostedPanel;
import com.fs.starfarer.campaign.ui.PanelHost;
import com.fs.starfarer.campaign.ui.marketinfo.CommodityTooltipFactory;
import com.fs.starfarer.campaign.ui.marketinfo.GlowingLabel;
import com.fs.starfarer.campaign.ui.marketinfo.MarketInfoPanel;
import com.fs.starfarer.campaign.ui.marketinfo.MarketSummaryHost;
import com.fs.starfarer.campaign.ui.marketinfo.MarketSummaryPanel;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;

import java.awt.Color;

/**
 * The outposts tab: a block for each market of the sector, the player's first. Its name (the
 * market's tooltip), size, hazard and accessibility lines (their tooltips), the summary of its
 * income and hazard rating, and a row for each of its commodities: the flow, supply and demand,
 * each with its tooltip.
 */
public class OutpostsTab extends UIPanel implements MarketSummaryHost, PanelHost {
	private static final String FONT = "graphics/fonts/orbitron12condensed.fnt";
	private static final float ROW_HEIGHT = 22;

	public OutpostsTab(CoreUI coreUI, float width, float height) {
		setSize(width, height);
		float y = 0;
		// Two passes put player-owned markets first while keeping the economy's order within each
		// group.
		for (Market market : coreUI.getEngine().getEconomy().getMarkets()) {
			if (!market.isPlayerOwned()) continue;
			y = addMarket(market, y, width);
		}
		for (Market market : coreUI.getEngine().getEconomy().getMarkets()) {
			if (market.isPlayerOwned()) continue;
			y = addMarket(market, y, width);
		}
	}

	private float addMarket(Market market, float y, float width) {
		TextLabel name = new TextLabel(market.getName() + " (" + market.getFaction().getDisplayName() + ")", TextLabel.DEFAULT_FONT, market.getFaction().getBaseUIColor(), true);
		name.autoSize();
		Button nameButton = GlowingLabel.wrap(name);
		StandardTooltipV2Expandable.addTooltipLeft(nameButton, MarketTooltipFactory.createMarketTooltip(market, null));
		add(nameButton).inTL(0, y);
		float x = 0;
		x = addStatLabel("Size " + market.getSize(), MarketTooltipFactory.createColonySizeTooltip(market), x, y + 30);
		// The effective accessibility from a base of 0, as a rounded percentage: 0.654 shows as
		// 65%.
		x = addStatLabel("Accessibility " + Math.round(market.getAccessibilityMod().computeEffective(0) * 100) + "%", MarketTooltipFactory.createAccessibilityTooltip(market), x, y + 30);
		x = addStatLabel("Details", MarketTooltipFactory.createDetailsTooltip(market), x, y + 30);
		addStatLabel("Stats", MarketTooltipFactory.createStatsTooltip(market), x, y + 30);
		MarketSummaryPanel summary = new MarketSummaryPanel(market, this);
		summary.setSize(220, 90);
		add(summary).inTR(0, y);
		// One row more than the commodity count, to hold the header.
		int rows = market.getCommoditiesCopy().size() + 1;
		MarketInfoPanel info = new MarketInfoPanel(this, market);
		// The table leaves 240 on the right for the 220-wide summary.
		info.setSize(width - 240, rows * ROW_HEIGHT);
		add(info).inTL(0, y + 55);
		// The next block starts after the 55 of heading, the table (at least 40 high) and a 25
		// gap. Five commodities give 6 × 22 = 132, so the next y is y + 212.
		return y + 55 + Math.max(rows * ROW_HEIGHT, 40) + 25;
	}

	private float addStatLabel(String text, StandardTooltipV2Expandable tooltip, float x, float y) {
		TextLabel label = new TextLabel(text, FONT, UiColors.TEXT_COLOR, true);
		label.autoSize();
		Button button = GlowingLabel.wrap(label);
		StandardTooltipV2Expandable.addTooltipLeft(button, tooltip);
		add(button).inTL(x, y);
		// Labels run left to right, each 25 past the end of the one before.
		return x + label.getWidth() + 25;
	}

	/** Fills a market's info panel: a header, then each commodity's flow, supply and demand. */
	public void createPanelContent(HostedPanel panel, Object data) {
		// The data must be a `Market`; anything else fails the cast.
		Market market = (Market) data;
		float width = panel.getWidth();
		// Columns take 40%, 20%, 20% and 20% of the panel's width.
		addCell(panel, "Commodity", 0, 0, width * 0.4f, UiColors.GRAY_COLOR, null);
		addCell(panel, "Supply", width * 0.4f, 0, width * 0.2f, UiColors.GRAY_COLOR, null);
		addCell(panel, "Demand", width * 0.6f, 0, width * 0.2f, UiColors.GRAY_COLOR, null);
		addCell(panel, "Available", width * 0.8f, 0, width * 0.2f, UiColors.GRAY_COLOR, null);
		float y = ROW_HEIGHT;
		for (CommodityOnMarketAPI curr : market.getCommoditiesCopy()) {
			addCell(panel, curr.getCommodity().getName(), 0, y, width * 0.4f, UiColors.TEXT_COLOR, CommodityTooltipFactory.createFlowTooltip(curr));
			addCell(panel, "" + curr.getMaxSupply(), width * 0.4f, y, width * 0.2f, UiColors.highlightColor,
					MarketTooltipFactory.createCommodityTooltip(market, curr, MarketInfoPanel.CommodityOption.SUPPLY));
			addCell(panel, "" + curr.getMaxDemand(), width * 0.6f, y, width * 0.2f, UiColors.highlightColor,
					MarketTooltipFactory.createCommodityTooltip(market, curr, MarketInfoPanel.CommodityOption.DEMAND));
			addCell(panel, "" + curr.getAvailable(), width * 0.8f, y, width * 0.2f,
					curr.getAvailable() < curr.getMaxDemand() ? UiColors.NEGATIVE_COLOR : UiColors.highlightColor, null);
			y += ROW_HEIGHT;
		}
	}

	private static void addCell(UIPanel panel, String text, float x, float y, float width, Color color, StandardTooltipV2Expandable tooltip) {
		TextLabel label = new TextLabel(text, FONT, color, true);
		label.setAlignment(Alignment.LMID);
		label.setSize(width, ROW_HEIGHT);
		// Cells without a tooltip stay plain labels; the others are wrapped in a glowing button
		// carrying the tooltip.
		if (tooltip == null) {
			panel.add(label).inTL(x, y);
			return;
		}
		Button button = GlowingLabel.wrap(label);
		StandardTooltipV2Expandable.addTooltipLeft(button, tooltip);
		panel.add(button).inTL(x, y);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		GraphicsPrimitives.fillPanel(getPosition(), new Color(0, 10, 20, 120), alphaMult);
		super.renderImpl(alphaMult);
	}
}
