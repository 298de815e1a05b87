package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.combat.entities.ship.ShipClass;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.rpg.Person;

/**
 * A ship or fighter wing of a fleet: its variant, name, side, crew, combat readiness and stats.
 */
public class FleetMember implements FleetMemberAPI {
	private static long nextId = 1;

	private String id;
	private FleetMemberType type;
	private String specId;
	private HullVariantSpec variant;
	private int owner;
	private String shipName;
	private boolean flagship;
	private CrewComposition crewComposition = new CrewComposition();
	private RepairTracker repairTracker = new RepairTracker();
	private Person captain = new Person();
	private transient ShipClass stats;

	public FleetMember(FleetMemberType type, HullVariantSpec variant) {
		this.id = "member_" + (nextId++);
		this.type = type;
		this.variant = variant;
		this.specId = variant.getHullVariantId();
	}

	/** A member from a variant id, or for a fighter wing from the wing's id. */
	public FleetMember(FleetMemberType type, String specId) {
		this(type, type == FleetMemberType.FIGHTER_WING
				? SpecStore.getSpec(HullVariantSpec.class, SpecStore.getSpec(FighterWingSpec.class, specId).getVariantId())
				: SpecStore.getSpec(HullVariantSpec.class, specId));
		this.specId = specId;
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
		if (stats == null) updateStats();
		return stats;
	}

	public void updateStats() {
		stats = ShipClass.create(variant);
	}

	public float getFleetPointCost() {
		return isFighterWing() ? getWingSpec().getFleetPoints() : variant.getHullSpec().getFleetPoints();
	}
}
