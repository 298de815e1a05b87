/*
 * Declares what the campaign engine needs from an entity that it draws per CampaignEngineLayers
 * layer through a CombatViewport and also treats as a SectorEntityToken. This covers position and
 * motion, per-frame advance, orbit and containing location, lighting, sensor visibility and its
 * fading, map and selection indicators, and transponder state.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.LayeredRenderable;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.ui.SelectionIndicator;
import com.fs.starfarer.campaign.util.MapIndicator;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public interface CampaignEntity extends LayeredRenderable<CampaignEngineLayers, CombatViewport>, SectorEntityToken, DoNotObfuscate {
	void cleanup();
	void init();
	
	Vector2f getLocation();
	Vector2f getVelocity();
	
	void advance(float amount);
	
	Faction getFaction();
	
	OrbitAPI getOrbit();
	void setOrbit(OrbitAPI orbit);
	void setContainingLocation(LocationAPI container);
	
	boolean isExpired();
	
	/**
	 * CampaignAsteroid calls this with its light source and white, then reads the source's
	 * location and tags when it renders shadows.
	 */
	void setLightSource(SectorEntityToken star, Color color);
	void setLightSource(SectorEntityToken star);
	void setLightColor(Color color);
	
	float getRadius();
	
	MapIndicator getIndicator();
	SelectionIndicator getSelectionIndicator();
	
	/**
	 * CampaignAsteroid adds rotation times amount to this on each advance and passes it to its
	 * sprite as the angle.
	 */
	float getFacing();
	void setFacing(float facing);
	
	Fader getSensorFader();
	boolean isVisibleToSensorsOf(SectorEntityToken other);
	
	boolean isVisibleToPlayerFleet();
	
	Fader getSensorContactFader();
	
	boolean isRenderCircleIndicator();
	boolean isRenderCircleIndicatorSelectionFlash();
	
	void advanceEvenIfPaused(float amount);
	
	boolean isTransponderOn();
	void setTransponderOn(boolean on);
	
	void addFloatingText(String text, Color color, float duration);
	
	SensorContactIndicatorManager getContactIndicator();
	
	boolean isVisibleToPlayerFleet(boolean checkSensorContact);
	boolean isHidden();
}
