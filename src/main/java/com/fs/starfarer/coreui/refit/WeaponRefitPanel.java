/*
 * Draws one weapon entry as a button face: a tinted panel background, the weapon icon with a
 * sprite over it, the name, description, damage type and ordnance point cost, then passes the same
 * render call on to an optional chained renderer. Every label is built once in the constructor
 * from the weapon spec, and the cost label also depends on the character stats and ship class.
 * Only setWeaponCount rebuilds a label afterwards, and it rebuilds only the name. The render
 * method places everything relative to the component's bounds and fades each element by
 * buttonAlphaMult.
 */
package com.fs.starfarer.coreui.refit;

import com.fs.graphics.text.FontLoader;
import com.fs.graphics.text.TextLabel;
import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.UiColors;
import com.fs.starfarer.api.loading.Description;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.combat.entities.ship.ShipClass;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.renderers.WeaponIconRenderer;
import com.fs.starfarer.ui.ButtonRenderer;
import com.fs.starfarer.ui.UiCallbacks;
import com.fs.starfarer.ui.UiComponent;
import com.fs.starfarer.ui.sprite.BlendedSprite;
import org.lwjgl.opengl.GL11;

import java.awt.Color;

public class WeaponRefitPanel implements ButtonRenderer {

	/**
	 * Weapon refit panel renderer hook interface.
	 */
	public interface ChainedRenderer extends ButtonRenderer {

	}

	/**
	 * Fixed for the panel's lifetime; setWeaponCount reads the weapon name from it again.
	 */
	private final BaseWeaponSpec weaponSpec;

	/**
	 * Optional renderer drawn after this panel's own content, so its output lands on top; null
	 * means nothing extra is drawn.
	 */
	private ChainedRenderer nextRenderer = null;

	private BlendedSprite ringSprite;
	private WeaponIconRenderer weaponIcon;

	private TextLabel nameLabel;
	private TextLabel costLabel;
	/**
	 * One line height of the text font, used to stack the description one line above the damage
	 * type line.
	 */
	private float descriptionOffsetY;
	private TextLabel descriptionLabel;
	private TextLabel damageTypeLabel;
	private TextLabel zeroLabel;

	private String nameFont = "graphics/fonts/orbitron12condensed.fnt";
	private String textFont = "graphics/fonts/orbitron12condensed.fnt";
	private String costFont = "graphics/fonts/orbitron20aa.fnt";

	/**
	 * Side of the icon box in pixels, set to 54 in the constructor; both the icon centre and the
	 * left edge of the text derive from it.
	 */
	private float iconSize;

	private static Color GREY_COLOR = new Color(125, 125, 125, 255);

	public WeaponRefitPanel(CharacterStats stats, ShipClass shipClass, BaseWeaponSpec spec, ChainedRenderer nextRenderer) {
		this.weaponSpec = spec;
		this.nextRenderer = nextRenderer;

		descriptionOffsetY = FontLoader.getFont(textFont).getLineHeight();

		ringSprite = new BlendedSprite(spec, null, Color.white, true);
		iconSize = 54;
		// The icon renderer receives half the icon size, here 27.
		weaponIcon = new WeaponIconRenderer(spec.getType(), spec.getSize(), iconSize / 2, 3);

		nameLabel = createLabel(spec.getWeaponName(), nameFont, Color.white);
		// The cost is truncated by the int cast, so 12.7 ordnance points shows as "12".
		costLabel = createLabel("" + (int) spec.getOrdnancePointCost(stats, shipClass), costFont, Color.white);

		// The description is looked up by weapon id, and its second text field is what gets shown.
		Description desc = SpecStore.getDescription(spec.getWeaponId(), Description.Type.WEAPON);
		descriptionLabel = createLabel(desc.getText2(), textFont, Color.white);
		damageTypeLabel = createLabel(spec.getDamageType().getDisplayName(), textFont, Color.white);
		zeroLabel = createLabel("0", textFont, Color.white);
	}

