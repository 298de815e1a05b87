/*
 * Shows one fleet member as a button, with its deployment cost in the top-right corner, a status
 * overlay and, for the flagship, a star icon. Each advance calls updateRankIcon. That method picks
 * a status message for the overlay and creates or drops the flagship sprite, which renderImpl then
 * draws over the children. sizeChanged keeps the button the same size as the panel and rebuilds
 * the fighter bay view while one is active. notifyOrphaned detaches the view from its parent and
 * sets the flag that isExpired reports.
 */
package com.fs.starfarer.campaign.ui.fleet;

import com.fs.graphics.Sprite;
import com.fs.graphics.TextureLoader;
import com.fs.starfarer.UiColors;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.campaign.util.CollectionItemView;
import com.fs.starfarer.coreui.FleetMemberButtonRenderer;
import com.fs.starfarer.coreui.refit.auto.FighterBaysView;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.ActionListener;
import com.fs.starfarer.ui.Button;
import com.fs.starfarer.ui.ButtonFactory;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.UiComponent;

import java.awt.Color;

public class FleetMemberView extends UIPanel implements ActionListener, CollectionItemView {

	private final FleetMember member;
	
	private Button button;
	private Sprite flagshipIcon = null;
	private TextLabel fpCost;
	private FleetMemberOverlay overlay;
	private boolean showRank = true;
	
	private boolean expired = false;
	
	public FleetMemberView(FleetMember member, FleetData data) {
		this.member = member;
		
		// The view is passed in as the button's action listener, but actionPerformed is empty, so
		// a click does nothing here.
		button = ButtonFactory.createFleetMemberButton(member, this);
		
		add(button).inBL(0, 0);
		
		// The overlay is centred at 1000 by 1000. It is advanced once with zero time so it has
		// stepped before the first frame.
		overlay = new FleetMemberOverlay(this, data);
		add(overlay).setSize(1000, 1000).inMid();
		overlay.advance(0f);
		
		// The deployment cost is cut to a whole number before it is shown, so 12.7 shows as "12".
		fpCost = new TextLabel(
				(int)member.getDeploymentPointsCost() + "", 
				"graphics/fonts/insignia21LTaa.fnt", UiColors.DEPLOYMENT_COST, true);
		fpCost.autoSize();
		add(fpCost).inTR(4f, 0);
		
		// The highlight fades in and out in 0.01 seconds. Its brightness also drives the extra
		// additive pass on the flagship icon in renderImpl.
		button.getHighlightFader().setDuration(0.01f,
				0.01f);
		
		// Runs here so the status text and the flagship icon are in place before the first
		// advance.
		updateRankIcon();
	}

	private FighterBaysView fighters;
	public boolean isShowFighters() {
		// A non-null fighters view is the only record that fighters are being shown.
		if (fighters != null) return true;
		return false;
	}
	public void setShowFighters(boolean showFighters) {
		if (showFighters) {
			fighters = new FighterBaysView(getHeight()/6f, true);
		} else {
			// Clearing the reference also stops sizeChanged from rebuilding the bay view.
			remove(fighters);
			fighters = null;
		}
	}
	
	public void hideFpCost() {
		remove(fpCost);
	}
	
	public void turnOffButtonSounds() {
		button.setMouseOverSound(null);
		button.setButtonPressedSound(null);
		button.setButtonDisabledPressedSound(null);
	}
	
	public void makeLookDisabled() {
		((FleetMemberButtonRenderer)button.getRenderer()).setColorOverride(new Color(120, 120, 120));
		((FleetMemberButtonRenderer)button.getRenderer()).applyDisabledLook();
		((FleetMemberButtonRenderer)button.getRenderer()).getShipDisplay()
			.setShowDestroyedFighters(true);
	}
	
	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
		button.setSize(width, height);
		
