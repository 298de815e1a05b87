/*
 * Lays out the player fleet in a grid of member cards, then a line of cargo, crew and fuel totals,
 * then a grid of the cargo's sorted stacks. Everything is built once in the constructor from the
 * fleet's state at that moment; it does not update later.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.ui.fleet.FleetMemberView;
import com.fs.starfarer.campaign.ui.trade.CargoItemStack;
import com.fs.starfarer.campaign.ui.trade.TradeItemRenderer;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;

import java.awt.Color;

/**
 * The fleet tab: a card for each ship of the player's fleet, with its deployment cost and status,
 * and the fleet's cargo below, its stacks sorted as a cargo screen sorts them.
 */
public class FleetTab extends UIPanel {
	private static final float CARD_WIDTH = 220, CARD_HEIGHT = 170;
	private static final float STACK_SIZE = 110;

	/** One stack of the cargo: a special item's picture, or the stack's kind, with its name and size. */
	private static class CargoStackView extends UIPanel {
		private CargoItemStack stack;
		private TradeItemRenderer renderer;

		CargoStackView(CargoItemStack stack) {
			this.stack = stack;
			// Only special items get a picture; other stacks show just their name and size.
			if (stack.getType() == CargoItemType.SPECIAL) renderer = new TradeItemRenderer(stack);
			setSize(STACK_SIZE, STACK_SIZE);
			TextLabel name = new TextLabel(stack.getDisplayName(), "graphics/fonts/orbitron12condensed.fnt", UiColors.TEXT_COLOR, true);
			name.setWrapWidth(STACK_SIZE - 6);
			name.setSize(STACK_SIZE - 6, 30);
			add(name).inTL(3, 3);
			// The size is cut to a whole number, so 2.7 shows as "2".
			TextLabel size = new TextLabel("" + (int) stack.getSize(), "graphics/fonts/orbitron12condensed.fnt", UiColors.highlightColor, true);
			size.setAlignment(Alignment.RMID);
			size.setSize(STACK_SIZE - 6, 16);
			add(size).inBL(3, 3);
		}

		@Override
		protected void renderImpl(float alphaMult) {
			GraphicsPrimitives.fillPanel(getPosition(), new Color(10, 30, 50, 220), alphaMult);
			if (renderer != null) {
				// The picture sits 10 in from the sides, 20 up from the bottom and clear of the
				// 30-high name at the top.
				renderer.render(getPosition().getX() + 10, getPosition().getY() + 20, STACK_SIZE - 20, STACK_SIZE - 50, alphaMult, 0f);
			}
			GraphicsPrimitives.drawDoubleBorder(getPosition().getX(), getPosition().getY(), getWidth(), getHeight(), alphaMult, UiColors.LINE_COLOR);
			super.renderImpl(alphaMult);
		}
	}

	public FleetTab(CoreUI coreUI, float width, float height) {
		setSize(width, height);
		CampaignFleet fleet = coreUI.getEngine().getPlayerFleet();
		float x = 0, y = 0;
		for (FleetMember member : fleet.getMembers()) {
			FleetMemberView view = new FleetMemberView(member, fleet.getFleetData());
			// Carriers show their fighters on the card.
			if (member.isCarrier()) view.setShowFighters(true);
			view.setSize(CARD_WIDTH, CARD_HEIGHT);
			add(view).inTL(x, y);
			x += CARD_WIDTH + 10;
			// A row wraps when the next card would pass the tab's width. At width 700, cards sit
			// at x 0, 230 and 460; the next x is 690, and 690 + 220 > 700 starts a new row.
			if (x + CARD_WIDTH > width) {
				x = 0;
				y += CARD_HEIGHT + 10;
			}
		}
		// The cargo section starts a card height plus 20 below the last row's top.
		y += CARD_HEIGHT + 20;
		CargoData cargo = fleet.getCargo();
		// All figures are cut to whole numbers.
		TextLabel title = new TextLabel("Cargo: " + (int) cargo.getSpaceUsed() + " / " + (int) cargo.getMaxCapacity()
				+ "   Crew: " + (int) cargo.getTotalCrew() + " / " + (int) cargo.getMaxPersonnel() + "   Fuel: " + (int) cargo.getFuel(),
				TextLabel.DEFAULT_FONT, UiColors.TEXT_COLOR, true);
		title.setAlignment(Alignment.LMID);
		title.setSize(width, 24);
		add(title).inTL(0, y);
		y += 30;
		x = 0;
		// Stacks wrap the same way as the cards, with 5-pixel gaps.
		for (CargoItemStack stack : cargo.getSortedStacks(null, null)) {
			add(new CargoStackView(stack)).inTL(x, y);
			x += STACK_SIZE + 5;
			if (x + STACK_SIZE > width) {
				x = 0;
				y += STACK_SIZE + 5;
			}
		}
	}
}
