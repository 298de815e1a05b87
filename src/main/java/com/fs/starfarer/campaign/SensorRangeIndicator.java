/*
 * Draws pulsing arc bands around a non-player fleet at the edge of its sensor range, on the side
 * facing the player fleet. advance drives a fader by whether the fleet has any visibility to the
 * player and moves a pulse offset. render turns the player's distance from each ring into an alpha
 * and calls drawArcBand, which reads the color and ringRadius fields that render sets just before.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.GlTexture;
import com.fs.graphics.TextureLoader;
import com.fs.graphics.util.Fader;
import com.fs.graphics.util.GLListManager;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.ShapeRenderer;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class SensorRangeIndicator {

	public static final float RANGE_WINDOW = 400f;
	public static final float ARC_DISTANCE = 500f;
	public static final float BASE_THICKNESS = 5f;
	public static final float PULSE_SPEED = 50f;
	public static final float PULSE_PERIOD = 150f;
	
	private Color color;
	
	private CampaignFleet fleet;
	private Fader fader = new Fader(0f, 0.5f, 0.5f);
	
	private float pulseOffset = 0f;
	private GlTexture texture;
	private GLListManager.GLListToken listToken;
	private float ringRadius;
	private float lineWidth;
	
	public SensorRangeIndicator(CampaignFleet fleet) {
		this.fleet = fleet;
		
		texture = TextureLoader.getTexture("graphics/hud/line8x8.png");
	}
	
	public void advance(float amount) {
		if (!fleet.isInCurrentLocation() || fleet.isPlayerFleet()) return;
		
		if (fleet.getVisibilityLevelTo(CampaignEngine.getInstance().getPlayerFleet()) == SectorEntityToken.VisibilityLevel.NONE) {
			fader.fadeOut();
		} else {
			fader.fadeIn();
		}
		fader.advance(amount);
		
		pulseOffset += amount * PULSE_SPEED;
		// The offset advances 50 units per unit of amount and wraps at 150, one pulse period.
		pulseOffset %= PULSE_PERIOD;
	}
	
	public void render(float alphaMult) {
		if (!fleet.isInCurrentLocation() || fleet.isPlayerFleet()) return;
		
		if (fader.getBrightness() <= 0) return;
		
		
		CampaignFleet player = CampaignEngine.getInstance().getPlayerFleet();
		float dist = Utils.getDistance(fleet.getLocation(), player.getLocation()) - player.getRadius(); 
		if (dist < 0) dist = 0;
		
		float sensorRange = fleet.getMaxSensorRangeToDetect(CampaignEngine.getInstance().getPlayerFleet()) + fleet.getRadius();
		
		// outside the range window the arcs only show while this fleet has the tooltip
		boolean showEvenIfUnseen = false;
		if (!(dist > sensorRange - RANGE_WINDOW && dist < sensorRange + RANGE_WINDOW)) {
			CampaignTooltipManager tt = CampaignEngine.getInstance().getTooltipManager();
			if (tt == null || tt.getTooltipTarget() != fleet) {
				return;
			}
			showEvenIfUnseen = true;
		}
		
		color = fleet.getIndicator().getColor();
		
		lineWidth = BASE_THICKNESS;
		
		float edge = 75f;
		
		float angle = Utils.getAngle(fleet.getLocation(), player.getLocation());
		
		// The arc spans a fixed 500 units of circumference: a range of 1000 gives 0.5 radians,
		// about 28.6 degrees, while ranges below about 191 hit the 150 degree cap.
		float arc = (float) Math.toDegrees(ARC_DISTANCE / sensorRange);
		if (arc > 150) arc = 150f;
		
		int rings = 3;
		
		for (int i = 0; i < rings; i++) {
			// Three rings spaced 50 apart in offset, each sweeping from 75 inside the range to 75
			// outside it.
			float ringOffset = PULSE_PERIOD * i / rings;
			float offset = pulseOffset + ringOffset;
			offset %= PULSE_PERIOD;
			
			ringRadius = sensorRange - edge + offset;
			
			float alpha = 1f;
			// Ring alpha rises linearly over the first 75 of offset and falls over the rest,
			// peaking at 1 when the ring sits exactly on the sensor range.
			if (offset < edge) {
				alpha = offset / edge;
			} else if (offset > PULSE_PERIOD - edge) {
				alpha = (PULSE_PERIOD - offset) / edge;
			}
			

			// A ring 300 units from the player gives 0.25, doubled to 0.5 below, while any ring
			// 200 or closer shows at full strength. Rings more than 400 away are skipped unless
			// the tooltip case set alpha2 to 1.
			float alpha2 = 1f - (Math.abs(dist - ringRadius) / RANGE_WINDOW);
			if (showEvenIfUnseen) alpha2 = 1f;
			
			if (alpha2 < 0f) continue;
			if (alpha2 >  1f) alpha2 = 1f;
			
			if (alpha2 > 0.5f) {
				alpha2 = 1f;
			} else {
				alpha2 /= 0.5f;
			}
			
			drawArcBand(fleet.getLocation().x, fleet.getLocation().y, 
					angle - arc / 2f, 
					angle + arc / 2f, 
					alphaMult * (alpha * alpha2) * fader.getBrightness() * 0.5f);
		}
	}
	
	private void drawArcBand(float centerX, float centerY, float startAngle, float endAngle, 
							 float alpha) {
		// Returns early when the resulting 0 to 255 alpha truncates to zero. The fader brightness
		// multiplies in again here, on top of the factor render already included.
		if ((int) (color.getAlpha() * alpha * fader.getBrightness()) <= 0) return;		
		
		ShapeRenderer.drawTexturedArcBand(null, 
				  centerX, centerY, startAngle, endAngle, 10f,
				  ringRadius, 
				  2.5f, 
				  color, color.getAlpha(), 0, 
				  alpha * fader.getBrightness(), false);
	}
	
	private void drawFan(float ringRadius, float lineWidth, float startAngle, float endAngle, Color color) {
		float arcAngle = (float) Math.toRadians(Utils.getArcAngle(startAngle, endAngle));

		// Uses one segment per 15 units of arc length, at least 36, then doubled: a 90 degree arc
		// at radius 600 gives 62, so 124 segments.
		int segs = (int) Math.max((int)(arcAngle * ringRadius / 15f), 36f);
		segs *= 2;
		
		float angle = (float) Math.toRadians(startAngle);
		
		float fadeLengthSegs = segs / 3f;
		
        float angleInc = arcAngle / segs;
        for (float i = 0f; i < segs; i += 1f) {
        	float a = (angleInc * i) + angle;
        	
        	float X = (float) Math.cos(a);
        	float Y = (float) Math.sin(a);

        	float x1 = X * (ringRadius - lineWidth);
        	float y1 = Y * (ringRadius - lineWidth);
        	float x2 = X * ringRadius;
        	float y2 = Y * ringRadius;
        	
        	// Each segment emits an outer vertex that is fully transparent and an inner one whose
        	// alpha fades in over the first third of the segments and out over the last third.
        	GL11.glColor4ub((byte) color.getRed(), 
					(byte) color.getGreen(), 
					(byte) color.getBlue(),
					(byte) 0);
        	
			GL11.glTexCoord2f(0f, 0f);
			GL11.glVertex2f(x2, y2);
        	
        	float alpha = 1f;
        	if (i < fadeLengthSegs) {
        		alpha = i / fadeLengthSegs;
        	} else if (i >= segs - fadeLengthSegs) {
        		alpha = (segs - i) / fadeLengthSegs;
        	}
		        	
        	GL11.glColor4ub((byte) color.getRed(), 
        					(byte) color.getGreen(), 
        					(byte) color.getBlue(),
        					(byte) (color.getAlpha() * alpha));
			GL11.glTexCoord2f(0f, 1f);
			GL11.glVertex2f(x1, y1);
        }
	}
	


	private void endDisplayList(boolean use) {
		if (!use) {
			GLListManager.endList();
		}
		GL11.glPopMatrix();
	}
	
	private boolean setupDisplayList(float x, float y, float alpha, float w, boolean use) {
		GL11.glPushMatrix();

		GL11.glTranslatef(x, y, 0f);
		float scale = 1f;
		GL11.glScalef(scale, scale, 1f);
		
		boolean hasTexture = true;
		if (hasTexture) {
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			texture.bind();
		} else {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}
		
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

		
		GL11.glColor4ub((byte) color.getRed(), 
				(byte) color.getGreen(), 
				(byte) color.getBlue(),
				(byte) (color.getAlpha() * alpha));
		
		// A stored list is replayed when available and true is returned. Otherwise a new list
		// starts recording and false is returned; endDisplayList, given false, closes it and pops
		// the matrix pushed here.
		if (GLListManager.callList(listToken)) {
			return true;
		}
		listToken = GLListManager.beginList();
		return false;
	}
	
}
