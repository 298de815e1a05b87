/*
 * Describes one fleet member by a type, a spec id and a variant, with its crew, repair state,
 * captain, buffs and the fleet it belongs to. Most answers come straight from the variant's hull
 * spec, or from the wing spec for a fighter wing. Stats are built lazily from the variant with the
 * buffs applied after, and are not saved. On saving, the variant is written as JSON only when
 * refitted; on loading, readResolve finds it again and moves the shared id counter past the loaded
 * id.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.entities.ship.ShipClass;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.rpg.Person;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ship or fighter wing of a fleet: its variant, name, side, crew, combat readiness and stats.
 */
public class FleetMember implements FleetMemberAPI, Serializable {
	/**
	 * Shared by all members; it only grows, and readResolve keeps it above every loaded id.
	 */
	private static long nextId = 1;

	private String id;
	private FleetMemberType type;
	private String specId;
	/**
	 * Transient: rebuilt by readResolve from refitVariantJson or from specId.
	 */
	private transient HullVariantSpec variant;
	private int owner;
	private String shipName;
	private boolean flagship;
	private CrewComposition crewComposition = new CrewComposition();
	private RepairTracker repairTracker = new RepairTracker();
	private Person captain = new Person();
	/**
	 * Transient, so null after loading until getStats or updateStats builds it.
	 */
	private transient ShipClass stats;
	private BuffManager buffManager = new BuffManager(this);
	private FleetData fleetData;
	/** A variant refitted from its stock one, kept as its JSON, since the variant itself isn't saved. */
	private String refitVariantJson;

	public FleetMember(FleetMemberType type, HullVariantSpec variant) {
		// Ids run "member_1", "member_2" and on; readResolve relies on this prefix to read the
		// number back.
		this.id = "member_" + (nextId++);
		this.type = type;
		this.variant = variant;
		this.specId = variant.getHullVariantId();
	}

	/** A member from a variant id, or for a fighter wing from the wing's id. */
	public FleetMember(FleetMemberType type, String specId) {
		this(type, findVariant(type, specId));
		// Set after the other constructor put the variant's id here, so a wing keeps the wing's id
		// rather than its variant's.
		this.specId = specId;
	}

	/** A member of the side (owner) from a variant id, or for a fighter wing from the wing's id. */
	public FleetMember(int owner, String specId, FleetMemberType type) {
		this(type, specId);
		this.owner = owner;
	}

	/** The CR a newly crewed ship starts at. */
	public static float getBaseCRForCrewXPLevel() {
		return 0.7f;
	}

	public String getId() {
		return id;
	}

	public boolean isFighterWing() {
		return type == FleetMemberType.FIGHTER_WING;
	}

	public FleetMemberType getType() {
		return type;
	}

	/** The variant's id, or for a fighter wing the wing's. */
	public String getSpecId() {
		return specId;
	}

	public HullVariantSpec getVariant() {
		return variant;
	}

	/** Gives the member another variant; its stats are worked out again when asked to. */
	public void setVariant(HullVariantSpec variant, boolean keepSpecId, boolean updateStats) {
		this.variant = variant;
		// With keepSpecId the old spec id stays, so getWingSpec and loading by id go on using it.
		if (!keepSpecId) specId = variant.getHullVariantId();
		if (updateStats) updateStats();
	}

