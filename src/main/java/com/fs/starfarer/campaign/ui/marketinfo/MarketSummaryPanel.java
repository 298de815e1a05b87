/*
 * Shows two stat buttons for a market: net credits per month at the top and hazard rating at the
 * bottom, coloured from the market's faction. All of the content is built in sizeChanged, which
 * clears and rebuilds the children, so the figures are those read at the last resize.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.DebugFlags;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.campaign.command.MarketTooltipFactory;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.impl.StandardTooltipV2Expandable;
import com.fs.starfarer.util.input.InputEventList;

import java.awt.Color;

public class MarketSummaryPanel extends UIPanel {

	private MarketAPI market;
	
	private MarketSummaryHost host;
	
	protected Faction faction;
	protected Color color, dark, grid, bright;
	
	public MarketSummaryPanel(MarketAPI city, MarketSummaryHost host) {
		this.market = city;
		this.host = host;
		
		// Cast to Faction so the UI colour getters can be used.
		faction = (Faction) city.getFaction();
		color = faction.getBaseUIColor();
		dark = faction.getDarkUIColor();
		grid = faction.getGridUIColor();
		bright = faction.getBrightUIColor();
	}
	
	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
		
		// Clearing first keeps each resize from stacking a new pair of buttons on the old ones.
		clearChildren();

		float spacer = 3f;
		float rowWidth = (int)((width - spacer)/2);
		float rowHeight = 20f;
		
		int income = (int) market.getIndustryIncome();
		int upkeep = (int) market.getIndustryUpkeep();
		
		income = (int) market.getNetIncome();
		Color c = bright;
		// Income below zero is drawn in the negative colour; zero and above use the bright faction
		// colour.
		if (income < 0) c = UiColors.NEGATIVE_COLOR;
		Button incomeButton = StatButtonFactory.createButton("Credits/month", Misc.getWithDGS(income), color, c);
		// Each button is 15 + 3 + 24 = 42 px tall.
		incomeButton.setSize(width, 15f + spacer + 24f);
		add(incomeButton).inTL(0, 0);
		
		// The hazard value is shown as a percentage, so 1.25 becomes "125%".
		int hazardPercent = (int) (market.getHazardValue() * 100);
		Button hazardButton = StatButtonFactory.createButton("Hazard rating", hazardPercent + "%", color, bright);
		hazardButton.setSize(width, 15f + spacer + 24f);
		add(hazardButton).inBL(0, 0);
		
		if (!DebugFlags.COLONY_DEBUG && !market.isPlayerOwned()) {
			// Unless the market is player-owned or the colony debug flag is on, the income button
			// is made fully transparent. It is still added and still gets its tooltip.
			incomeButton.setOpacity(0f);
		}
		
		StandardTooltipV2Expandable.addTooltipLeft(incomeButton, MarketTooltipFactory.createIncomeTooltip(market));
		StandardTooltipV2Expandable.addTooltipLeft(hazardButton, MarketTooltipFactory.createHazardTooltip(market));
	}
	
	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
	}

	@Override
	protected void processInputImpl(InputEventList events) {
		super.processInputImpl(events);

	}
	
	@Override
	protected void renderImpl(float alpha) {
		super.renderImpl(alpha);

	}
}
