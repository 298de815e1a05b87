/*
 * Represents one campaign asteroid that spins slowly and is drawn on the asteroid layer, shaded
 * toward its light source. The constructor sets a random spin and facing, then calls readResolve,
 * which picks a sprite by radius and sizes the shadow mask. The same method restores these
 * transient parts after deserialization, while writeReplace first rounds the saved floats. Each
 * advance turns facing by rotation, and render combines facing, the light color and the angle to
 * the light source.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.api.campaign.AsteroidAPI;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.GraphicsPrimitives;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class CampaignAsteroid extends BaseCampaignEntity implements DoNotObfuscate, AsteroidAPI {

	private transient Sprite shadowMask;
	private transient Sprite sprite;
	private float rotation;
	private float radius;
	
	private transient EnumSet<CampaignEngineLayers> layers = EnumSet.of(CampaignEngineLayers.ASTEROIDS);
	
	public CampaignAsteroid(float radius, float x, float y, CampaignEntity source) {
		super(null);
		this.radius = radius;
		
		setLightSource(source, Color.white);
		
		getLocation().set(x, y);
		
		// The spin rate is uniform in [-5, 5) per unit of advance amount, and facing starts
		// uniform in [0, 360).
		rotation = (float) Math.random() * 10f - 5f;
		facing = (float) Math.random() * 360f;
		
		readResolve();
		
		setName("Asteroid");
	}

	@Override
	protected Object writeReplace() {
		super.writeReplace();

		// Rounds to one decimal before saving, so 3.14159 becomes 3.1. The live object's fields
		// change as well, since this is returned.
		rotation = Math.round(rotation * 10f) / 10f;
		radius = Math.round(radius * 10f) / 10f;
		facing = Math.round(facing * 10f) / 10f;
		
		return this;
	}
	@Override
	protected Object readResolve() {
		super.readResolve();
		
		layers = EnumSet.of(CampaignEngineLayers.ASTEROIDS);
		
		// Sprites are bucketed by radius: below 5, 5 to under 10, 10 to under 15, and 15 or more.
		// A radius of 7 uses asteroid2.
		String path = null;
		if (radius < 5) {
			path = "graphics/asteroids/asteroid1.png";
		} else if (radius < 10) {
			path = "graphics/asteroids/asteroid2.png";
		} else if (radius < 15) {
			path = "graphics/asteroids/asteroid3.png";
		} else {
			path = "graphics/asteroids/asteroid4.png";
		}
		
		sprite = new Sprite(path);
		sprite.setSize(radius * 2f, radius * 2f);
		
		shadowMask = new Sprite("graphics/fx/ship_shadow_mask.png");
		float size = radius * 3f;
		shadowMask.setSize(size, size);
		
		return this;
	}

	@Override
	public void advance(float amount) {
		super.advance(amount);
		facing += amount * rotation;
	}

	@Override
	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
		if (!viewport.isNearViewport(getLocation(), radius + 100f)) return;
		
		
		if (layer == CampaignEngineLayers.ASTEROIDS) {
			float alphaMult = viewport.getAlphaMult() * getSensorFaderBrightness();
			
			if (getLightSource() != null && getLightColor() != null) {
				sprite.setColor(getLightColor());
			} else {
				sprite.setColor(Color.white);
			}
			
			Vector2f loc = getLocation();
			sprite.setNormalBlend();
			sprite.setAlphaMult(alphaMult);
			sprite.setAngle(facing);
			sprite.renderAtCenter(loc.x, loc.y);
			
			
			if (getLightSource() != null && getLightColor() != null && !getLightSource().hasTag("ambient_ls")) {
				// The mask width is multiplied by about √2 so the cleared square covers the mask
				// at any rotation, with a 1-unit margin added on each side.
				float w = shadowMask.getWidth() * 1.41f;
				float h = w;
				
				// clear the alpha channel under the asteroid before drawing the shadow
				GL11.glColorMask(false, false, false, true);
				GL11.glPushMatrix();
				GL11.glTranslatef(loc.x, loc.y, 0f);
				GraphicsPrimitives.fillRectNoBlend(0f - w / 2f - 1f, 0f - h / 2f - 1f, w + 2f, h + 2f, GraphicsPrimitives.transparent, 0f);
				GL11.glPopMatrix();
				
				
				// Only alpha is writable and the blend is ONE, ZERO, so this pass copies the
				// asteroid's shape into destination alpha.
				sprite.setColor(ColorUtil.withAlpha(getLightColor(), 1f));
				sprite.setBlendFunc(GL11.GL_ONE, GL11.GL_ZERO);
				sprite.renderAtCenter(loc.x, loc.y);
				
				float angleTowardStar = Utils.getAngle(getLocation(), getLightSource().getLocation());
	
				shadowMask.setAlphaMult(alphaMult);
				shadowMask.setAngle(angleTowardStar);
				// Blending with ZERO, SRC_ALPHA multiplies that alpha by the mask's alpha, keeping
				// only the shadowed part of the asteroid.
				shadowMask.setBlendFunc(GL11.GL_ZERO,  GL11.GL_SRC_ALPHA);
				shadowMask.renderAtCenter(loc.x, loc.y);
	
				GL11.glColorMask(true, true, true, false);
				// Color is then blended by destination alpha, so the mask darkens pixels only
				// inside the asteroid's shape. The final line restores every channel for later
				// drawing.
				shadowMask.setBlendFunc(GL11.GL_DST_ALPHA,  GL11.GL_ONE_MINUS_DST_ALPHA);
				shadowMask.renderAtCenter(loc.x, loc.y);
				GL11.glColorMask(true, true, true, true);
			} 
			
		}
		
	}

	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return layers;
	}

	@Override
	public float getRadius() {
		return radius;
	}

	public boolean isStar() {
		return false;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

}
