/*
 * A text panel placed in world space and drawn in the JUST_BELOW_WIDGETS layer. A View renders the
 * text inside a 20-unit inner margin, layered over a translucent black scanline underlay and a
 * border panel. It does nothing on advance, never expires, takes no damage and reports no source.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.text.View;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.hud.BorderPanel;
import com.fs.starfarer.hud.GlowPanel;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class Billboard extends BaseEntity {
	
	private static final float PAD = 3f;
	private View renderer;
	private final float width, height;
	private BorderPanel bg;
	private GlowPanel underlay;
	
	
	public Billboard(float width, float height, java.lang.String fontId, java.lang.String initialText) {		
		this.width = width;
		this.height = height;
		
		renderer = new View(fontId, initialText);		
		// Subtracting 20 leaves 10 units per side, matching the 10-unit inset render uses when
		// placing the text.
		renderer.setMaxSize(width - 20f, height - 20f);
		renderer.setAutoSize(false);
		
		renderer.setPadding(4);
		renderer.setSpacing(0.125f);
		
		bg = new BorderPanel("ui_border3", width, height);
		
		underlay = new GlowPanel(StarfarerSettings.getSprite("ui", "scanline11"), width, height - 4f);
		// Alpha 125 of 255 makes the underlay about half-transparent black.
		underlay.setColors(new Color(0, 0, 0, 125), new Color(0, 0, 0, 125));
		underlay.setGlowColors(new Color(0, 0, 0, 125), new Color(0, 0, 0, 125));
		underlay.setAdditiveBlend(false);
		underlay.setBorderWidth(4f);		
	}
	
	public void setText(java.lang.String text) {
		// The same inner bounds are applied again after the text is replaced.
		renderer.setText(text);
		renderer.setMaxSize(width - 20f, height - 20f);
	}
	
	public View getRenderer() {
		return renderer;
	}
	
	@Override
	public void advance(float amount) {
	}

	@Override
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		Vector2f location = getLocation();
		// The larger of width and height is used as the visibility radius.
		if (!viewport.isNearViewport(location, Math.max(width, height))) return;
		float x = location.x;
		float y = location.y;
		
		// offset by the viewport's sub-pixel position
		float xFraction = viewport.getLLX() - (int) viewport.getLLX();
		float yFraction = viewport.getLLY() - (int) viewport.getLLY();
		// The fraction keeps its sign: LLX 103.4 adds 0.4, while LLX -103.4 casts to -103 and adds
		// -0.4.
		x += xFraction;
		y += yFraction;
		
		// Underlay and border share the same lower-left corner, the panel centre minus half its
		// size; the underlay is 4 units shorter than the border.
		underlay.render(x - width / 2f, y - height / 2f, 1f);
		bg.render(x - width / 2f, y - height/ 2f, 1f);
		// Four extra border passes at 0.75 alpha, two shifted half a unit right and one each half
		// a unit up and down, thicken the outline.
		bg.render(x - width / 2f + 0.5f, y - height/ 2f, 0.75f);
		bg.render(x - width / 2f + 0.5f, y - height/ 2f, 0.75f);
		bg.render(x - width / 2f, y - height/ 2f + 0.5f, 0.75f);
		bg.render(x - width / 2f, y - height/ 2f - 0.5f, 0.75f);

		renderer.setOpacity(1f);
		// The text is anchored 10 units in from the left edge and 10 units down from the top edge.
		renderer.render(x - width / 2f + 10f, y + height / 2f - 10f);
	}

	@Override
	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return EnumSet.of(CombatEngineLayers.JUST_BELOW_WIDGETS);
	}

	@Override
	public void init() {
	}

	@Override
	public boolean isExpired() {
		return false;
	}

	@Override
	public void cleanup() {
	}

	@Override
	public DamageResult applyDamage(Vector2f point, DamageInfo damage,
			boolean forceShields, float amount,
			Object source) {
		return null;
	}

	@Override
	public CombatEntity getSource() {
		return null;
	}

}
