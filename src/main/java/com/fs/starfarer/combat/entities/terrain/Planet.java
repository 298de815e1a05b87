/*
 * Holds a background planet for the combat engine: a square sprite at a fixed location, drawn only
 * in the layer below ships. The engine asks getActiveLayers which layers to call render for, and
 * render fades the sprite by the viewport's alpha multiplier.
 */
package com.fs.starfarer.combat.entities.terrain;

import com.fs.graphics.LayeredRenderable;
import com.fs.graphics.Sprite;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.combat.CombatViewport;

import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

/** A planet in the battle's background: it is drawn below everything and touches nothing. */
public class Planet implements LayeredRenderable<CombatEngineLayers, CombatViewport> {
	private Vector2f location;
	private float radius;
	private Sprite sprite;

	public Planet(Vector2f location, String spriteName, float radius, float spriteWidth) {
		// The caller's vector is kept, not copied, so moving it moves the planet, and getLocation
		// hands back that same object.
		this.location = location;
		this.radius = radius;
		sprite = new Sprite(spriteName);
		sprite.setSize(spriteWidth, spriteWidth);
	}

	public Vector2f getLocation() {
		return location;
	}

	public float getRadius() {
		return radius;
	}

	/** A planet here is in the background, out of the ships' way. */
	public boolean isBackgroundPlanet() {
		return true;
	}

	/** Battles here are fought by planets, not by stars. */
	public boolean isStar() {
		return false;
	}

	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return EnumSet.of(CombatEngineLayers.BELOW_SHIPS_LAYER);
	}

	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		sprite.setAlphaMult(viewport.getAlphaMult());
		sprite.renderAtCenter(location.x, location.y);
	}
}
