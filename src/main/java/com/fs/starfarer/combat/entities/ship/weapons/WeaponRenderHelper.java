/*
 * Static helpers that build, place and draw a ship weapon's sprites according to whether its slot
 * is a hardpoint, a turret or hidden. Most methods test the slot in that order, and other slot
 * kinds either throw or fall back to a default. The charge renderers call getAngleOffset and
 * getFireOffset for each fire index and turn each offset into a world point through the tracker.
 * The two masking methods change OpenGL color-mask and blend state around destination alpha.
 */
package com.fs.starfarer.combat.entities.ship.weapons;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.ColorUtil;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.trackers.WeaponTracker;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.ShipWeaponSpec;
import com.fs.starfarer.loading.specs.WeaponSlotSpec;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.starfarer.renderers.JitterRenderer;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class WeaponRenderHelper {

	private static Vector2f ZERO_VECTOR = new Vector2f(0, 0);
	/**
	 * An all-zero color that maskRect writes into the alpha channel, so masked pixels end with
	 * destination alpha 0.
	 */
	private static Color transparent = new Color(0, 0, 0, 0);
	
	/**
	 * Hardpoint sprites pivot a quarter of the way up their height, and every other slot kind
	 * pivots at the middle; a 32x64 hardpoint sprite gets center (16, 16).
	 */
	public static void centerSprite(Sprite sprite, WeaponSlotSpec slot) {
		if (slot.isHardpoint()) {
			sprite.setCenter(sprite.getWidth()/2, sprite.getHeight()/4);
		} else {
			sprite.setCenter(sprite.getWidth()/2, sprite.getHeight()/2);
		}
	}
	
	/**
	 * The x pivot is the middle of band fireIndex when the width is split into fireCount equal
	 * bands: width 30, count 3, index 1 gives (1.5 * 30) / 3 = 15. With a fireCount of 0, float
	 * division gives an infinite or NaN pivot.
	 */
	public static void centerSpriteAlongMount(Sprite sprite, WeaponSlotSpec slot, float fireIndex, float fireCount) {
		float spriteWidth = sprite.getWidth();
		
		if (slot.isHardpoint()) {
			sprite.setCenter(((fireIndex + 0.5f) * spriteWidth) / fireCount, sprite.getHeight()/4);
		} else {
			sprite.setCenter(((fireIndex + 0.5f) * spriteWidth) / fireCount, sprite.getHeight()/2);
		}
	}
	
	/**
	 * Missile hardpoints get a turn rate of 0. Other weapons take the beam or non-beam turn-rate
	 * bonus from the ship stats. Slots that are neither turret nor hidden get a quarter of the
	 * rate, so 30 becomes 7.5. With debug on, turrets and hidden slots get five times the rate,
	 * capped at 360, so 100 becomes 360.
	 */
	public static void updateTurnRate(Ship ship, Weapon weapon, WeaponTracker tracker, WeaponSlotSpec slot, float baseTurnRate, boolean debug) {
		if (weapon.getType() == WeaponAPI.WeaponType.MISSILE && slot.isHardpoint()) {
			tracker.setTurnRate(0f);
			return;
		}
		
		float turnRate;
		if (weapon.isBeam()) {
			turnRate = ship.getStats().getBeamWeaponTurnRateBonus().computeEffective(baseTurnRate);
		} else {
			turnRate = ship.getStats().getWeaponTurnRateBonus().computeEffective(baseTurnRate);
		}
		if (!slot.isTurret() && !slot.isHidden()) {
			tracker.setTurnRate(turnRate * 0.25f);
		} else {
			if (debug) {
				float effectiveTurn = turnRate * 5f;
				if (effectiveTurn > 360f) effectiveTurn = 360f;
				tracker.setTurnRate(effectiveTurn);
			} else {
				tracker.setTurnRate(turnRate);
			}
		}
	}
	
	/**
	 * Returns the offset from the list for the slot's kind, or null for a kind that is none of the
	 * three.
	 */
	public static Vector2f getFireOffset(WeaponSlotSpec slot, BaseWeaponSpec spec, int fireIndex) {
		if (slot.isHardpoint()) {
			return spec.getHardpointFireOffset(fireIndex);
		} else if (slot.isTurret()) {
			return spec.getTurretFireOffset(fireIndex);
		} else if (slot.isHidden() || (slot.isHidden() && spec.getType() == WeaponAPI.WeaponType.MISSILE)) {
			return spec.getHiddenFireOffset(fireIndex);
		}
		return null;
	}
	
	/**
	 * Hidden slots take their count from the hardpoint offset list. Other kinds count 0.
	 */
	public static int getFireOffsetCount(WeaponSlotSpec slot, BaseWeaponSpec spec) {
		if (slot.isHardpoint()) {
			return spec.getHardpointFireOffsets().size();
		} else if (slot.isTurret()) {
			return spec.getTurretFireOffsets().size();
		} else if (slot.isHidden()) {
			return spec.getHardpointFireOffsets().size();
		}
		return 0;
	}
	
	public static float getAngleOffset(WeaponSlotSpec slot, BaseWeaponSpec spec, int fireIndex) {
		if (slot.isHardpoint()) {
			return spec.getHardpointAngleOffset(fireIndex);
		} else if (slot.isTurret()) {
			return spec.getTurretAngleOffset(fireIndex);
		} else if (slot.isHidden()) {
			return spec.getHiddenAngleOffset(fireIndex);
		}
		return 0f;
	}
	
	/**
	 * Cycles through the fire offsets: with 3 offsets, index 2 wraps to 0. With no offsets the
	 * index stays 0, which avoids a modulo by zero.
	 */
	public static int getNextFireIndex(WeaponSlotSpec slot, BaseWeaponSpec spec, int current) {
		int count = getFireOffsetCount(slot, spec);
		if (count > 0) {
			return (current + 1) % count;
		} else {
			return 0;
		}
	}
	
	/**
	 * Hidden slots load the hardpoint sprite. Any other kind that is neither hardpoint nor turret
	 * throws before centering.
	 */
	public static Sprite createSprite(WeaponSlotSpec slot, BaseWeaponSpec spec) {
		Sprite sprite;
		if (slot.isHardpoint()) {
			sprite = new Sprite(spec.getHardpointSpriteName());
		} else if (slot.isTurret()) {
			sprite = new Sprite(spec.getTurretSpriteName());
		} else if (slot.isHidden()) {
			sprite = new Sprite(spec.getHardpointSpriteName());
		} else {
			throw new RuntimeException("Invalid slot type [" + slot.getSlotType() + "] for " + spec.getWeaponId() + " weapon");
		}
		centerSprite(sprite, slot);
		return sprite;
	}
	
	/**
	 * Returns null when the spec names no under sprite for the slot's kind, and always for hidden
	 * slots. An unknown slot kind throws.
	 */
	public static Sprite createUnderSprite(WeaponSlotSpec slot, BaseWeaponSpec spec) {
		Sprite sprite = null;
		if (slot.isHardpoint()) {
			if (spec.getHardpointUnderSpriteName() != null) {
				sprite = new Sprite(spec.getHardpointUnderSpriteName());
			}
		} else if (slot.isTurret()) {
			if (spec.getTurretUnderSpriteName() == null) {
				return null;
			}
			sprite = new Sprite(spec.getTurretUnderSpriteName());
		} else if (!slot.isHidden()) {
			throw new RuntimeException("Invalid slot type [" + slot.getSlotType() + "] for " + spec.getWeaponId() + " weapon");
		} else {
			return null;
		}
		if (sprite != null) {
			centerSprite(sprite, slot);
		}
		return sprite;
	}
	
	/**
	 * Additive blending makes the glow brighten what lies beneath it. java.awt.Color is immutable,
	 * so later color changes on baseSprite do not reach this glow.
	 */
	public static Sprite createHitGlow(Sprite baseSprite) {
		Sprite hitGlow = new Sprite("graphics/fx/hit_glow_small.png");
		hitGlow.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		hitGlow.setColor(baseSprite.getColor());
		return hitGlow;
	}
	
	public static Fader createFader() {
		return new Fader(0, 0, 0.25f);
	}
	
	/**
	 * Skips drawing at brightness 0. It draws additively at half of alpha times brightness, then
	 * sets the sprite to standard alpha blending, whatever blend it had before.
	 */
	public static void renderGlowFade(Sprite sprite, Vector2f position, float alpha, Fader fader) {
		if (fader.getBrightness() > 0) {
			sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			sprite.setAlphaMult(alpha * fader.getBrightness() * 0.5f);
			sprite.renderAtCenter(position.x, position.y);
			sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
	
	public static void renderChargeSprites(int fireOffsetCount, WeaponTracker tracker, WeaponSlotSpec slot, BaseWeaponSpec spec, Sprite chargeGlow, float chargeLevel, Sprite selfGlow, float width, float height, float alphaMult) {
		// Only the part of the charge above 1 is drawn. The negated test also returns on NaN.
		chargeLevel -= 1;
		if (!(chargeLevel > 0)) return;
		
		// The square root makes the glow grow fast early: an excess of 0.25 becomes 0.5.
		chargeLevel = (float) Math.sqrt(chargeLevel);
				
		// A negative width or height means "derive it": the width scales with selfGlow's height
		// and the charge, and is split across the fire offsets.
		float w = selfGlow.getHeight() * 0.8f * chargeLevel / fireOffsetCount;
		if (width >= 0) w = width;
		float h = 1f * w / fireOffsetCount;
		if (height >= 0) h = height;
		
		chargeGlow.setAlphaMult(chargeLevel * alphaMult);
		
		Vector2f point;
		float angle;
		// At each barrel this draws a tinted body, then a small white core that jitters once the
		// eased charge passes 0.5. The sprite's color is restored so the next barrel starts
		// tinted.
		for (int i = 0; i < fireOffsetCount; i++) {
			angle = tracker.getFacing() + WeaponRenderHelper.getAngleOffset(slot, spec, i);
			point = tracker.getWorldPoint(WeaponRenderHelper.getFireOffset(slot, spec, i));
			
			chargeGlow.setAngle(angle - 90);
			chargeGlow.setSize(w * 0.85f, h * 1.25f * 0.85f);
			chargeGlow.renderAtCenter(point.x, point.y);
			
			Color oldColor = chargeGlow.getColor();
			chargeGlow.setColor(Color.white);
			
			chargeGlow.setSize(w * 0.125f * 0.85f, h * 0.5f * 0.85f);
			JitterRenderer.renderWithJitter(chargeGlow, point.x, point.y, chargeLevel > 0.5f ? 2.0f : 0.0f, 2);
			
			chargeGlow.setColor(oldColor);
		}
	}
	
	public static void renderChargeGlow(int fireOffsetCount, WeaponTracker tracker, WeaponSlotSpec slot, BaseWeaponSpec spec, Sprite chargeGlow, Color chargeColor, float curCharge, Sprite selfGlow, float width, float height, float chargeLevel, float alphaMult) {
		// Draws nothing unless curCharge or chargeLevel is positive.
		if (!(curCharge > 0.0F || chargeLevel > 0.0F)) return;

		float modifiedCharge = chargeLevel * 2.0F;
		Color baseColor = chargeGlow.getColor();
		Color whiteColor = Color.white;
		// The tint fraction uses curCharge before it is raised below. With curCharge 0.3 the color
		// moves 24% toward chargeColor, and the core then uses that tint instead of white.
		if (curCharge > 0.0F && chargeColor != null) {
			Color chargedColor = ColorUtil.interpolate(baseColor, chargeColor, curCharge * 0.8F);
			chargeGlow.setColor(chargedColor);
			whiteColor = ColorUtil.withAlpha(chargedColor, chargedColor.getAlpha());
		}

		// The size and alpha use the larger of curCharge and twice chargeLevel: 0.3 and 0.4 give
		// 0.8.
		if (modifiedCharge > curCharge) {
			curCharge = modifiedCharge;
		}
		float w = selfGlow.getHeight() * 0.8f * curCharge / fireOffsetCount;
		// A non-negative width or height is scaled by the charge instead of being used as given.
		if (width >= 0) w = width * curCharge;
		float h = 1f * w * fireOffsetCount;
		if (height >= 0) h = height * curCharge;
		
		chargeGlow.setAlphaMult(curCharge * alphaMult);
		
		Vector2f point;
		float angle;
		for (int i = 0; i < fireOffsetCount; i += 1) {
			angle = tracker.getFacing() + WeaponRenderHelper.getAngleOffset(slot, spec, i);
			point = tracker.getWorldPoint(WeaponRenderHelper.getFireOffset(slot, spec, i));
			
			chargeGlow.setAngle(angle - 90);
			chargeGlow.setSize(w * 0.85f, h * 1.25f * 0.85f);
			chargeGlow.renderAtCenter(point.x, point.y);
			
			Color oldColor = chargeGlow.getColor();

			chargeGlow.setColor(whiteColor);
			chargeGlow.setSize(w * 0.125f * 0.85f, h * 0.5f * 0.85f);
			JitterRenderer.renderWithJitter(chargeGlow, point.x, point.y, curCharge > 0.5f ? 2.0f : 0.0f, 2);
			
			chargeGlow.setColor(oldColor);
		}
		chargeGlow.setColor(baseColor);
	}
	
	/**
	 * Places the sprite at the slot's position relative to the ship and turns it to the middle of
	 * the slot's arc, with the same -90 angle offset the charge glows use.
	 */
	public static void renderArcSprite(Sprite arcSprite, WeaponSlotSpec slot, Ship ship, float alpha) {
		Vector2f loc = slot.computeRelativePosition(ship);
		float angle = slot.computeMidArcAngle(ship);
		arcSprite.setAlphaMult(alpha);
		arcSprite.setAngle(angle - 90);
		arcSprite.renderAtCenter(loc.x, loc.y);
	}
	
	/**
	 * Hidden slots return an empty sprite without centering.
	 */
	public static Sprite createGunSprite(WeaponSlotSpec slot, ShipWeaponSpec spec) {
		Sprite sprite;
		if (slot.isHardpoint()) {
			sprite = new Sprite(spec.getHardpointGunSpriteName());
		} else if (slot.isTurret()) {
			sprite = new Sprite(spec.getTurretGunSpriteName());
		} else if (slot.isHidden()) {
			sprite = new Sprite();
			return sprite;
		} else {
			throw new RuntimeException("Invalid slot type [" + slot.getSlotType() + "] for " + spec.getWeaponId() + " weapon");
		}
		
		centerSprite(sprite, slot);
		return sprite;
	}
	
	/**
	 * Hidden slots use the turret glow sprite. The glow takes the spec's glow color and additive
	 * blending.
	 */
	public static Sprite createGlowSprite(WeaponSlotSpec slot, BaseWeaponSpec spec) {
		Sprite sprite;
		if (slot.isHardpoint()) {
			sprite = new Sprite(spec.getHardpointGlowSpriteName());
		} else if (slot.isTurret()) {
			sprite = new Sprite(spec.getTurretGlowSpriteName());
		} else if (slot.isHidden()) {
			sprite = new Sprite(spec.getTurretGlowSpriteName());
		} else {
			throw new RuntimeException("Invalid slot type [" + slot.getSlotType() + "] for " + spec.getWeaponId() + " weapon");
		}
		
		sprite.setColor(spec.getGlowColor());
		sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		centerSprite(sprite, slot);
		return sprite;
	}
	
	public static Sprite createAnimatedGlowSprite(WeaponSlotSpec slot, ShipWeaponSpec spec) {
		// Only GLOW and GLOW_AND_FLASH animation types may ask for this sprite. After that check
		// it builds the same glow sprite as createGlowSprite.
		if (spec.getAnimationType() != ShipWeaponSpec.AnimationType.GLOW && spec.getAnimationType() != ShipWeaponSpec.AnimationType.GLOW_AND_FLASH) {
			throw new RuntimeException("Animation type not glow, trying to get glow sprite.  Weapon id: [" + spec.getWeaponId() + "]");
		}
		
		Sprite sprite;
		if (slot.isHardpoint()) {
			sprite = new Sprite(spec.getHardpointGlowSpriteName());
		} else if (slot.isTurret()) {
			sprite = new Sprite(spec.getTurretGlowSpriteName());
		} else if (slot.isHidden()) {
			sprite = new Sprite(spec.getTurretGlowSpriteName());
		} else {
			throw new RuntimeException("Invalid slot type [" + slot.getSlotType() + "] for " + spec.getWeaponId() + " weapon");
		}
		
		sprite.setColor(spec.getGlowColor());
		sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		centerSprite(sprite, slot);
		return sprite;
	}
	
	/**
	 * A firing pulse that swings between 0.5 and 1.0 with a period of 2 / frequency in elapsed
	 * units; frequency 2 gives a period of 1. The random start phase keeps pulses out of step, and
	 * the value stays 0 until the first firing update.
	 */
	public static class GlowPulse {
		private float frequency;
		private float value = 0f;
		private float phase = 0f;
		
		public GlowPulse(float frequency) {
			this.frequency = frequency;
			this.phase = (float) Math.random();
		}
		
		public void update(boolean firing, float elapsed) {
			// While not firing, the phase freezes and the last value is kept.
			if (!firing) return;
			phase += elapsed;
			value = 0.75f + 0.25f * (float) Math.sin(phase * (float) Math.PI * frequency);
		}
		
		public float getValue() {
			return value;
		}
	}
	
	// clears the destination alpha inside the rectangle
	public static void maskRect(float x, float y, float w, float h) {
		// Only the alpha channel is writable, so the rectangle, centered on (x, y), leaves the
		// colors untouched.
		GL11.glColorMask(false, false, false, true);
		GraphicsPrimitives.fillRectNoBlend(x - (w / 2), y - (h / 2), w, h, transparent, 1);
		GL11.glColorMask(true, true, true, true);
	}
	
	// first scales the destination alpha by the sprite's alpha, then draws the sprite through that alpha
	public static void maskedSpriteRender(float x, float y, Sprite sprite) {
		GL11.glColorMask(false, false, false, true);
		// Blending ZERO with SRC_ALPHA sets destination alpha to destination alpha times sprite
		// alpha.
		sprite.setBlendFunc(GL11.GL_ZERO, GL11.GL_SRC_ALPHA);
		sprite.renderAtCenter(x, y);
		
		// With alpha writes now off, the color is mixed as sprite times destination alpha plus
		// destination times (1 - destination alpha), so an area cleared by maskRect shows only the
		// sprite. Alpha writes stay off, and the sprite keeps this blend function.
		GL11.glColorMask(true, true, true, false);
		sprite.setBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE_MINUS_DST_ALPHA);
		sprite.renderAtCenter(x, y);
	}
}
