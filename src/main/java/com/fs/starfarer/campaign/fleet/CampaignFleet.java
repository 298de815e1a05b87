/*
 * Models a campaign fleet and runs it frame by frame. advance steers the fleet when it has no
 * orbit, runs the base entity's update, hands the cargo's crew to the fleet data and runs the
 * scripts. It then ages every member's buffs, resyncs stats if any expired, and lets the AI act.
 * Each member is drawn through a view created on first use and kept in a map, placed in a wedge
 * set by the fleet's facing. Radius and fleet points follow from the member list, so adding a
 * member changes both.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.ai.CampaignFleetAIAPI;
import com.fs.starfarer.api.characters.AbilityPlugin;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.BaseCampaignEntity;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.campaign.ai.CampaignFleetAI;
import com.fs.starfarer.campaign.SensorRangeIndicator;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.rpg.Person;
import com.fs.starfarer.settings.StarfarerSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

/**
 * A fleet on the campaign map: its members and cargo, its commander, where it is going, its
 * scripts and abilities, and the ships drawn for it in a wedge behind the flagship.
 */
public class CampaignFleet extends BaseCampaignEntity implements CampaignFleetAPI {
	/** Map units between the ships drawn for a fleet. */
	private static final float SPACING = 30f;

	/** Steers the fleet to its destination at its travel speed, slowing as it arrives. */
	public class MovementModule implements Serializable {
		private Vector2f destination;

		public Vector2f getLocation() {
			return CampaignFleet.this.getLocation();
		}

		/**
		 * Each frame the velocity turns toward the desired one by at most travel speed times the
		 * frame's seconds; at speed 100 a 0.1-second frame allows a change of 10, so reaching full
		 * speed from rest takes about a second.
		 */
		void advance(float amount) {
			Vector2f vel = getVelocity();
			float max = getTravelSpeed();
			Vector2f desired = new Vector2f();
			// Without a destination the desired velocity stays zero, so the fleet brakes to a
			// stop.
			if (destination != null) {
				float dist = Utils.getDistance(getLocation(), destination);
				desired = Utils.getDirection(getLocation(), destination);
				// Capping the desired speed at the remaining distance makes the fleet slow as it
				// arrives: 40 units away at speed 100, it wants only 40.
				desired.scale(Math.min(max, dist));
			}
			Vector2f change = Vector2f.sub(desired, vel, null);
			float step = max * amount;
			if (change.length() > step) change.scale(step / change.length());
			// The sum is stored back into the vector that getVelocity returned rather than passed
			// to a setter.
			Vector2f.add(vel, change, vel);
			// Below speed 1 the facing is kept, so a nearly stopped fleet doesn't turn toward a
			// tiny leftover velocity.
			if (vel.length() > 1f) setFacing(Utils.getAngle(vel));
		}
	}

	private FleetData fleetData = new FleetData();
	/**
	 * The cargo is built over this fleet's data, so fleetData must be initialised first, as the
	 * field order ensures.
	 */
	private CargoData cargo = new CargoData(fleetData);
	private Person commander = new Person();
	private boolean aiMode;
	private CampaignFleetAIAPI ai;
	private MovementModule movementModule = new MovementModule();
	private SectorEntityToken interactionTarget;
	private Map<String, FleetAbility> abilities = new LinkedHashMap<String, FleetAbility>();
	private List<EveryFrameScript> scripts = new ArrayList<EveryFrameScript>();
	private Map<FleetMember, CampaignFleetMemberView> views = new LinkedHashMap<FleetMember, CampaignFleetMemberView>();
	/**
	 * Transient, so it isn't saved; getSensorRangeIndicator rebuilds it on first use after
	 * loading.
	 */
	private transient SensorRangeIndicator sensorRangeIndicator;

	/** An ability the fleet has; none is put to use yet. */
	private static class FleetAbility implements AbilityPlugin, Serializable {
		/**
		 * Always false, so every ability reads as idle.
		 */
		public boolean isActiveOrInProgress() {
			return false;
		}
	}

