/*
 * Builds flame data for a fleet member's visible engine slots, scaled by scaleMult, and each frame
 * draws additive flame quads and glow sprites in the ship's rotated frame. The constructor and
 * readResolve both fill the same state: slots sorted widest first, colors taken from the first
 * engine slot's style, and a single width-weighted cluster from computeClusters. Two faders drive
 * the look. accelFader follows accelerate and decelerate. fullFader is set in advance from the
 * fleet's distance to its move destination. render reads both brightnesses together with the
 * view's current color and size multipliers, so advance must run before render to move the faders.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.Sprite;
import com.fs.graphics.util.Fader;
import com.fs.graphics.util.ColorUtil;
import com.fs.profiler.Profiler;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.loading.specs.EngineSlotSpec;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class CampaignShipEngineGlow implements DoNotObfuscate{
	
	/**
	 * Holds one engine's geometry in ship-local units, with length, width and offset already
	 * multiplied by scaleMult; angle is the slot's angle in degrees.
	 */
	public static class SlotData implements DoNotObfuscate {
		float angle;
		float baseLength;
		float glowSize;
		float width;
		float weight = 1f;
		Vector2f offset;
	}
	
	private MutableStat lengthMult = new MutableStat(1f);
	
	private final FleetMember member;
	private final float scaleMult;
	/**
	 * Transient graphics are not serialized, so readResolve must reload them before render is
	 * called.
	 */
	private transient GlTexture glow;
	private transient Sprite hitGlow;
	
	private Color color;
	private Color contrailColor;
	
	/**
	 * Kept sorted widest first by both the constructor and readResolve; render draws the slots in
	 * this order.
	 */
	private List<SlotData> slots = new ArrayList<SlotData>();
	private List<SlotData> clusters = new ArrayList<SlotData>();
	
	private Fader accelFader = new Fader(0f, 0.5f);
	private Fader fullFader = new Fader(0f, 1f);
	
	// restores the transient graphics and any missing state after deserialization
	Object readResolve() {
		glow = TextureLoader.getTexture("graphics/fx/particleline32ln.png");
		hitGlow = new Sprite("graphics/fx/hit_glow.png");
		hitGlow.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			
		// The comparator returns the sign of b.width - a.width, so wider slots come first; for
		// widths 4 and 10 it returns 1 and 10 is placed first.
		Collections.sort(slots, new Comparator<SlotData> (){
			public int compare(SlotData a, SlotData b) {
				return (int) Math.signum(b.width - a.width);
			}
		});
		// Recreates fullFader if deserialization left it null, because advance and render use it
		// unconditionally.
		if (fullFader == null) {
			fullFader = new Fader(0f, 1f);
		}
		List<EngineSlotSpec> engines = member.getHullSpec().getEngineSlots();
		if (!engines.isEmpty()) {
			color = engines.get(0).getEngineStyle(true).getColor();
			contrailColor = engines.get(0).getEngineStyle(true).getContrailColor();
		} else {
			color = Color.white;
			contrailColor = Color.white;
		}
		hitGlow.setColor(color);
		
		// Clusters are rebuilt only when missing; a deserialized non-null list is kept as is.
		if (clusters == null) clusters = computeClusters();
		
		return this;
	}
	
	public List<SlotData> getClusters() {
		return clusters;
	}

	public List<SlotData> computeClusters() {
		// Sorts a copy, so the widest-first order of this.slots used by render is left unchanged.
		List<SlotData> slots = new ArrayList<SlotData>(this.slots);
		Collections.sort(slots, new Comparator<SlotData>(){
			public int compare(SlotData x, SlotData y) {
				// Orders slots by descending offset.y.
				return (int) Math.signum(y.offset.y - x.offset.y);
			}
		});
		
		List<SlotData> clusters = new ArrayList<SlotData>();
		
		// every slot ends up in a single cluster
		List<SlotData> current = new ArrayList<SlotData>();
		for (SlotData slot : slots) {
			if (current.isEmpty()) {
				current.add(slot);
			} else {
				current.add(slot);
			}
		}
		
		// With no visible slots the result is an empty list.
		if (!current.isEmpty()) {
			clusters.add(getAverage(current));
		}
		
		return clusters;
	}
	
	/**
	 * Averages baseLength, glowSize and offset, each weighted by slot width. For widths 2 and 6
	 * with offset.x 0 and 8, x = (0*2 + 8*6) / 8 = 6. The angle comes from the widest slot.
	 */
	private SlotData getAverage(List<SlotData> current) {
		SlotData avg = new SlotData();
		avg.offset = new Vector2f();
		float total = 0f;
		float maxWidth = 0f;
		float minY = Float.MAX_VALUE; 
		float maxY = -Float.MAX_VALUE;
		for (SlotData slot : current) {
			float weight = slot.width;
			avg.baseLength += slot.baseLength * weight;
			avg.glowSize += slot.glowSize * weight;
			avg.offset.x += slot.offset.x * weight;
			avg.offset.y += slot.offset.y * weight;
			total += weight;
			
			// The strict comparison means that among slots of equal width the first one seen
			// supplies the angle.
			if (slot.width > maxWidth) {
				maxWidth = slot.width;
				avg.angle = slot.angle;
			}
			
			avg.width += slot.width;
			
			if (slot.offset.y - slot.width / 4f < minY) {
				minY = slot.offset.y - slot.width / 4f;
			}
			if (slot.offset.y + slot.width / 4f > maxY) {
				maxY = slot.offset.y + slot.width / 4f;
			}
			
		}
		
		avg.weight = (float) Math.pow(current.size(), 0.5);
		avg.weight = 1f;
		
		// Overwrites the summed width with the widest single slot.
		avg.width = maxWidth;
		
		// total is the sum of the widths, and the constructor clamps each width to at least 1, so
		// a non-empty list never divides by zero.
		avg.baseLength /= total;
		avg.glowSize /= total;
		avg.offset.x /= total;
		avg.offset.y /= total;
		
		return avg;
	}
	
	public CampaignShipEngineGlow(FleetMember member, float scaleMult) {
		this.member = member;
		this.scaleMult = scaleMult;

		glow = TextureLoader.getTexture("graphics/fx/particleline32ln.png");
		hitGlow = new Sprite("graphics/fx/hit_glow.png");
		hitGlow.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		
		List<EngineSlotSpec> engines = member.getHullSpec().getEngineSlots();
		if (!engines.isEmpty()) {
			color = engines.get(0).getEngineStyle(true).getColor();
			contrailColor = engines.get(0).getEngineStyle(true).getContrailColor();
			hitGlow.setColor(color);
			
			for (EngineSlotSpec spec : engines) {
				// Hidden slots produce no flame or glow.
				if (spec.isHidden()) continue;
				SlotData slot = new SlotData();
				slot.angle = spec.getAngle();
				slot.baseLength = spec.getLength() * scaleMult;
				// Glow starts at the scaled length and is cut to 75% for non-fighter hulls; length
				// 20 at scale 0.5 gives 10, then 7.5.
				slot.glowSize = spec.getLength() * scaleMult * 1f;
				if (member.getHullSpec().getHullSize() != ShipAPI.HullSize.FIGHTER) {
					slot.glowSize *= 0.75f;
				}
				slot.width = spec.getWidth() * scaleMult;
				// The floor of 1 keeps each flame visible and every averaging weight positive.
				if (slot.width < 1f) slot.width = 1f;
				slot.offset = new Vector2f();
				// Copies the slot position before scaling, so the spec's own vector is not
				// changed.
				slot.offset.set(spec.getPosition().getLocation());
				slot.offset.scale(scaleMult);
				
				slots.add(slot);
			}
			Collections.sort(slots, new Comparator<SlotData> (){
				public int compare(SlotData a, SlotData b) {
					return (int) Math.signum(b.width - a.width);
				}
			});
		} else {
			color = Color.white;
			contrailColor = Color.white;
		}
		clusters = computeClusters();
	}
	

	public Color getColor() {
		return color;
	}
	
	public Color getContrailColor() {
		return contrailColor;
	}

	public List<SlotData> getSlots() {
		return slots;
	}

	public void accelerate() {
		accelFader.fadeIn();
	}
	
	public void decelerate() {
		accelFader.fadeOut();
	}
	
	public boolean isAccelerating() {
		// True from the moment fade-in starts and while fully faded in.
		return accelFader.isFadingIn() || accelFader.isFadedIn();
	}

	public void advance(CampaignFleetMemberView view, float amount) {
		accelFader.advance(amount);
		
		CampaignFleet fleet = view.getFleet();
		Vector2f dest = fleet.getMoveDestination();
		float dist = 0f;
		// With no destination, dist stays 0, so the full fader fades out.
		if (dest != null) {
			dist = Utils.getDistance(fleet.getMovementModule().getLocation(), dest);
		}
		if (dist > 100f) {
			fullFader.fadeIn();
		} else {
			fullFader.fadeOut();
		}
		fullFader.advance(amount);
	}
	
	public void render(CampaignFleetMemberView view, float angle, float mainAlpha) {
		Profiler.begin("Campaign engine glow");
		
		float full = fullFader.getBrightness();
		// At accel brightness 0, glowScale = 1.75 and lengthScale = 0.25 (short flame, large glow). At
		// brightness 1 they are 1 and 1.25.
		float glowScale = 1f + 0.75f * (1f - accelFader.getBrightness());
		float lengthScale = 1f + (accelFader.getBrightness() - 0.75f);
		
		// Both factors run from half strength at full = 0 to full strength at full = 1. With accel
		// and full both at 1, length = 1.25 * 1 = 1.25.
		float glowSize = glowScale * (0.5f + 0.5f * full);
		float length = lengthScale * (0.5f + 0.5f * full);
		

		float alpha = mainAlpha;
		hitGlow.setAlphaMult(alpha);
		GL11.glPushMatrix(); {
			GL11.glRotatef(angle, 0f, 0f, 1f);
			
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			GL11.glEnable(GL11.GL_BLEND);
			// Additive blending: overlapping flames brighten instead of covering each other.
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
			glow.bind();
			
			Color color = view.getEngineColor().getCurr();
			GL11.glBegin(GL11.GL_QUADS);
			float testAlpha = 1f;
			for (SlotData slot : slots) {
				float widthMult = view.getEngineWidthMult().getCurr();
				// Only widening is scaled by full, while narrowing applies at once; widthMult 1.4
				// with full 0.5 gives 1.2.
				if (widthMult > 1f) {
					widthMult = 1f + (widthMult - 1f) * full;
				}
				float halfWidth = slot.width / 2f * widthMult;
				
				float baseLength = slot.baseLength * length * view.getEngineHeightMult().getCurr();
				
				float tailLength = 3f;
				
				Vector2f offset = slot.offset;
				
				// The unit vector (0,1) is rotated by slot.angle - 90. normal then extends
				// baseLength forward to the flame tip, and tail extends 3 units the opposite way.
				Vector2f normal = Utils.rotate(new Vector2f(0, 1), slot.angle - 90f);
				Vector2f tail = new Vector2f(normal);
				normal.scale(baseLength);
				normal.x += offset.x;
				normal.y += offset.y;
				
				tail.scale(-tailLength);
				tail.x += offset.x;
				tail.y += offset.y;
				
				
				// Each slot emits two quads: tail to nozzle, then nozzle to tip. The ends are
				// transparent and half the nozzle width, and texture s runs from 1 at the ends to
				// 0 at the nozzle, so the flame fades toward both ends.
				ColorUtil.setGlColor(color, 0);
				GL11.glTexCoord2f(1, 1);
				GL11.glVertex2f(tail.x, tail.y + halfWidth / 2f);
				GL11.glTexCoord2f(1, 0);
				GL11.glVertex2f(tail.x, tail.y - halfWidth / 2f);
				
				
				ColorUtil.setGlColor(color, testAlpha * alpha);
				GL11.glTexCoord2f(0, 0);
				GL11.glVertex2f(offset.x, offset.y - halfWidth);
				GL11.glTexCoord2f(0, 1);
				GL11.glVertex2f(offset.x, offset.y + halfWidth);
				
				
				ColorUtil.setGlColor(color, testAlpha * alpha);
				GL11.glTexCoord2f(0, 0);
				GL11.glVertex2f(offset.x, offset.y - halfWidth);
				GL11.glTexCoord2f(0, 1);
				GL11.glVertex2f(offset.x, offset.y + halfWidth);
				
				
				ColorUtil.setGlColor(color, 0);
				GL11.glTexCoord2f(1, 1);
				GL11.glVertex2f(normal.x, normal.y + halfWidth / 2f);
				GL11.glTexCoord2f(1, 0);
				GL11.glVertex2f(normal.x, normal.y - halfWidth / 2f);
			}
			GL11.glEnd();
			
			// Glow sprites are drawn after the quad batch, still inside the rotated matrix, each
			// centered on its slot offset.
			for (SlotData slot : slots) {
				Color spriteColor = view.getEngineGlowColor().getCurr();
				hitGlow.setColor(spriteColor);
				// For example, glowSize 7.5, factor 1.75 and view multiplier 1 give a 13.125-unit
				// square sprite.
				float size = slot.glowSize * glowSize * view.getEngineGlowSizeMult().getCurr();
				
				hitGlow.setSize(size, size);
				
				hitGlow.renderAtCenter(slot.offset.x, slot.offset.y);
			}
			
		} GL11.glPopMatrix();
		Profiler.end();
	}


	public Fader getAccelFader() {
		return accelFader;
	}


	public MutableStat getLengthMult() {
		return lengthMult;
	}
}