		// Rebuilt on each resize, synced with the member's variant and inset by the padding: a 200
		// by 120 panel gives a 180 by 80 view, centred.
		if (fighters != null) {
			remove(fighters);
			fighters = new FighterBaysView(getHeight()/9f, true);
			fighters.syncWithVariant(null, member.getVariant());
			
			float pad = 10f;
			add(fighters).setSize(getWidth() - pad * 2, getHeight() - pad * 4).inMid();
		}
	}
	
	public Button getButton() {
		return button; 
	}
	
	public void actionPerformed(Object data, Object source) {
	}
	
	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		
		updateRankIcon();
	}
	
	private void updateRankIcon() {
		if (!member.isMothballed()) {
			// The setting is a percentage, so a value of 40 becomes 0.4.
			float minCrew = StarfarerSettings.getFloat("noDeployCrewPercent") * .01f;
			
			// Stats are taken only from a player commander; otherwise they stay null.
			boolean playerCommanded = member.getFleetCommander() != null && member.getFleetCommander().isPlayer();
			CharacterStats stats = null;
			if (playerCommanded) {
				stats = member.getFleetCommander().getStats();
			}

			
			// The checks run in order and the first match wins. With a crew fraction of 0.3 and a
			// minimum of 0.4, a ship that cannot deploy shows "Not enough crew"; a fraction of 0.8
			// shows "Crew understrength".
			if (!member.canBeDeployedForCombat() && member.getCrewFraction() < minCrew) {
				setStatusText("Not enough crew", UiColors.NEGATIVE_COLOR, false);
			} else if (member.getCrewFraction() < 1f) {
				setStatusText("Crew understrength", UiColors.NEGATIVE_COLOR, false);
			} else if (playerCommanded && member.getVariant().computeOPCost(stats) < member.getVariant().getHullSpec().getOrdnancePoints(stats)) {
				// With 100 ordnance points of capacity and a fit costing 97, opLeft is 3 and the
				// text is "3 ordnance points left"; an opLeft of exactly 1 gets the singular text.
				float opLeft = member.getVariant().getHullSpec().getOrdnancePoints(stats) - member.getVariant().computeOPCost(stats);
				if (opLeft > 1) setStatusText((int)opLeft + " ordnance points left", UiColors.highlightColor, false); 
				else setStatusText((int)opLeft + " ordnance point left", UiColors.highlightColor, false);
			} else {
				// A null text with a null colour clears the status.
				setStatusText(null, null, false);
			}
		} else {
			setStatusText("Mothballed", UiColors.NEGATIVE_COLOR, false);
		}
		
		// The sprite is created once while the member is flagship and dropped as soon as it is
		// not.
		if (member.isFlagship() && flagshipIcon == null) {
			flagshipIcon = new Sprite(TextureLoader.getTexture("graphics/icons/insignia/16x_star_circle.png"));
			flagshipIcon.setSize(16, 16);
		} else if (!member.isFlagship()) {
			flagshipIcon = null; 
		}
	}
	/**
	 * This form always animates the change.
	 */
	public void setStatusText(final String statusText, final Color statusTextColor) {
		setStatusText(statusText, statusTextColor, true);
	}
	public void setStatusText(final String statusText, final Color statusTextColor, boolean animate) {
		overlay.setStatusText(statusText, statusTextColor, animate);
	}
	
	public void setShowRank(boolean showRank) {
		this.showRank = showRank;
	}
	
	public void setShowStatus(boolean showStatus) {
		if (showStatus) {
			// The overlay is removed before it is added again, so it is never a child twice.
			remove(overlay);
			add(overlay).inMid();
		} else {
			remove(overlay);
		}
	}
	
	@Override
	protected void renderImpl(float alpha) {
		super.renderImpl(alpha);
		
		UiComponent position = getPosition();
		float x = position.getX();
		float y = position.getY();
		float height = position.getHeight();
		
		if (showRank) {
			if (flagshipIcon != null) {
				flagshipIcon.setNormalBlend();
				flagshipIcon.setAlphaMult(alpha);
				// The icon sits 4 px from the left edge and 50 px below the top edge.
				flagshipIcon.render(x + 4f, y + height - 20f - 30f);
			}
			
			// additive pass brightens the icon while the button is highlighted
			if (button.getHighlightFader().getBrightness() > 0 && flagshipIcon != null) {
				flagshipIcon.setAdditiveBlend();
				flagshipIcon.setAlphaMult(alpha * button.getHighlightFader().getBrightness() * 0.5f);
				flagshipIcon.render(x + 4f, y + height - 20f - 30f);
			}
		}
	}
	
	public int getRenderOrder() {
		return 0;
	}

	public boolean isExpired() {
		return expired;
	}
	
	public void notifyOrphaned() {
		// The view is taken off its parent first, then flagged as expired.
		getParent().remove(this);
		expired = true;
	}

	@Override
	public Object getItem() {
		return member;
	}
	
	public FleetMember getMember() {
		return member;
	}
}