	public FighterWingSpec getWingSpec() {
		return isFighterWing() ? SpecStore.getSpec(FighterWingSpec.class, specId) : null;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public String getShipName() {
		return shipName;
	}

	public void setShipName(String shipName) {
		this.shipName = shipName;
	}

	public boolean isFlagship() {
		return flagship;
	}

	public void setFlagship(boolean flagship) {
		this.flagship = flagship;
	}

	public Person getCaptain() {
		return captain;
	}

	public int getMinCrew() {
		// The hull's minimum crew, cut down to a whole number.
		return (int) variant.getHullSpec().getCapacity().getMinCrew();
	}

	public CrewComposition getCrewComposition() {
		return crewComposition;
	}

	public void setCrewComposition(CrewComposition crewComposition) {
		this.crewComposition = crewComposition;
	}

	public RepairTracker getRepairTracker() {
		return repairTracker;
	}

	/** The ship's stats from its variant and hull mods. */
	public MutableShipStatsAPI getStats() {
		// Lazy, so stats that are never asked for are never built.
		if (stats == null) updateStats();
		return stats;
	}

	public void updateStats() {
		stats = ShipClass.create(variant);
		// The buffs are applied after the stats are replaced, each time onto a fresh build.
		buffManager.applyAll();
	}

	private static HullVariantSpec findVariant(FleetMemberType type, String specId) {
		// A wing's variant is looked up through the wing spec's variant id; any other type uses
		// the spec id as a variant id.
		return type == FleetMemberType.FIGHTER_WING
				? SpecStore.getSpec(HullVariantSpec.class, SpecStore.getSpec(FighterWingSpec.class, specId).getVariantId())
				: SpecStore.getSpec(HullVariantSpec.class, specId);
	}

	/** The variant is saved by its id, or as its JSON once refitted, and found again on loading. */
	private Object readResolve() throws JSONException {
		if (refitVariantJson != null) {
			// A refitted variant is rebuilt from its saved JSON and marked as a refit again, so
			// the next save writes its JSON again.
			variant = new HullVariantSpec(new JSONObject(refitVariantJson));
			variant.setSource(VariantSource.REFIT);
		} else {
			variant = findVariant(type, specId);
		}
		// E.g. "member_42" gives 42; if the counter is at 42 or below it moves to 43, so new
		// members don't reuse a loaded id.
		long loadedId = Long.parseLong(id.substring("member_".length()));
		if (loadedId >= nextId) nextId = loadedId + 1;
		return this;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		try {
			// Set just before defaultWriteObject so the field written matches the current variant;
			// a stock variant clears it and is found again by id.
			refitVariantJson = variant.getSource() == VariantSource.REFIT ? variant.toJSONObject().toString() : null;
		} catch (JSONException e) {
			throw new IOException("Failed to save the variant of " + id, e);
		}
		out.defaultWriteObject();
	}

	/** The fleet the member is in. */
	public void setFleetData(FleetData fleetData) {
		this.fleetData = fleetData;
	}

	/** The commander of the member's fleet; null for a member of no fleet. */
	public Person getFleetCommander() {
		return fleetData == null ? null : fleetData.getCommander();
	}

	/** The crew aboard as a share of what the hull needs; 1 for a hull that needs none. */
	public float getCrewFraction() {
		float min = getMinCrew();
		// E.g. 5 crew on a hull needing 10 gives 0.5; more crew than needed gives above 1.
		return min <= 0 ? 1f : crewComposition.getCrew() / min;
	}

	/** What deploying the ship costs, as its hull says. */
	public float getDeploymentPointsCost() {
		return variant.getHullSpec().getSuppliesToRecover();
	}

	public BuffManager getBuffManager() {
		return buffManager;
	}

	public HullSpec getHullSpec() {
		return variant.getHullSpec();
	}

	/** The ship's name, else its hull's. */
	public String getShortName() {
		return shipName != null ? shipName : variant.getHullSpec().getHullName();
	}

	public boolean isCivilian() {
		return variant.isCivilian();
	}

	public boolean isMothballed() {
		return repairTracker.isCrashMothballed();
	}

	public boolean canBeDeployedForCombat() {
		return !isMothballed();
	}

	/** Whether the hull is damaged or the CR is below what a crewed ship starts at. */
	public boolean needsRepairs() {
		// E.g. a whole hull at CR 0.6 still needs repairs, being under 0.7.
		return repairTracker.getHullFraction() < 1f || repairTracker.getCR() < getBaseCRForCrewXPLevel();
	}

	public float getFleetPointCost() {
		return isFighterWing() ? getWingSpec().getFleetPoints() : variant.getHullSpec().getFleetPoints();
	}

	public float getCR() {
		return repairTracker.getCR();
	}

	/** The CR that deploying the member costs, 0 to 1. */
	public float getDeployCost() {
		// The hull gives the cost in percent; e.g. 15 becomes 0.15.
		return variant.getHullSpec().getCRToDeploy() / 100f;
	}

	/** Whether the member was lent by another fleet; no member of this game is. */
	public boolean isAlly() {
		return false;
	}

	public boolean isStation() {
		return variant.isStation();
	}

	public boolean isCarrier() {
		return variant.isCarrier();
	}

	public float getMemberStrength() {
		return Misc.getMemberStrength(this, true, true, true);
	}
}
