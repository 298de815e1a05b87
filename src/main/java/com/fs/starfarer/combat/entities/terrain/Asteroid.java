/*
 * An asteroid in combat that can be damaged, bursts and removes itself when its hitpoints reach
 * zero, and draws a randomly grey-tinted sprite. The constructor sets hitpoints, spin, collision
 * radius, velocity and collision class, and picks a mass from a size bracket. Damage flows through
 * applyDamage, which lowers hitpoints, removes the asteroid from the engine at zero, and adds an
 * explosion and particles only when the hit is near the viewport. advance does nothing, and
 * isExpired simply reports zero hitpoints.
 */
package com.fs.starfarer.combat.entities.terrain;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatAsteroidAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.graphics.SpriteAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.EmitterFactory;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.settings.SpriteWrapper;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class Asteroid extends BaseEntity implements CombatEntityAPI, CombatAsteroidAPI {
	
	private Sprite sprite;
	
	private float maxHealth;

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private int fieldId;
	private boolean fromRing = false;
	public Asteroid() {
	}

	public Asteroid(String texture, float hitpoints, float size, float angularVelocity, float dx, float dy) {
		this(texture, hitpoints, size, angularVelocity, dx, dy, false);
	}
	public Asteroid(String texture, float hitpoints, float size, float angularVelocity, float dx, float dy, boolean fromRing) {
		this.fromRing = fromRing;
		sprite = new Sprite(texture);
		maxHealth = hitpoints;
		setHitpoints(maxHealth);
		setAngularVelocity(angularVelocity);
		setCollisionRadius(size);
		getVelocity().set(dx, dy);
		setCollisionClass(CollisionClass.ASTEROID);
		setOwner(100);
		// Each bracket's upper bound is exclusive, so size 5 gets mass 20, size 12 gets 40, and
		// any size of 40 or more gets 640.
		if (size < 5) {
			setMass(10f);
		} else if (size < 10) {
			setMass(20f);
		} else if (size < 15) {
			setMass(40f);
		} else if (size < 20) {
			setMass(101f);
		} else if (size < 30) {
			setMass(201f);
		} else if (size < 40) {
			setMass(320f);
		} else {
			setMass(640f);
		}
		
		// Math.random() is below 1, so the grey level runs from 204 up to 254; all three channels
		// are equal, which darkens the texture without changing its hue.
		int red = (int) (255f * (0.8f + (float) Math.random() * 0.2f));
		sprite.setColor(new Color(red, red, red, 255));
	}

	public boolean isFromRing() {
		return fromRing;
	}

	public void setFromRing(boolean fromRing) {
		this.fromRing = fromRing;
	}

	public int getFieldId() {
		return fieldId;
	}

	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	@Override
	public void cleanup() {
	}

	@Override
	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return EnumSet.of(CombatEngineLayers.ASTEROIDS_LAYER);
	}

	@Override
	public void init() {
	}

	@Override
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		// The 50-unit margin on top of the radius lets an asteroid that is partly on screen still
		// be drawn.
		if (!viewport.isNearViewport(this.getLocation(), this.getCollisionRadius() + 50f)) return;
		
		// Facing comes from the base entity and changes through the angular velocity set in the
		// constructor.
		sprite.setAngle(this.getFacing());
		sprite.renderAtCenter(this.getLocation().x, this.getLocation().y);
	}

	@Override
	public boolean isExpired() {
		if (getHitpoints() <= 0) return true;
		return false;
	}

	@Override
	public void advance(float amount) {
	}
	
	/**
	 * Only the collision radius and the sprite size change; mass keeps the bracket chosen at
	 * construction.
	 */
	public void scale(float scaleFactor) {
		setCollisionRadius(getCollisionRadius() * scaleFactor);
		sprite.setWidth(sprite.getWidth() * scaleFactor);
		sprite.setHeight(sprite.getHeight() * scaleFactor);
	}

	@Override
	public DamageResult applyDamage(Vector2f point, DamageInfo info, boolean forceShields, float timeDelta, Object source) {
		CombatEngine engine = CombatEngine.getInstance();
		float absorbed = 0;
		float armorDamage = 0;
		float hullDamage = 0;
		
		float damage = 0;
		if (info.isDps()) {
			// Per-second damage is turned into this frame's share, so 100 DPS over 0.1 s deals 10.
			damage = info.getDamage() * timeDelta;
		} else {
			damage = info.getDamage();
		}

		damage *= info.getMultiplier();

		float incoming = damage;
		if (incoming > 0) {
			// Absorbed damage never exceeds the hitpoints left, so an asteroid with 30 hitpoints
			// hit for 50 absorbs 30.
			absorbed = absorbed + ((getHitpoints() > incoming) ? incoming : getHitpoints());

			// This single check decides both the explosion and the particle burst below, using a
			// margin of half the radius beyond the asteroid.
			boolean nearViewport = engine.getViewport().isNearViewport(point, getCollisionRadius() * 1.5f);
			
			setHitpoints(getHitpoints() - incoming);
			
			// Clamping keeps hitpoints from going negative, so isExpired and later hits see
			// exactly zero.
			if (this.getHitpoints() < 0f) {
				setHitpoints(0);
			}

			if (getHitpoints() <= 0) {
				if (nearViewport) CombatEngine.getInstance().getExplosionSystem().spawnExplosion(this);
				
				// Removal happens whether or not the asteroid is visible; only the explosion
				// depends on nearViewport.
				engine.removeObject(this);
			}
			
			if (nearViewport) {
				// Particle count is absorbed / 10 clamped to 1..10, so 35 absorbed gives 3 and 500
				// gives 10.
				engine.addAnimation(EmitterFactory.createParticleBurst(point, engine.getSmoothParticles(), (int) Math.min(10f, Math.max(1f, absorbed / 10f))));
			}
		}
		// The armor and hull damage are always 0 for asteroids.
		return new DamageResult(info.getType(), absorbed, armorDamage, hullDamage, 0);
	}

	/**
	 * Only hitpoints are zeroed here, with no explosion and no removeObject call, so isExpired
	 * then returns true.
	 */
	public void expire() {
		setHitpoints(0);
	}
	public SpriteAPI getSpriteAPI() {
		return new SpriteWrapper(sprite);
	}
	public CombatEntity getSource() {
		return null;
	}
}
