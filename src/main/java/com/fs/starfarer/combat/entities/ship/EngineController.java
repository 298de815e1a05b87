/*
 * Runs a ship's engines as a ShipModule. The movement getters read the ship's mutable stats and
 * give zero while a flameout timer is running; advance counts that timer down. render draws one
 * flame per engine slot, sized by thrust and by the glow tint and scale set for the frame, and
 * then clears them. EMP handling keeps a resistance count starting at the engine count minus one:
 * decrEMPResistance lowers it, and flameOut stops the engines for FLAMEOUT_TIME, applies EMP to
 * the ship and restores the count.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.parts.ShipModule;
import com.fs.starfarer.loading.specs.EngineSlotSpec;
import com.fs.starfarer.loading.specs.WeaponSlotSpec;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * A ship's engines: the speed and turning they allow, a flameout that stops them for a while,
 * and the flames they draw. EMP strikes the nozzles: each but the last is shrugged off, the last
 * flames the engines out.
 */
public class EngineController implements ShipModule {
	/**
	 * Seconds a flameout lasts; flameOut also passes the same time to the ship's EMP.
	 */
	public static final float FLAMEOUT_TIME = 8f;

	/** The engines' flames, which ship systems may tint and stretch for a frame. */
	public class EngineGlow {
		private Color glowColor;
		private float glowLevel;
		private float lengthMult, widthMult;
		private boolean hiddenNozzlesActive;

		/** Blends the flames toward the colour by level, at most maxBlend, for this frame. */
		public void applyGlow(Object source, Color color, Color contrailColor, float level, float maxBlend) {
			glowColor = color;
			// The blend toward the tint is capped by maxBlend, so level 0.8 with maxBlend 0.5
			// gives 0.5.
			glowLevel = Math.min(level, maxBlend);
		}

		/** Stretches the flames for this frame; 0 leaves them as they are. */
		public void applyGlowScale(Object source, float lengthMult, float widthMult, float glowMult) {
			this.lengthMult = lengthMult;
			this.widthMult = widthMult;
		}

		public void setHiddenNozzlesActive(boolean active) {
			hiddenNozzlesActive = active;
		}

		/**
		 * Clears tint strength and scale after each render, so they must be applied again every
		 * frame to last. glowColor is kept.
		 */
		void reset() {
			glowLevel = 0;
			lengthMult = 0;
			widthMult = 0;
		}
	}

	private Ship ship;
	private float flameoutTime;
	private float thrust;
	private EngineGlow glow = new EngineGlow();

	private int empResistance;

	public EngineController(Ship ship) {
		this.ship = ship;
		// Resistance is one less than the number of engine locations, so four engines give 3.
		empResistance = ship.getEngineLocations().size() - 1;
	}

	public EngineGlow getEngineGlow() {
		return glow;
	}

	/** The ship's top speed without the zero-flux boost. */
	public float getCruiseSpeed() {
		return ship.getStats().getMaxSpeed().getModifiedValue();
	}

	/** The top speed now: none with the engines out, more with no flux at all. */
	public float getEffectiveMaxSpeed() {
		if (isFlamedOut()) return 0f;
		float speed = getCruiseSpeed();
		// The boost applies only when flux is exactly zero, not merely low.
		if (ship.getFluxTracker().getCurrFlux() <= 0) speed += ship.getStats().getZeroFluxSpeedBoost().getModifiedValue();
		return speed;
	}

	public float getEffectiveAcceleration() {
		return isFlamedOut() ? 0f : ship.getStats().getAcceleration().getModifiedValue();
	}

	public float getEffectiveDeceleration() {
		return isFlamedOut() ? 0f : ship.getStats().getDeceleration().getModifiedValue();
	}

	public float getEffectiveTurnAcceleration() {
		return isFlamedOut() ? 0f : ship.getStats().getTurnAcceleration().getModifiedValue();
	}

	public float getTurnDeceleration() {
		return ship.getStats().getTurnAcceleration().getModifiedValue();
	}

	public float getMaxTurnRate() {
		return ship.getStats().getMaxTurnRate().getModifiedValue();
	}

	public WeaponSlotSpec getSlot() {
		return null;
	}

	public boolean isDamageable() {
		return true;
	}

	public int getEmpResistance() {
		return empResistance;
	}

	public void decrEMPResistance() {
		empResistance--;
	}

	public void flameOut() {
		forceFlameout();
		// flameOut starts the timer and applies EMP to the ship for the same time; forceFlameout
		// alone only starts the timer.
		ship.applyEmp(FLAMEOUT_TIME);
	}

	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean forceShields, float amount, Object source) {
		return ship.applyDamage(point, damage, forceShields, amount, source);
	}

	public void forceFlameout() {
		flameoutTime = FLAMEOUT_TIME;
		// A flameout also puts the resistance back to its starting value.
		empResistance = ship.getEngineLocations().size() - 1;
	}

	public boolean isFlamedOut() {
		return flameoutTime > 0;
	}

	/** How hard the engines push this frame, 0 to 1, for the flames. */
	public void setThrust(float thrust) {
		this.thrust = thrust;
	}

	public void advance(float amount) {
		// The timer may go slightly negative; isFlamedOut only checks whether it is above zero.
		if (flameoutTime > 0) flameoutTime -= amount;
	}

	/** Draws a flame behind each engine slot, longer the harder the engines push. */
	public void render(float alphaMult) {
		// Flamed-out engines draw nothing, but the frame's glow settings are still cleared.
		if (isFlamedOut()) {
			glow.reset();
			return;
		}
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		// Additive blending, so flames brighten whatever is behind them.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		Color base = new Color(255, 170, 80);
		Color color = glow.glowColor == null ? base : ColorUtil.interpolate(base, glow.glowColor, glow.glowLevel);
		// Flames are 40% long at zero thrust and full length at thrust 1; thrust 0.5 gives 0.7.
		float level = 0.4f + 0.6f * thrust;
		for (EngineSlotSpec slot : ship.getHullSpec().getEngineSlots()) {
			// The slot's offset is rotated by the ship's facing, then moved to the ship's
			// position, giving world coordinates.
			Vector2f loc = Utils.rotate(slot.getLocation(), ship.getFacing());
			loc.translate(ship.getLocation().x, ship.getLocation().y);
			float angle = ship.getFacing() + slot.getAngle();
			// Glow multipliers add on top of 1, so 0 leaves the size unchanged and 0.5 makes it
			// 1.5 times as large.
			float length = slot.getLength() * level * (1f + glow.lengthMult);
			float width = slot.getWidth() * (1f + glow.widthMult);
			Vector2f dir = Utils.getUnitVector(angle);
			Vector2f side = Utils.getUnitVector(angle + 90f);
			// Each flame is one triangle: the two base corners across the nozzle at full colour,
			// and the tip at zero alpha so the flame fades out.
			GL11.glBegin(GL11.GL_TRIANGLES);
			ColorUtil.setGlColor(color, alphaMult);
			GL11.glVertex2f(loc.x + side.x * width / 2f, loc.y + side.y * width / 2f);
			GL11.glVertex2f(loc.x - side.x * width / 2f, loc.y - side.y * width / 2f);
			ColorUtil.setGlColor(color, 0f);
			GL11.glVertex2f(loc.x + dir.x * length, loc.y + dir.y * length);
			GL11.glEnd();
		}
		glow.reset();
	}
}
