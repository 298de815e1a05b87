package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.entities.ship.ShipClass;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.rpg.Person;

import java.io.Serializable;

/**
 * A ship or fighter wing of a fleet: its variant, name, side, crew, combat readiness and stats.
 */
public class FleetMember implements FleetMemberAPI, Serializable {
	private static long nextId = 1;

	private String id;
	private FleetMemberType type;
	private String specId;
	private transient HullVariantSpec variant;
	private int owner;
	private String shipName;
	private boolean flagship;
	private CrewComposition crewComposition = new CrewComposition();
	private RepairTracker repairTracker = new RepairTracker();
	private Person captain = new Person();
	private transient ShipClass stats;
	private BuffManager buffManager = new BuffManager(this);

	public FleetMember(FleetMemberType type, HullVariantSpec variant) {
		this.id = "member_" + (nextId++);
		this.type = type;
		this.variant = variant;
		this.specId = variant.getHullVariantId();
	}

	/** A member from a variant id, or for a fighter wing from the wing's id. */
	public FleetMember(FleetMemberType type, String specId) {
		this(type, findVariant(type, specId));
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
		buffManager.applyAll();
	}

	private static HullVariantSpec findVariant(FleetMemberType type, String specId) {
		return type == FleetMemberType.FIGHTER_WING
				? SpecStore.getSpec(HullVariantSpec.class, SpecStore.getSpec(FighterWingSpec.class, specId).getVariantId())
				: SpecStore.getSpec(HullVariantSpec.class, specId);
	}

	/** The variant is saved by its id, and found again on loading. */
	private Object readResolve() {
		variant = findVariant(type, specId);
		return this;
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