	/** A fleet of the faction; an AI-mode fleet moves by its AI rather than by the player. */
	public CampaignFleet(Faction faction, String name, boolean aiMode) {
		super(null);
		setFaction(faction);
		setName(name);
		this.aiMode = aiMode;
		// Only AI-mode fleets get an AI here; other fleets keep null until setAI, and advance
		// skips a null AI.
		if (aiMode) ai = new CampaignFleetAI(this);
		getIndicator().setColors(faction.getColor(), null, 0);
		commander.setFaction(faction.getId());
		// The default commander is given the fleet's faction before being handed to the fleet
		// data.
		fleetData.setCommander(commander);
	}

	public FleetData getFleetData() {
		return fleetData;
	}

	public List<FleetMember> getMembers() {
		return fleetData.getMembers();
	}

	public void addMember(FleetMember member) {
		fleetData.addFleetMember(member);
		// Stats are updated as soon as the member joins, so its figures count at once.
		member.updateStats();
	}

	public CargoData getCargo() {
		return cargo;
	}

	/** Puts the person at the head of the fleet. */
	public void setCommander(Person commander) {
		this.commander = commander;
		fleetData.setCommander(commander);
	}

	public Person getCommander() {
		return commander;
	}

	public boolean isAIMode() {
		return aiMode;
	}

	public CampaignFleetAIAPI getAI() {
		return ai;
	}

	public void setAI(CampaignFleetAIAPI ai) {
		this.ai = ai;
	}

	public BattleAPI getBattle() {
		return null;
	}

	public boolean isStationMode() {
		return false;
	}

	@Override
	public boolean isPlayerFleet() {
		// An identity check against the engine's player fleet.
		return CampaignEngine.getInstance().getPlayerFleet() == this;
	}

	/** Grows with the number of ships. */
	@Override
	public float getRadius() {
		// For example, an empty fleet has radius 20 and a fleet of 10 ships has radius 60.
		return 20f + 4f * getMembers().size();
	}

	public float getFleetPoints() {
		float points = 0;
		for (FleetMember member : getMembers()) {
			points += member.getFleetPointCost();
		}
		return points;
	}

	/** Map units a second: the burn level times the settings' speed of one burn level. */
	public float getTravelSpeed() {
		// For example, burn level 9 with a per-level speed of 10 gives 90 units a second.
		return fleetData.getBurnLevel() * StarfarerSettings.getFloat("campaignSpeedPerBurnLevel");
	}

	public MovementModule getMovementModule() {
		return movementModule;
	}

	public void setMoveDestination(float x, float y) {
		// A new vector is made on every call, so the caller's floats aren't tied to any shared
		// object.
		movementModule.destination = new Vector2f(x, y);
	}

	public Vector2f getMoveDestination() {
		return movementModule.destination;
	}

	public SectorEntityToken getInteractionTarget() {
		return interactionTarget;
	}

	public void setInteractionTarget(SectorEntityToken interactionTarget) {
		this.interactionTarget = interactionTarget;
	}

	/** How near the other must come for this fleet to see it: the settings' sensor range. */
	public float getMaxSensorRangeToDetect(SectorEntityToken other) {
		return StarfarerSettings.getFloat("campaignSensorRange");
	}

	public boolean isHostileTo(SectorEntityToken other) {
		// An entity with no faction is neither hostile nor friendly.
		return other.getFaction() != null && getFaction().isAtBest(other.getFaction(), RepLevel.HOSTILE);
	}

	public boolean isFriendlyTo(SectorEntityToken other) {
		return other.getFaction() != null && getFaction().isAtWorst(other.getFaction(), RepLevel.COOPERATIVE);
	}

	public void addAbility(String id) {
		abilities.put(id, new FleetAbility());
	}

	/** The ability, or null when the fleet doesn't have it. */
	public AbilityPlugin getAbility(String id) {
		return abilities.get(id);
	}

	public void removeAbility(String id) {
		abilities.remove(id);
	}