	/**
	 * Replaces the name label with one that has a count suffix, e.g. a count of 3 gives the name
	 * followed by " x3"; the count is shown exactly as passed, including zero or negative values.
	 */
	public void setWeaponCount(int count) {
		nameLabel = createLabel(weaponSpec.getWeaponName() + " x" + count, nameFont, Color.white);
	}

	/**
	 * Every label built here gets the given colour and has its shadow turned off.
	 */
	private TextLabel createLabel(String string, String font, Color labelColor) {
		TextLabel label = new TextLabel(string, font);
		label.setColor(labelColor);
		label.setShadow(false);
		return label;
	}

	/**
	 * The name is drawn at y + h and the cost at y, so y is the bottom edge of the component and y
	 * grows upward.
	 */
	public void render(UiComponent pos, float buttonAlphaMult, float progress, boolean highlight, boolean highlighted, UiCallbacks.Callback panelActionCallback) {

		float x = pos.getX();
		float y = pos.getY();
		float w = pos.getWidth();
		float h = pos.getHeight();
		float centerX = pos.getCenterX();
		float centerY = pos.getCenterY();

		final float PADDING = 3f;

		// With iconSize 54 and PADDING 3, the icon centre is 30 pixels right of and above the
		// bottom-left corner.
		float iconCenterX = x + iconSize / 2f + PADDING;
		float iconCenterY = y + iconSize / 2f + PADDING;

		// The highlighted fill uses alpha 0.2; otherwise alpha is 0.1 + progress * 0.25, which
		// runs from 0.1 to 0.35 as progress goes from 0 to 1.
		if (highlight) {
			GraphicsPrimitives.fillPanel(pos, ColorUtil.withAlpha(UiColors.highlightColor, .2f), buttonAlphaMult);
		} else {
			GraphicsPrimitives.fillPanel(pos, ColorUtil.withAlpha(UiColors.buttonColor, .1f + progress * .25f), buttonAlphaMult);
		}

		// The blend mode is reset every frame because the glow pass below switches the same sprite
		// to additive blending; without the reset, the next frame's base draw would also be
		// additive.
		ringSprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		ringSprite.setColor(Color.white);

		// The icon is drawn before the sprite so the sprite overlays it.
		weaponIcon.render(iconCenterX, iconCenterY, buttonAlphaMult);
		ringSprite.renderAt(iconCenterX, iconCenterY, -45, buttonAlphaMult);

		nameLabel.setOpacity(buttonAlphaMult);
		nameLabel.renderTopCenter(centerX, y + h - PADDING);

		descriptionLabel.setOpacity(buttonAlphaMult);
		// Text starts at x + 60 (icon plus two paddings); the damage type sits at the icon's
		// centre height, and the description sits one line above it.
		descriptionLabel.renderBottomLeft(x + iconSize + PADDING * 2f, y + PADDING  + iconSize / 2f + descriptionOffsetY);

		damageTypeLabel.setOpacity(buttonAlphaMult);
		damageTypeLabel.renderBottomLeft(x + iconSize + PADDING * 2f, y + PADDING  + iconSize / 2f);

		costLabel.setOpacity(buttonAlphaMult);
		costLabel.renderBottomRight(x + w - PADDING, y + PADDING);

		// additive glow pass, scaled by the button's progress
		if (progress > 0) {
			// The additive pass reaches at most 0.66 of the button alpha, at progress 1.
			ringSprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			ringSprite.renderAt(iconCenterX, iconCenterY, -45, buttonAlphaMult * progress * .66f);
		}


		// The chained renderer receives exactly the arguments this panel received.
		if (nextRenderer != null) {
			nextRenderer.render(pos, buttonAlphaMult, progress, highlight, highlighted, panelActionCallback);
		}
	}

	public void setNextRenderer(ChainedRenderer chain) {
		this.nextRenderer = chain;
	}

	public BaseWeaponSpec getWeaponSpec() {
		return weaponSpec;
	}
}
