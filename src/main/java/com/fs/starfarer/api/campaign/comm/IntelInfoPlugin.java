/*
 * One intel item: how it appears in the intel list, in messages and in map tooltips, and its small
 * and large descriptions. It also carries its important and new flags, visibility timestamp and
 * sort tier, and the confirmation prompts its buttons may show. Each hasLargeDescription or
 * hasSmallDescription flag pairs with the matching create method, and each button id passed to the
 * prompt methods is the one reported back through buttonPressConfirmed or buttonPressCancelled.
 */
package com.fs.starfarer.api.campaign.comm;

import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.ui.CustomPanelAPI;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.awt.Color;
import java.util.List;
import java.util.Set;

/** An item of the intel tab: how it is listed and described, and what its buttons do. */
public interface IntelInfoPlugin {
	/** Where the item's short entry is shown. */
	enum ListInfoMode {
		INTEL, MESSAGES, MAP_TOOLTIP
	}

	/** The groups the list sorts items into, the lowest first. */
	enum IntelSortTier {
		TIER_0, TIER_1, TIER_2
	}

	/** An arrow the map draws for an item, from one entity to another. */
	class ArrowData {
	}

	/**
	 * Fills the tooltip with the item's short entry for the given place.
	 */
	void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode);

	boolean hasLargeDescription();

	void createLargeDescription(CustomPanelAPI panel, float width, float height);

	boolean hasSmallDescription();

	String getSmallDescriptionTitle();

	void createSmallDescription(TooltipMakerAPI info, float width, float height);

	SectorEntityToken getMapLocation(SectorMapAPI map);

	String getIcon();

	void setIcon(String icon);

	Set<String> getIntelTags(SectorMapAPI map);

	boolean isImportant();

	void setImportant(Boolean important);

	FactionAPI getFactionForUIColors();

	/**
	 * When true for a button, the methods below supply the prompt's width, body and confirm and
	 * cancel labels.
	 */
	boolean doesButtonHaveConfirmDialog(Object buttonId);

	float getConfirmationPromptWidth(Object buttonId);

	void createConfirmationPrompt(Object buttonId, TooltipMakerAPI prompt);

	String getConfirmText(Object buttonId);

	String getCancelText(Object buttonId);

	void buttonPressConfirmed(Object buttonId, IntelUIAPI ui);

	void buttonPressCancelled(Object buttonId, IntelUIAPI ui);

	Long getPlayerVisibleTimestamp();

	void setPlayerVisibleTimestamp(Long timestamp);

	void reportPlayerClickedOn();

	boolean isNew();

	void setNew(boolean isNew);

	IntelSortTier getSortTier();

	void reportMadeVisibleToPlayer();

	/** Whether the item announces itself with a message on the campaign map when it is added. */
	boolean autoAddCampaignMessage();

	/**
	 * Whether the item should now be taken out of the intel list.
	 */
	boolean shouldRemoveIntel();

	String getCommMessageSound();

	boolean canTurnImportantOff();

	Color getBackgroundGlowColor();

	String getImportantIcon();

	void setImportantIcon(String importantIcon);

	boolean hasImportantButton();

	boolean canMakeVisibleToPlayer(boolean playerInRelay);

	void reportRemovedIntel();

	/** What the item sorts by within its tier; null sorts by when it came. */
	String getSortString();

	List<ArrowData> getArrowData();
}
