/*
 * Models a ship's shield for ShieldAPI: the ship calls advance each frame to move the shield's
 * centre with the hull, turn it, unfold or fold it and fade remembered hits, then render draws the
 * current arc. toggleOn and toggleOff only set a flag; the unfolding happens over later advance
 * calls. Hits from shieldHit and colours from applyShieldEffects feed only the drawing, and
 * advance clears the effect level, so effects must be applied after advance and before render each
 * frame.
 */
package com.fs.starfarer.combat.systems;

import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShieldAPI.ShieldType;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.ShieldSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.HitGlow;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * A ship's shield: an arc around the shield's centre that unfolds when raised. A front shield
 * faces the ship's way; an omni shield turns toward where it is aimed. While up it costs flux
 * each second, and damage that hits it becomes hard flux at the shield's efficiency.
 */
public class ShieldSystem implements ShieldAPI {
	public static final float UNFOLD_TIME = 0.5f;
	public static final float OMNI_TURN_RATE = 360f;
	private static final float HIT_GLOW_SIZE = 30f;

	private Ship ship;
	private ShieldSpec spec;
	private boolean on;
	private float unfold;
	private float facing;
	private float aimFacing;
	private Vector2f location = new Vector2f();
	private Color innerColor, ringColor;
	private float effectInnerLevel;
	private Color effectInner, effectRing;
	/**
	 * Each hit is {angle from the centre, intensity 0..1}; advance lowers the intensity and
	 * removes the hit at 0.
	 */
	private List<float[]> hits = new ArrayList<float[]>();
	private HitGlow hitGlow;

	public ShieldSystem(Ship ship, ShieldSpec spec) {
		this.ship = ship;
		this.spec = spec;
		this.innerColor = spec.getInnerColor();
		this.ringColor = spec.getRingColor();
		// Starts facing along the ship, with the shield down and unfold at 0.
		this.facing = ship.getFacing();
	}

	public ShieldType getType() {
		return spec.getType();
	}

	public boolean isOmni() {
		return spec.getType() == ShieldType.OMNI;
	}

	public boolean isFront() {
		return spec.getType() == ShieldType.FRONT;
	}

	/** Shields are raised and lowered with one command. */
	public boolean isToggle() {
		return true;
	}

	public boolean isOn() {
		return on;
	}

	public boolean isOff() {
		return !on;
	}

	public void toggleOn() {
		on = true;
	}

	public void toggleOff() {
		on = false;
	}

	public float getRadius() {
		return spec.getRadius();
	}

	public float getArc() {
		return spec.getArc();
	}

	public float getFacing() {
		return facing;
	}

	/** Where an omni shield turns to face. */
	public void setAimFacing(float aimFacing) {
		this.aimFacing = aimFacing;
	}

	public float getUnfoldTime() {
		return UNFOLD_TIME;
	}

	/** 0 while down, rising to 1 as the shield unfolds. */
	public float getUnfoldFraction() {
		return unfold;
	}

	/** The shield's centre in the world. */
	public Vector2f getLocation() {
		return location;
	}

	/** Flux a point of damage on the shield adds. */
	public float getFluxPerPointOfDamage() {
		return spec.getFluxPerDamageAbsorbed();
	}

	/** Flux per second while up. */
	public float getUpkeep() {
		return spec.getUpkeepCost();
	}

	/** Whether the shield is up and covers the point, as seen from its centre. */
	public boolean isWithinArc(Vector2f point) {
		if (!on) return false;
		// A just-raised shield with unfold 0 still covers 1% of its arc, 3.6 degrees of a
		// 360-degree shield; at unfold 0.5 a 180-degree shield covers 90.
		float arc = getArc() * Math.max(unfold, 0.01f);
		return Utils.isInArc(facing, arc, location, point);
	}

	/** Remembers a hit for a flash on the shield where it struck. */
	public void shieldHit(Vector2f point, float damage, boolean dps, float amount) {
		float angle = Utils.getAngle(location, point);
		// Intensity is damage / 200 capped at 1, with damage per second counting tenfold: 50
		// damage gives 0.25, while 50 per second gives 500 / 200, capped to 1.
		hits.add(new float[] {angle, Math.min(1f, (dps ? damage * 10f : damage) / 200f)});
	}

