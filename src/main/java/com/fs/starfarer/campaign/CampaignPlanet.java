/*
 * Draws one planet or star: the sprite is rebuilt from its saved name after construction and after
 * every deserialisation, then sized to the body's diameter and drawn only near the viewport.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.combat.CombatViewport;

import java.awt.Color;
import java.util.EnumSet;

/** A planet or a star, drawn as its sprite in its colour. */
public class CampaignPlanet extends BaseCampaignEntity implements PlanetAPI {
	private String spriteName;
	private Color color;
	private boolean star;
	/**
	 * Not saved; readResolve, which the constructor also calls, rebuilds it from spriteName.
	 */
	private transient Sprite sprite;

	public CampaignPlanet(String name, String spriteName, Color color, float radius, boolean star) {
		super(null);
		setName(name);
		setRadius(radius);
		this.spriteName = spriteName;
		this.color = color;
		this.star = star;
		readResolve();
	}

	@Override
	protected Object readResolve() {
		super.readResolve();
		sprite = new Sprite(spriteName);
		return this;
	}

	public boolean isStar() {
		return star;
	}

	public PlanetSpec getSpec() {
		// A new spec on every call, built from the sprite name and colour.
		return new PlanetSpec(spriteName, color);
	}

	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return EnumSet.of(CampaignEngineLayers.PLANETS);
	}

	@Override
	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
		// Bodies away from the viewport are skipped before any sprite work.
		if (!viewport.isNearViewport(getLocation(), getRadius())) return;
		// The sprite covers the diameter: a radius of 150 draws 300 by 300.
		sprite.setSize(getRadius() * 2f, getRadius() * 2f);
		sprite.setColor(color);
		sprite.setAlphaMult(viewport.getAlphaMult());
		sprite.setAngle(facing);
		sprite.renderAtCenter(getLocation().x, getLocation().y);
	}

	@Override
	public boolean isRenderCircleIndicator() {
		return false;
	}
}
