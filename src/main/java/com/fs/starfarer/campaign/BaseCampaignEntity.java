/*
 * Is the base of objects on the campaign map. Each advance moves it along its orbit or by its
 * velocity, ages its memory in days, turns two sensor faders by what the player's fleet can see,
 * and drops floating texts past their duration. Visibility is reckoned per observer: another
 * location sees nothing, a non-fleet sees everything, and a fleet sees by sensor range against the
 * edge-to-edge distance, with the transponder deciding whether the faction shows. The selection
 * and contact indicators and the floating texts are transient and made on first use.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.text.TextLabel;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.OrbitAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.starfarer.campaign.ui.SelectionIndicator;
import com.fs.starfarer.campaign.util.MapIndicator;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

/**
 * Something on the campaign map: its place, orbit, faction, tags and memory, the ring drawn
 * around it, how well the player's fleet sees it, and texts floating over it. It lives from
 * init, when a location takes it, to cleanup, when it leaves.
 */
public class BaseCampaignEntity implements CampaignEntity {
	/** A line of text that rises over the entity on the map, and fades. */
	private static class FloatingText {
		TextLabel label;
		float duration;
		float elapsed;
	}

	/**
	 * Static, so every entity created without an id in this run takes the next number: entity_1,
	 * entity_2 and so on.
	 */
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
	private Fader sensorContactFader = new Fader(0f, 0.5f);
	private boolean transponderOn = true;
	private boolean expired;
	/**
	 * Transient, like the two fields below: these are not saved, and their getters make them again
	 * when first asked for.
	 */
	private transient SelectionIndicator selectionIndicator;
	private transient SensorContactIndicatorManager contactIndicator;
	private transient List<FloatingText> floatingTexts;

	/** An entity with the id, or with a new one when the id is null. */
	public BaseCampaignEntity(String id) {
		// A null id gives "entity_" plus the counter, such as entity_7; the name starts out as the
		// id.
		this.id = id != null ? id : "entity_" + (nextId++);
		name = this.id;
		// The indicator is made once here and kept for the entity's whole life.
		indicator = new MapIndicator(this);
	}

	/**
	 * A serialization hook that returns the object itself; being protected, subclasses can put
	 * something else in its place.
	 */
	protected Object writeReplace() {
		return this;
	}

	/**
	 * The matching hook on load, which likewise keeps the object read.
	 */
	protected Object readResolve() {
		return this;
	}

	/** Set up in a location: no longer expired. */
	public void init() {
		// init and cleanup only toggle expired, so calling init after cleanup clears it again.
		expired = false;
	}

	/** Done with, having left its location. */
	public void cleanup() {
		expired = true;
	}

	public boolean isExpired() {
		return expired;
	}

	/** Moves along the orbit, or by the velocity; fades in or out as the player's sensors see it. */
	public void advance(float amount) {
		// When an orbit is set it moves the entity, and the velocity is ignored.
		if (orbit != null) {
			orbit.advance(amount);
		} else {
			// A velocity of (10, 0) over an amount of 0.5 moves x by 5.
			location.x += velocity.x * amount;
			location.y += velocity.y * amount;
		}
		// Memory ages in campaign days, converted from the frame's amount by the campaign clock.
		memory.advance(CampaignEngine.getInstance().getClock().convertToDays(amount));
		// Seen means the player's fleet is this entity or sees it at any level.
		if (isVisibleToPlayerFleet()) {
			sensorFader.fadeIn();
		} else {
			sensorFader.fadeOut();
		}
		sensorFader.advance(amount);
		CampaignFleet player = CampaignEngine.getInstance().getPlayerFleet();
		// The contact fader fades in only when the player's fleet sees composition without
		// faction, that is, with this entity's transponder off; the player's own fleet never
		// counts as a contact.
		if (player != null && player != this && getVisibilityLevelTo(player) == VisibilityLevel.COMPOSITION_DETAILS) {
			sensorContactFader.fadeIn();
		} else {
			sensorContactFader.fadeOut();
		}
		sensorContactFader.advance(amount);
		// The loop runs over a copy so that expired texts can be removed from the real list.
		for (FloatingText floating : new ArrayList<FloatingText>(getFloatingTexts())) {
			floating.elapsed += amount;
			// A text with a duration of 2 leaves on the advance that brings its elapsed time to 2
			// or more.
			if (floating.elapsed >= floating.duration) getFloatingTexts().remove(floating);
		}
	}

	/** The ring around the entity keeps moving while the game is paused. */
	public void advanceEvenIfPaused(float amount) {
		// Only the map indicator moves here; movement and fading wait for advance.
		indicator.advance(amount);
	}

