/*
 * Shows a fighter wing on the radar using the leader's location and the wing owner's colour, and
 * displays the wing's live member count each frame. The icon does not flash, and the player's own
 * wings are drawn with no border or fill.
 */
package com.fs.starfarer.combat.radar;

import com.fs.graphics.Sprite;
import com.fs.profiler.Profiler;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.fighters.WingFormation;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class FighterWingRadarIcon extends RadarIcon {
	private FighterWing wing;
	private float scaleFactor = 0.75f;
	
	public FighterWingRadarIcon(FighterWing wing, float size) {
		this.wing = wing;
		SpriteHolder holder = new SpriteHolder(new Sprite(wing.getLeader().getSpec().getHullSpec().getSpriteSpec().getSpriteName()));
		
		// The count is capped at 5 so the shrink term below stays bounded.
		float fighterCount = wing.getSpec().getNumFighters();
		if (fighterCount > 5) {
			fighterCount = 5;
		}
		// With size 30 and 3 fighters: 15 − 4.5 = 10.5, then × 1.25 gives 13.125. With 5 or more
		// fighters: 7.5 × 1.25 = 9.375.
		float renderSize = 1f * ((size / 2f) - (fighterCount * 1.5f));
		renderSize *= (2f - scaleFactor);
		holder.setSize(renderSize, renderSize);
		
		// The formation sprite is chosen by the uncapped fighter count. It is drawn at size ×
		// 0.5625, which is 16.875 for size 30.
		holder.setSprite(WingFormation.getSprites(wing.getSpec())[wing.getSpec().getNumFighters()], size * scaleFactor * scaleFactor);
		
		this.setHolder(holder);
		getHolder().setOffset(1.1f, 0.1f);
	}

	@Override
	public void render(float alphaMult) {
		Profiler.begin("Fighter wing icons");
		super.render(alphaMult);
		Profiler.end();
	}
	
	@Override
	public void advance(float amount) {
		super.advance(amount);
		getHolder().setCount(wing.getMembers().size());
	}
	
	@Override
	protected Vector2f getLocation() {
		return wing.getLeader().getLocation();
	}
	
	@Override
	protected Color getOwnerColor() {
		return Utils.getColorForOwner(wing.getWingOwner());
	}
	
	@Override
	protected boolean shouldFlash() {
		return false;
	}
	
	@Override
	protected float getBorderAlpha() {
		// The owner is compared with the engine's player id. A match hides the border, and every
		// other owner gets a full border.
		if (wing.getWingOwner() == CombatEngine.getInstance().getPlayerId()) {
			return 0f;
		} else {
			return 1f;
		}
	}
	
	@Override
	protected float getFillAlpha() {
		if (wing.getWingOwner() == CombatEngine.getInstance().getPlayerId()) {
			return 0f;
		} else {
			return 0.2f;
		}
	}
	
}
