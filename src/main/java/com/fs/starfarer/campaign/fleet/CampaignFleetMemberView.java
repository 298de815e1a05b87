/*
 * Draws one fleet member on the campaign map and drives its engine glow. Each frame the fleet
 * calls advance, which tells the glow to speed up or slow down according to the fleet's motion.
 * The fleet then calls render at the position it worked out. The glow is handed this view on both
 * calls, and the EngineValue getters give it the glow's own colour and fixed multipliers of 1.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.graphics.Sprite;

import java.awt.Color;
import java.io.Serializable;

import org.lwjgl.opengl.GL11;

/** A fleet member's ship as the campaign map draws it: its sprite, shrunk, and its engine flames. */
public class CampaignFleetMemberView implements Serializable {
	/** The size of a ship on the map against its size in combat. */
	public static final float SCALE = 0.5f;

	/** A value of the engine flames as it is now. */
	public static class EngineValue<T> {
		private T curr;

		EngineValue(T curr) {
			this.curr = curr;
		}

		public T getCurr() {
			return curr;
		}
	}

	private CampaignFleet fleet;
	private FleetMember member;
	private CampaignShipEngineGlow engineGlow;
	/**
	 * Transient, so it is rebuilt from the hull spec on the first render after loading.
	 */
	private transient Sprite sprite;

	public CampaignFleetMemberView(CampaignFleet fleet, FleetMember member) {
		this.fleet = fleet;
		this.member = member;
		engineGlow = new CampaignShipEngineGlow(member, SCALE);
	}

	public CampaignFleet getFleet() {
		return fleet;
	}

	public EngineValue<Color> getEngineColor() {
		return new EngineValue<Color>(engineGlow.getColor());
	}

	public EngineValue<Color> getEngineGlowColor() {
		return new EngineValue<Color>(engineGlow.getColor());
	}

	public EngineValue<Float> getEngineWidthMult() {
		return new EngineValue<Float>(1f);
	}

	public EngineValue<Float> getEngineHeightMult() {
		return new EngineValue<Float>(1f);
	}

	public EngineValue<Float> getEngineGlowSizeMult() {
		return new EngineValue<Float>(1f);
	}

	/** The flames grow while the fleet gathers speed toward a destination, and shrink after. */
	public void advance(float amount) {
		// With a destination set, a speed above 1 but below 90 percent of travel speed counts as
		// accelerating; at travel speed 100, a speed of 50 accelerates and a speed of 95 doesn't.
		if (fleet.getMoveDestination() != null && fleet.getVelocity().length() < fleet.getTravelSpeed() * 0.9f
				&& fleet.getVelocity().length() > 1f) {
			engineGlow.accelerate();
		} else {
			engineGlow.decelerate();
		}
		engineGlow.advance(this, amount);
	}

	public void render(float x, float y, float facing, float alpha) {
		if (sprite == null) {
			sprite = new Sprite(member.getHullSpec().getSpriteSpec().getSpriteName());
			// The sprite is shrunk by SCALE only once, when it is made.
			sprite.setSize(sprite.getWidth() * SCALE, sprite.getHeight() * SCALE);
		}
		// The glow is drawn inside a translated matrix, so it renders relative to the ship's
		// position. The matrix is restored before the hull is drawn over the glow at x, y.
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		engineGlow.render(this, facing, alpha);
		GL11.glPopMatrix();
		// Rotated by the facing minus 90 degrees, so the drawn hull lines up with the fleet's
		// facing.
		sprite.setAngle(facing - 90f);
		sprite.setAlphaMult(alpha);
		sprite.renderAtCenter(x, y);
	}
}
