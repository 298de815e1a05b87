/*
 * Builds the panel once in its constructor from the engine's PlayerCharacterData: a name label,
 * and a tooltip listing iron mode, known hull mods, abilities and the administrator count. Both
 * are placed 200 units right of the portrait column. renderImpl then draws the portrait each frame
 * before the child components.
 */
package com.fs.starfarer.coreui;

import com.fs.graphics.Sprite;
import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.PlayerCharacterData;
import com.fs.starfarer.ui.TextLabel;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.impl.StandardTooltipV2;

/** The character tab: the player's portrait and name, and what the character knows and has. */
public class CharacterTab extends UIPanel {
	private Sprite portrait;

	public CharacterTab(CoreUI coreUI, float width, float height) {
		setSize(width, height);
		PlayerCharacterData data = coreUI.getEngine().getCharacterData();
		portrait = new Sprite(data.getPortraitName());
		TextLabel name = new TextLabel(data.getName(), TextLabel.DEFAULT_FONT, UiColors.highlightColor, true);
		name.setAlignment(Alignment.LMID);
		name.setSize(width - 200, 30);
		add(name).inTL(200, 0);
		StandardTooltipV2 info = new StandardTooltipV2(width - 220);
		info.addPara("Iron mode: %s", 10f, UiColors.highlightColor, data.isIronMode() ? "on" : "off");
		info.addPara("Hull mods known: %s", 10f, UiColors.highlightColor, data.getHullMods().isEmpty() ? "none" : String.join(", ", data.getHullMods()));
		info.addPara("Abilities: %s", 10f, UiColors.highlightColor, data.getAbilities().isEmpty() ? "none" : String.join(", ", data.getAbilities()));
		info.addPara("Administrators: %s", 10f, UiColors.highlightColor, "" + data.getAdmins().size());
		// The tooltip sits 40 below the top, under the 30-high name label.
		add(info).inTL(200, 40);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		portrait.setSize(180, 180);
		portrait.setAlphaMult(alphaMult);
		// Draws a 180 by 180 portrait at the panel's left edge, placed height minus 180 above the
		// panel's y, which is its top when y grows upward.
		portrait.render(getPosition().getX(), getPosition().getY() + getHeight() - 180);
		// The superclass draws the children after the portrait, on top of it.
		super.renderImpl(alphaMult);
	}
}