	/** A ship system's colours and strength for this frame, blended in by level. */
	public void applyShieldEffects(Color inner, Color ring, float thicknessMult, float fluctuationMult, float level) {
		effectInner = inner;
		effectRing = ring;
		effectInnerLevel = level;
	}

	public void advance(float amount) {
		float shipFacing = ship.getFacing();
		float offX = spec.getCenterX(), offY = spec.getCenterY();
		// The spec's centre offset turns with the ship, so the shield stays at the same spot on
		// the hull.
		Vector2f off = Utils.rotate(new Vector2f(offX, offY), shipFacing);
		location.set(ship.getLocation().x + off.x, ship.getLocation().y + off.y);

		if (isOmni()) {
			float diff = Utils.getAngleDiff(facing, aimFacing);
			// Turns by at most 360 degrees a second toward the aim: with amount 0.1 the cap is 36,
			// so a 20-degree gap closes in one frame.
			float turn = Math.min(Math.abs(diff), OMNI_TURN_RATE * amount);
			facing = Utils.normalizeAngle(facing + Math.signum(diff) * turn);
		} else {
			facing = shipFacing;
		}
		if (on) {
			// Unfolding and folding each take UNFOLD_TIME: a 0.1 s frame moves unfold by 0.2.
			unfold = Math.min(1f, unfold + amount / UNFOLD_TIME);
		} else {
			unfold = Math.max(0f, unfold - amount / UNFOLD_TIME);
		}
		for (Iterator<float[]> iter = hits.iterator(); iter.hasNext();) {
			float[] hit = iter.next();
			// Intensity falls by 2 a second, so a hit at 1 fades in half a second and one at 0.25
			// in an eighth.
			hit[1] -= amount * 2f;
			if (hit[1] <= 0) iter.remove();
		}
		effectInnerLevel = 0;
	}

	/** Draws the unfolded part of the arc: a faint fill and a bright rim that glows where hit. */
	public void render(float alphaMult) {
		if (unfold <= 0) return;
		Color inner = effectInnerLevel > 0 && effectInner != null ? ColorUtil.interpolate(innerColor, effectInner, effectInnerLevel) : innerColor;
		Color ring = effectInnerLevel > 0 && effectRing != null ? ColorUtil.interpolate(ringColor, effectRing, effectInnerLevel) : ringColor;
		float arc = getArc() * unfold;
		float start = facing - arc / 2f;
		// About one segment per 6 degrees, at least 4: a 180-degree arc uses 30.
		int segments = Math.max(4, (int) (arc / 6f));
		float r = getRadius();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		// Additive blending, so the fill brightens whatever lies under it.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		ColorUtil.setGlColor(inner, alphaMult * 0.5f);
		GL11.glVertex2f(location.x, location.y);
		for (int i = 0; i <= segments; i++) {
			double a = Math.toRadians(start + arc * i / segments);
			GL11.glVertex2f(location.x + (float) Math.cos(a) * r, location.y + (float) Math.sin(a) * r);
		}
		GL11.glEnd();
		GL11.glLineWidth(2f);
		GL11.glBegin(GL11.GL_LINE_STRIP);
		for (int i = 0; i <= segments; i++) {
			float angle = start + arc * i / segments;
			float flash = 0;
			for (float[] hit : hits) {
				// Rim vertices within 15 degrees of a hit turn toward white by the strongest such
				// hit's intensity.
				if (Math.abs(Utils.getAngleDiff(angle, hit[0])) < 15f) flash = Math.max(flash, hit[1]);
			}
			ColorUtil.setGlColor(ColorUtil.interpolate(ring, Color.white, flash), alphaMult);
			double a = Math.toRadians(angle);
			GL11.glVertex2f(location.x + (float) Math.cos(a) * r, location.y + (float) Math.sin(a) * r);
		}
		GL11.glEnd();
		// The glow is built on first use with the spec's ring colour, not the blended one.
		if (hitGlow == null) hitGlow = new HitGlow(HIT_GLOW_SIZE, HIT_GLOW_SIZE, ringColor);
		for (float[] hit : hits) {
			Vector2f point = Utils.getUnitVector(hit[0]);
			hitGlow.setIntensity(hit[1]);
			hitGlow.render(location.x + point.x * r, location.y + point.y * r, alphaMult);
		}
	}
}