	/** The map layers the entity draws in; none unless a kind of entity has a look of its own. */
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		// A fresh empty set on each call, so callers may change it.
		return EnumSet.noneOf(CampaignEngineLayers.class);
	}

	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
	}

	/** Shows the text over the entity for so many seconds. */
	public void addFloatingText(String text, Color color, float duration) {
		FloatingText floating = new FloatingText();
		// Each text gets a label of its own, and its elapsed time starts at 0.
		floating.label = new TextLabel(text, "graphics/fonts/orbitron12condensed.fnt");
		floating.label.setColor(color);
		floating.duration = duration;
		getFloatingTexts().add(floating);
	}

	private List<FloatingText> getFloatingTexts() {
		// Made here because the field is transient and is null after loading.
		if (floatingTexts == null) floatingTexts = new ArrayList<FloatingText>();
		return floatingTexts;
	}

	/** Draws the floating texts over the entity, rising and fading as they age. */
	protected void renderFloatingTexts(float alpha) {
		for (FloatingText floating : getFloatingTexts()) {
			// Progress runs from 0 to 1 over the text's life.
			float progress = floating.elapsed / floating.duration;
			// With an alpha of 1, a text halfway through is drawn at opacity 0.5.
			floating.label.setOpacity(alpha * (1f - progress));
			// The text starts 20 above the entity's edge and rises 30 more by the end: with a
			// radius of 10 its offset goes from 30 to 60.
			floating.label.renderTopCenter(location.x, location.y + getRadius() + 20f + 30f * progress);
		}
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

	public void setContainingLocation(LocationAPI containingLocation) {
		// The cast throws ClassCastException for a location that is not a BaseLocation.
		this.containingLocation = (BaseLocation) containingLocation;
	}

	public OrbitAPI getOrbit() {
		return orbit;
	}

	public void setOrbit(OrbitAPI orbit) {
		this.orbit = orbit;
		// Tells the orbit which entity it carries; clearing the orbit leaves the entity moving by
		// its velocity.
		if (orbit != null) orbit.setEntity(this);
	}

	public Vector2f getLocationInHyperspace() {
		if (isInHyperspace()) return location;
		// Outside hyperspace the containing location's place stands for the entity's, so a
		// containing location is needed here.
		return containingLocation.getLocation();
	}

	public boolean isInHyperspace() {
		return containingLocation != null && containingLocation.isHyperspace();
	}

	public boolean isInCurrentLocation() {
		// The location is compared by identity with the engine's current location.
		return containingLocation != null && containingLocation == CampaignEngine.getInstance().getCurrentLocation();
	}

	public boolean isPlayerFleet() {
		return false;
	}

	/** Whether the entity is still in a location of the sector. */
	public boolean isAlive() {
		// cleanup does not clear the location, so alive and expired are tracked apart.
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
		// Different locations see nothing, including when one of them is null and the other is
		// not.
		if (other.getContainingLocation() != containingLocation) return VisibilityLevel.NONE;
		// A non-fleet observer in the same location sees everything.
		if (!(other instanceof CampaignFleet)) return VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS;
		float range = ((CampaignFleet) other).getMaxSensorRangeToDetect(this);
		// Measured edge to edge: centres 500 apart with radii of 50 and 100 give 350, which is
		// then compared with the fleet's sensor range.
		float dist = Utils.getDistance(location, other.getLocation()) - getRadius() - other.getRadius();
		if (dist > range) return VisibilityLevel.NONE;
		// Seen with the transponder off: composition, but not faction.
		if (!transponderOn) return VisibilityLevel.COMPOSITION_DETAILS;
		return VisibilityLevel.COMPOSITION_AND_FACTION_DETAILS;
	}

	public boolean isVisibleToPlayerFleet() {
		CampaignFleet player = CampaignEngine.getInstance().getPlayerFleet();
		// The player's fleet always sees itself.
		return player != null && (player == this || getVisibilityLevelTo(player) != VisibilityLevel.NONE);
	}

	/** As isVisibleToPlayerFleet; with checkSensorContact, a sensor contact counts as seen. */
	public boolean isVisibleToPlayerFleet(boolean checkSensorContact) {
		// A contact counts as soon as its fader's brightness is above zero, even while it is
		// fading out.
		return isVisibleToPlayerFleet() || (checkSensorContact && sensorContactFader.getBrightness() > 0);
	}

	public boolean isVisibleToSensorsOf(SectorEntityToken other) {
		return getVisibilityLevelTo(other) != VisibilityLevel.NONE;
	}

	/** Whether the player's sensors have lost it altogether. */
	public boolean isHidden() {
		// Hidden only once the fader is fully dark, not while it is still fading.
		return sensorFader.getBrightness() <= 0;
	}

	public Fader getSensorFader() {
		return sensorFader;
	}

	/** In while the player's sensors see the entity without making out whose it is. */
	public Fader getSensorContactFader() {
		return sensorContactFader;
	}

	public SensorContactIndicatorManager getContactIndicator() {
		if (contactIndicator == null) contactIndicator = new SensorContactIndicatorManager();
		return contactIndicator;
	}

	public SelectionIndicator getSelectionIndicator() {
		if (selectionIndicator == null) selectionIndicator = new SelectionIndicator();
		return selectionIndicator;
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

	/** Lit by the star, in the light colour it has. */
	public void setLightSource(SectorEntityToken star) {
		// Keeps the current light colour, unlike the two-argument form.
		lightSource = star;
	}

	public void setLightColor(Color color) {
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

	/** Whether the ring flashes when the entity is selected: wherever it is drawn. */
	public boolean isRenderCircleIndicatorSelectionFlash() {
		// Follows isRenderCircleIndicator, so a subclass that hides the ring also stops the flash.
		return isRenderCircleIndicator();
	}
}