	/** Whether the fleet knows the player's fleet: it saw the transponder lately, or knows for good. */
	public boolean knowsWhoPlayerIs() {
		// Only the presence of the memory key is checked, not its value.
		return getMemoryWithoutUpdate().contains("$sawPlayerTransponderOn") || Misc.isPermaKnowsWhoPlayerIs(this);
	}

	/** Makes the stats of members that have none yet. */
	public void inflateIfNeeded() {
		for (FleetMember member : getMembers()) {
			// getStats is called only for its effect of making stats a member doesn't have yet;
			// the result is discarded.
			member.getStats();
		}
	}

	public void addScript(EveryFrameScript script) {
		scripts.add(script);
	}

	public void forceSync() {
		fleetData.syncStats();
	}

	public SensorRangeIndicator getSensorRangeIndicator() {
		if (sensorRangeIndicator == null) sensorRangeIndicator = new SensorRangeIndicator(this);
		return sensorRangeIndicator;
	}

	/** Moves, runs the scripts and buffs, then the AI, and the engine flames and sensor arcs. */
	@Override
	public void advance(float amount) {
		// Steering runs only when the fleet has no orbit.
		if (getOrbit() == null) movementModule.advance(amount);
		super.advance(amount);
		// The crew is handed over every frame, so it follows changes to the cargo at once.
		fleetData.assignCrew(cargo.getTotalCrew());
		// A copy is walked so finished scripts can be removed; a script added during the loop
		// first runs on the next frame.
		for (EveryFrameScript script : new ArrayList<EveryFrameScript>(scripts)) {
			script.advance(amount);
			if (script.isDone()) scripts.remove(script);
		}
		// Buffs count in game days, so the frame's seconds are converted by the campaign clock.
		float days = CampaignEngine.getInstance().getClock().convertToDays(amount);
		boolean expired = false;
		for (FleetMember member : getMembers()) {
			// The |= keeps advancing every member's buffs after one reports an expiry, and a
			// single resync then covers them all.
			expired |= member.getBuffManager().advance(days);
		}
		if (expired) forceSync();
		// The AI runs after movement and buffs, so it sees this frame's position and stats.
		if (ai != null) ai.advance(amount);
		for (FleetMember member : getMembers()) {
			getView(member).advance(amount);
		}
		getSensorRangeIndicator().advance(amount);
	}

	/**
	 * A view is made on first use and kept in the map per member.
	 */
	private CampaignFleetMemberView getView(FleetMember member) {
		CampaignFleetMemberView view = views.get(member);
		if (view == null) {
			view = new CampaignFleetMemberView(this, member);
			views.put(member, view);
		}
		return view;
	}

	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return EnumSet.of(CampaignEngineLayers.FLEETS);
	}

	/** The flagship at the fleet's place, the others in a wedge behind it, all facing its way. */
	@Override
	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
		float alpha = viewport.getAlphaMult() * getSensorFaderBrightness();
		// Nothing is drawn when fully faded or away from the viewport.
		if (alpha <= 0 || !viewport.isNearViewport(getLocation(), getRadius())) return;
		List<FleetMember> members = getMembers();
		// Drawn from last to first, so the flagship at index 0 is drawn last, on top.
		for (int i = members.size() - 1; i >= 0; i--) {
			// Members pair up by row: 1 and 2 in row 1, 3 and 4 in row 2. Odd indices go to one
			// side and even indices to the other, and index 0 has row 0, so it sits at the fleet's
			// location.
			int row = (i + 1) / 2;
			float side = i % 2 == 0 ? 1f : -1f;
			// Each row steps 30 units back and 21 out before the offset is turned by the facing;
			// member 3 sits 60 behind and 42 to the side.
			Vector2f offset = Utils.rotate(new Vector2f(-row * SPACING, side * row * SPACING * 0.7f), getFacing());
			getView(members.get(i)).render(getLocation().x + offset.x, getLocation().y + offset.y, getFacing(), alpha);
		}
		renderFloatingTexts(alpha);
	}
}
