/*
 * A weapon beam that turns charge level into batched damage and into visuals. Each advance
 * accumulates charge level squared times scaled time. Once DAMAGE_INTERVAL has passed, it writes
 * the time average, times the ship's damage multipliers, into the ray damage and resets; between
 * batches the multiplier is zero. wasShortened records the entity cutting the beam and requests
 * hit glow. advance ramps the glow up or down and clears the request, so a hit must be reported
 * again before every advance to keep glowing.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.LayeredRenderable;
import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.BeamAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.combat.entities.ship.trackers.ChargeState;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.BeamRenderer;
import com.fs.starfarer.settings.SpriteWrapper;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class BeamWeaponRay extends RayEntity implements BeamAPI, LayeredRenderable<CombatEngineLayers, CombatViewport> {

	public static final float DAMAGE_INTERVAL = 0.1f;
	private Color coreColor = new Color(255, 255, 255, 255);
	private Color fringeColor = new Color(255, 255, 0, 255);
	private boolean darkCore;
	private Weapon weapon;
	private float width = 32f;
	private float textureScrollSpeed = 64f;
	private float fringeScrollSpeedMult = 1f;
	private float pixelsPerTexel = 1f;
	private BeamRenderer.BeamTextures textureAnimator;
	private Sprite hitGlow;
	private float hitGlowBrightness;
	private boolean showGlow = false;
	private float accumulatedBrightness = 0f;
	private float elapsedSinceDamage = 0f;
	private BeamEffectPlugin beamEffect;
	/**
	 * Fixed to the layer above ships; getActiveLayers returns this set itself.
	 */
	private EnumSet<CombatEngineLayers> layers = EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_LAYER);
	private CombatEntity shortenTarget;

	public BeamWeaponRay(Weapon weapon) {
		this.weapon = weapon;
		if (weapon.getSpec().getTextureType() != null) {
			textureAnimator = new BeamRenderer.BeamTextures(weapon.getSpec().getTextureType());
		} else {			
			textureAnimator = new BeamRenderer.BeamTextures(weapon.getSpec().getFringeTex(), weapon.getSpec().getCoreTex());
		}
		hitGlow = new Sprite("graphics/fx/hit_glow.png");
		hitGlow.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		// A random start phase in [0, DAMAGE_INTERVAL) staggers the first damage batch of beams
		// created on the same frame.
		elapsedSinceDamage = (float) Math.random() * DAMAGE_INTERVAL;
		beamEffect = weapon.getSpec().getBeamEffect();
	}

	@Override
	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return layers;
	}

	@Override
	public void cleanup() {
	}

	@Override
	public boolean isExpired() {
		return super.isExpired();
	}

	@Override
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		Vector2f from = getFrom();
		Vector2f to = getTo();
		
		float length = Utils.getDistance(from, to);
		// Drawing is skipped only when neither endpoint is within the beam's length of the
		// viewport.
		if (!viewport.isNearViewport(from, length) && !viewport.isNearViewport(to, length)) {
			return;
		}
		
		if (weapon.getShip() != null && weapon.getShip().isPiece()) {
			return;
		}
		
		// Width and brightness both follow the charge level, so a 32-wide beam at charge 0.5 draws
		// 16 wide at half brightness.
		float scaledWidth = width * weapon.getWeaponTracker().getChargeLevel();
		float brightness = weapon.getWeaponTracker().getChargeLevel();
		BeamRenderer.drawBeam(textureAnimator, fringeColor, coreColor, darkCore, from, to, 
				scaledWidth, pixelsPerTexel, brightness);
		
		if (hitGlowBrightness > 0) {
			// The glow is capped by the beam's current brightness, so it fades as the weapon
			// charges down.
			float glowBrightness = Math.min(hitGlowBrightness, brightness);
			// The default glow radius is three times the drawn width (16 gives 48) unless the spec
			// sets a positive radius. An outer pass in fringe color spans radius times 2 and an
			// inner pass in core color spans radius times 0.5, both centred on the beam end.
			float radius = scaledWidth * 3;
			if (weapon.getSpec().getHitGlowRadius() > 0) radius = weapon.getSpec().getHitGlowRadius();
			
			hitGlow.setAlphaMult(glowBrightness);
			hitGlow.setSize(radius * 2, radius * 2);
			hitGlow.setColor(fringeColor);
			hitGlow.renderAtCenter(to.x, to.y);
			
			hitGlow.setSize(radius * 0.5f, radius * 0.5f);
			hitGlow.setColor(coreColor);
			hitGlow.renderAtCenter(to.x, to.y);
		}
	}

	public BeamEffectPlugin getBeamEffect() {
		return beamEffect;
	}

	@Override
	public void advance(float amount) {
		if (getShip() != null) {
			// Scaling by the ship's time multiplier makes damage batches, texture scroll and glow
			// ramps all run on the ship's own time.
			amount *= getShip().getMutableStats().getTimeMult().getModifiedValue();
		}
		
		if (amount > 0) {
			float base = weapon.getWeaponTracker().getChargeLevel();
			// Charge level squared times time: charge 0.5 held for 0.1 s adds 0.025, which
			// averages to 0.25 over that batch.
			accumulatedBrightness += base * base * amount;
		}
		
		elapsedSinceDamage += amount;
		
		// damage is applied in batches, once per DAMAGE_INTERVAL
		if (elapsedSinceDamage < DAMAGE_INTERVAL || elapsedSinceDamage <= 0) {
			getRayDamage().setMultiplier(0f);
			getRayDamage().setDpsDuration(0f);
		} else {
			// Here elapsed simplifies to pct times chargedown, so the bonus applies only when that
			// product is under DAMAGE_INTERVAL. For example, chargedown 0.5 at pct 0.1 gives 0.05
			// and adds 0.01 / 4 × 0.5 = 0.00125.
			if (weapon.getWeaponTracker().getState() == ChargeState.CHARGING_DOWN 
					&& weapon.getWeaponTracker().isFiring()) {
				float chargedown = weapon.getSpec().getChargedownTime();
				float pct = weapon.getWeaponTracker().getChargeLevel();
				float elapsed = chargedown - (1f - pct) * chargedown;
				if (elapsed < DAMAGE_INTERVAL) {
					accumulatedBrightness += pct * pct / 4f * chargedown;
				}
			}
			
			// The average is accumulated brightness over batch time, so full charge for the whole
			// batch gives 1.0. Energy weapons then take the flux-based and energy damage
			// multipliers, and every beam takes the beam damage multiplier.
			float avg = accumulatedBrightness / elapsedSinceDamage;
			
			if (weapon.getType() == WeaponAPI.WeaponType.ENERGY) {
				avg *= weapon.getShip().getFluxBasedEnergyWeaponDamageMultiplier();
				avg *= weapon.getShip().getStats().getEnergyWeaponDamageMult().getModifiedValue();
			}
			avg *= weapon.getShip().getStats().getBeamWeaponDamageMult().getModifiedValue();
			getRayDamage().setMultiplier(avg);
			// The batch length in ship time is stored next to the multiplier, and both
			// accumulators restart from zero for the next batch.
			getRayDamage().setDpsDuration(elapsedSinceDamage);
			elapsedSinceDamage = 0f;
			accumulatedBrightness = 0f;
		}			
		

		textureAnimator.scrollOffsets(amount, textureScrollSpeed, fringeScrollSpeedMult);
		
		// Glow rises by the scaled time step while a hit was reported since the last advance and
		// falls otherwise, clamped to [0, 1], so going from dark to full glow takes one second of
		// ship time.
		if (showGlow) {
			hitGlowBrightness += amount;
			if (hitGlowBrightness > 1f) hitGlowBrightness = 1f;
		} else {
			hitGlowBrightness -= amount;
			if (hitGlowBrightness < 0f) hitGlowBrightness = 0f;
		}
		
		// The target survives only if wasShortened ran since the previous advance; clearing
		// showGlow means the next tick needs a fresh report.
		if (!showGlow) shortenTarget = null;
		showGlow = false;		
	}
	
	public boolean isHittingSomething() {
		// Driven by glow rather than the current target, so this stays true for up to a second
		// after the beam stops hitting.
		if (hitGlowBrightness > 0f) return true;
		return false;
	}
	
	public float getHitGlowBrightness() {
		return hitGlowBrightness;
	}

	@Override
	public void wasShortened(Vector2f from, Vector2f to, CombatEntity shortenTarget) {
		this.shortenTarget = shortenTarget;
		showGlow = true;
	}

	public boolean didDamageThisFrame() {
		// True only when a hit was reported since the last advance and the current multiplier is
		// positive, which happens only on ticks that closed a damage batch.
		if (shortenTarget != null && getRayDamage().getMultiplier() > 0) return true;
		return false;
	}
	
	public CombatEntityAPI getDamageTarget() {
		// Hands out the recorded target only when it is a CombatEntityAPI; anything else,
		// including null, yields null.
		if (shortenTarget instanceof CombatEntityAPI) {
			return shortenTarget;
		}
		return null;
	}

	public boolean isDarkCore() {
		return darkCore;
	}

	public void setDarkCore(boolean darkCore) {
		this.darkCore = darkCore;
	}

	public Color getCoreColor() {
		return coreColor;
	}

	public void setCoreColor(Color coreColor) {
		this.coreColor = coreColor;
	}

	public Color getFringeColor() {
		return fringeColor;
	}

	public void setFringeColor(Color fringeColor) {
		this.fringeColor = fringeColor;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getTextureScrollSpeed() {
		return textureScrollSpeed;
	}

	public void setTextureScrollSpeed(float textureScrollSpeed) {
		this.textureScrollSpeed = textureScrollSpeed;
	}

	public float getFringeScrollSpeedMult() {
		return fringeScrollSpeedMult;
	}

	public void setFringeScrollSpeedMult(float fringeScrollSpeedMult) {
		this.fringeScrollSpeedMult = fringeScrollSpeedMult;
	}

	public float getPixelsPerTexel() {
		return pixelsPerTexel;
	}

	public void setPixelsPerTexel(float pixelsPerTexel) {
		this.pixelsPerTexel = pixelsPerTexel;
	}

	@Override
	public ShipAPI getShip() {
		return weapon.getShip();
	}

	@Override
	public WeaponAPI getWeapon() {
		return weapon;
	}

	@Override
	public float getBrightness() {
		return weapon.getWeaponTracker().getChargeLevel();
	}

	@Override
	public void setHitGlow(SpriteAPI hitGlow) {
		// The argument is cast to SpriteWrapper, so any other SpriteAPI implementation throws
		// ClassCastException.
		this.hitGlow = ((SpriteWrapper) hitGlow).getSprite();
	}
	
	@Override
	public SpriteAPI getHitGlow() {
		// Each call builds a new wrapper around the same sprite.
		return new SpriteWrapper(hitGlow);
	}

	@Override
	public ShipAPI getSource() {
		return getRaySource();
	}

	@Override
	public DamageAPI getDamage() {
		return getRayDamage();
	}
	
}
