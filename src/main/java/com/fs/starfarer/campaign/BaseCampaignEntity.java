package com.fs.starfarer.campaign;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.starfarer.campaign.util.MapIndicator;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;
import java.io.Serializable;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

/**
 * Something on the campaign map: its place, orbit, faction, tags and memory, the ring drawn
 * around it, and how well the player's fleet sees it.
 */
public class BaseCampaignEntity implements SectorEntityToken, Serializable {
	private static long nextId = 1;

	private String id;
	private String name;
	private Vector2f location = new Vector2f();
	private Vector2f velocity = new Vector2f();
	protected float facing;
	private float radius = 10f;
	private Faction faction;
	private BaseLocation containingLocation;
	private OrbitAPI orbit;
	private Set<String> tags = new HashSet<String>();
	private Memory memory = new Memory();
	private SectorEntityToken lightSource;
	private Color lightColor;
	private MapIndicator indicator;
	private Fader sensorFader = new Fader(1f, 0.5f);
	private boolean transponderOn = true;

	/** An entity with the id, or with a new one when the id is null. */
	public BaseCampaignEntity(String id) {
		this.id = id != null ? id : "entity_" + (nextId++);
		name = this.id;
		indicator = new MapIndicator(this);
	}

	protected Object writeReplace() {
		return this;
	}

	protected Object readResolve() {
		return this;
	}

	/** Moves along the orbit, or by the velocity; fades in or out as the player's sensors see it. */
	public void advance(float amount) {
		if (orbit != null) {
			orbit.advance(amount);
		} else {
			location.x += velocity.x * amount;
			location.y += velocity.y * amount;
		}
		memory.advance(CampaignEngine.getInstance().getClock().convertToDays(amount));
		if (isVisibleToPlayerFleet()) {
			sensorFader.fadeIn();
		} else {
			sensorFader.fadeOut();
		}
		sensorFader.advance(amount);
		indicator.advance(amount);
	}

	/** The map layers the entity draws in; none unless a kind of entity has a look of its own. */
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return EnumSet.noneOf(CampaignEngineLayers.class);
	}

	public void render(CampaignEngineLayers layer, ViewportAPI viewport) {
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return name;
	}

	public Vector2f getLocation() {
		return location;
	}

	public Vector2f getVelocity() {
		return velocity;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public float getFacing() {
		return facing;
	}

	public void setFacing(float facing) {
		this.facing = facing;
	}

	public Faction getFaction() {
		return faction;
	}

	public void setFaction(Faction faction) {
		this.faction = faction;
	}

	public BaseLocation getContainingLocation() {
		return containingLocation;
	}

	public void setContainingLocation(BaseLocation containingLocation) {
		this.containingLocation = containingLocation;
	}

	public OrbitAPI getOrbit() {
		return orbit;
	}

	public void setOrbit(OrbitAPI orbit) {
		this.orbit = orbit;
		if (orbit != null) orbit.setEntity(this);
	}

	public Vector2f getLocationInHyperspace() {
		if (isInHyperspace()) return location;
		return containingLocation.getLocation();
	}

	public boolean isInHyperspace() {
		return containingLocation != null && containingLocation.isHyperspace();
	}

	public boolean isInCurrentLocation() {
		return containingLocation != null && containingLocation == CampaignEngine.getInstance().getCurrentLocation();
	}

	public boolean isPlayerFleet() {
		return false;
	}

	/** Whether the entity is still in a location of the sector. */
	public boolean isAlive() {
		return containingLocation != null;
	}

	public boolean isTransponderOn() {
		return transponderOn;
	}

	public void setTransponderOn(boolean transponderOn) {
		this.transponderOn = transponderOn;
	}

	/**
	 * How well the other sees this entity: a fleet sees what is within its sensor range, in its
	 * own location; the faction shows only with the transponder on.
	 */
	public VisibilityLevel getVisibilityLevelTo(SectorEntityToken other) {
		if (other.getContainingLocation() != containingLocation) return VisibilityLevel.NONE;
		if (!(other instanceof CampaignFleet)) return VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS;
		float range = ((CampaignFleet) other).getMaxSensorRangeToDetect(this);
		float dist = Utils.getDistance(location, other.getLocation()) - getRadius() - other.getRadius();
		if (dist > range) return VisibilityLevel.NONE;
		if (!transponderOn) return VisibilityLevel.COMPOSITION_DETAILS;
		return VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS;
	}

	public boolean isVisibleToPlayerFleet() {
		CampaignFleet player = CampaignEngine.getInstance().getPlayerFleet();
		return player != null && (player == this || getVisibilityLevelTo(player) != VisibilityLevel.NONE);
	}

	/** 0 to 1: how far the entity has faded in on the map as the player's sensors found it. */
	public float getSensorFaderBrightness() {
		return sensorFader.getBrightness();
	}

	public void addTag(String tag) {
		tags.add(tag);
	}

	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}

	public Memory getMemoryWithoutUpdate() {
		return memory;
	}

	public void setLightSource(SectorEntityToken star, Color color) {
		lightSource = star;
		lightColor = color;
	}

	public SectorEntityToken getLightSource() {
		return lightSource;
	}

	public Color getLightColor() {
		return lightColor;
	}

	public MapIndicator getIndicator() {
		return indicator;
	}

	/** Whether the map draws the indicator's ring around the entity. */
	public boolean isRenderCircleIndicator() {
		return true;
	}
}
