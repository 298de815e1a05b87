/*
 * A non-clickable campaign entity tied to a planet that draws an animated swirl on the asteroid
 * layer. The constructor and readResolve both build the transient sprite and layer set, so a new
 * well and a loaded one render the same way. advance accumulates elapsed time, and render uses it
 * to spin six additive sprites around the entity's location.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.NascentGravityWellAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class NascentGravityWell extends BaseCampaignEntity implements DoNotObfuscate, NascentGravityWellAPI {

	private transient Sprite sprite;
	private transient float elapsed;
	private float radius;
	private CampaignPlanet planet;
	
	private transient EnumSet<CampaignEngineLayers> layers = EnumSet.of(CampaignEngineLayers.ASTEROIDS);
	
	public NascentGravityWell(CampaignPlanet planet, float radius) {
		super(null);
		this.radius = radius;
		this.planet = planet;
		// A random start between 0 and 500 keeps separate wells from pulsing in step; readResolve,
		// called next, rolls it again.
		elapsed = (float) Math.random() * 500f;
		addTag("non_clickable");
		readResolve();
	}

	public PlanetAPI getPlanet() {
		return planet;
	}
	
	@Override
	protected Object writeReplace() {
		super.writeReplace();
		return this;
	}

	@Override
	protected Object readResolve() {
		super.readResolve();
		
		layers = EnumSet.of(CampaignEngineLayers.ASTEROIDS);
		sprite = new Sprite("graphics/fx/particlealpha32sq.png");
		
		elapsed = (float) Math.random() * 500f;
		
		return this;
	}

	@Override
	public void advance(float amount) {
		super.advance(amount);
		elapsed += amount;
	}

	@Override
	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
		// Skips drawing unless the location lies within the radius plus 100 of the viewport.
		if (!viewport.isNearViewport(getLocation(), radius + 100)) {
			return;
		}
		
		
		if (layer == CampaignEngineLayers.ASTEROIDS) {
			float alphaMult = viewport.getAlphaMult();
			
			sprite.setColor(new Color(175, 50, 255));
			
			Vector2f loc = getLocation();
			
			float w = radius * 4f;
			float h = radius * 4f;
			
			float angleRange = 60f;
			
			// Six sprites at 0, 60 and so on up to 300 degrees, each centred 0.95 times the radius
			// from the location.
			for (float angle = 0f; angle < 360f; angle += angleRange) {
				float speed = 0.25f;
				float spin = (float) Math.toRadians(angle * Math.PI * 2.3f) + elapsed * speed;
				spin %= (float) Math.PI * 2f;
				
				float sinspin = (float) Math.sin(spin);
				float cosspin = (float) Math.cos(spin);
				
				sprite.setAngle(angle);
				sprite.setAdditiveBlend();
				
				sprite.setAlphaMult(alphaMult * 0.25f);
				// Width and height each swing between 0.35 and 1.1 times four times the radius;
				// with radius 100 that is 140 to 440 units. The two are out of phase, since one
				// uses cosine and the other sine.
				float w2 = w * (Math.abs(cosspin * 0.75f) + 0.35f);
				float h2 = h * (Math.abs(sinspin * 0.75f) + 0.35f);
				sprite.setSize(w2,  h2);
				
				float f = 0.95f;
				sprite.renderAtCenter(loc.x + (float) Math.cos(Math.toRadians(angle)) * (radius * f), loc.y + (float) Math.sin(Math.toRadians(angle)) * (radius * f));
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

	@Override
	public boolean isRenderCircleIndicator() {
		return false;
	}

	public boolean isStar() {
		return false;
	}
}
