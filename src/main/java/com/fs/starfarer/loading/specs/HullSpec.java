/*
 * Holds everything about one hull, which the loaders set piece by piece through setters and
 * adders: ids and names, look, slots, the shield, armour, reactor and engine sub-specs, capacity,
 * built-ins, hints, tags, and the logistic and CR numbers. A new spec counts as its own base hull.
 * A skin or D-hull is made by cloning a spec, which gives the copy its own slots, sub-specs,
 * capacity and collections, and then changing ids and parts on the copy. Getters hand out the live
 * lists, maps and sets, so a caller that changes one changes the spec itself.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

/**
 * A hull: what the .ship file and ship_data.csv give, with its built-in weapons, mods and wings.
 * Skins and D-hulls are clones with changes.
 */
public class HullSpec implements ShipHullSpecAPI, Cloneable {

	/** What a hull carries: cargo, fuel and crew. */
	public static class Capacity implements Cloneable {
		/**
		 * All values start at 0. Cargo, fuel, fuel per light-year and max crew only grow through
		 * their add methods, so addCargo(100) followed by addCargo(50) leaves 150, while min crew
		 * is replaced outright by setMinCrew.
		 */
		private float cargo;
		private float fuel;
		private float fuelPerLy;
		private float minCrew;
		private float maxCrew;

		public void addCargo(float cargo) {
			this.cargo += cargo;
		}

		public void addFuel(float fuel) {
			this.fuel += fuel;
		}

		public void addFuelPerLy(float fuelPerLy) {
			this.fuelPerLy += fuelPerLy;
		}

		public float getMinCrew() {
			return minCrew;
		}

		public void setMinCrew(float minCrew) {
			this.minCrew = minCrew;
		}

		public void addMaxCrew(float maxCrew) {
			this.maxCrew += maxCrew;
		}

		public float getCargo() {
			return cargo;
		}

		public float getFuel() {
			return fuel;
		}

		public float getMaxCrew() {
			return maxCrew;
		}

		@Override
		public Capacity clone() {
			// Every field is a float, so Object's field-by-field copy is already independent. The
			// catch cannot fire because the class implements Cloneable; it only turns the checked
			// exception into an unchecked one.
			try {
				return (Capacity) super.clone();
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private String hullId;
	/**
	 * Equal to hullId for a base hull. A skin keeps its base's id here after setHullId renames it,
	 * and isBaseHull compares the two.
	 */
	private String baseHullId;
	private String dParentHullId;
	private String hullName;
	private String designation;
	private String manufacturer;
	private String descriptionId;
	private String descriptionPrefix;
	private String shipFilePath;
	private Color coversColor;
	/**
	 * The clone does not copy this, so a copy and its original point to the same style.
	 */
	private HullStyle hullStyle;
	private SpriteSpec spriteSpec;
	private int maxViewOffset;
	private CollisionClass collisionClass;
	private HullSize hullSize;
	private List<EngineSlotSpec> engineSlots = new ArrayList<EngineSlotSpec>();
	private List<WeaponSlotSpec> weaponSlots = new ArrayList<WeaponSlotSpec>();
	private ShieldSpec shieldSpec;
	private ArmorSpec armorSpec;
	private ReactorSpec reactorSpec;
	private EngineSpec engineSpec;
	private Capacity capacity = new Capacity();
	private Vector2f moduleAnchor;
	private Map<String, String> builtInWeapons = new LinkedHashMap<String, String>();
	private List<String> builtInMods = new ArrayList<String>();
	private List<String> builtInWings = new ArrayList<String>();
	private EnumSet<ShipTypeHints> hints = EnumSet.noneOf(ShipTypeHints.class);
	private Set<String> tags = new HashSet<String>();
	private String shipSystemId;
	private String shipDefenseId;
	private float baseValue;
	private int fleetPoints;
	private int fighterBays;
	private int ordnancePoints;
	private float mass;
	private float maxBurn;
	private float suppliesToRecover;
	private float suppliesPerMonth;
	private float repairPercentPerDay;
	private float crToDeploy;
	private float noCRLossSeconds;
	private float crLossPerSecond;
	private float breakProb;
	private float minPieces;
	private float maxPieces;
	private float rarity;
	private boolean restoreToBase;
	private boolean compatibleWithBase;

	public HullSpec(String hullId) {
		this.hullId = hullId;
		// A new spec is its own base, so isBaseHull is true until setHullId or setBaseHullId makes
		// the two ids differ.
		this.baseHullId = hullId;
	}

	/** A copy whose lists, slots, sub-specs and capacity can be changed without touching this one. */
	@Override
	public HullSpec clone() {
		try {
			// super.clone copies every field by reference. The lines below replace each mutable
			// one so that edits on the copy never reach the original. Strings, enums, Colors and
			// hullStyle stay shared.
			HullSpec copy = (HullSpec) super.clone();
			copy.engineSlots = new ArrayList<EngineSlotSpec>();
			// Each slot is cloned, not just the list, so changing a slot on the copy leaves the
			// original's slot alone.
			for (EngineSlotSpec s : engineSlots) copy.engineSlots.add(s.clone());
			copy.weaponSlots = new ArrayList<WeaponSlotSpec>();
			for (WeaponSlotSpec s : weaponSlots) copy.weaponSlots.add(s.clone());
			// A sub-spec that is null here stays null in the copy.
			if (spriteSpec != null) copy.spriteSpec = spriteSpec.clone();
			if (shieldSpec != null) copy.shieldSpec = shieldSpec.clone();
			if (armorSpec != null) copy.armorSpec = armorSpec.clone();
			if (reactorSpec != null) copy.reactorSpec = reactorSpec.clone();
			if (engineSpec != null) copy.engineSpec = engineSpec.clone();
			copy.capacity = capacity.clone();
			if (moduleAnchor != null) copy.moduleAnchor = new Vector2f(moduleAnchor);
			copy.builtInWeapons = new LinkedHashMap<String, String>(builtInWeapons);
			copy.builtInMods = new ArrayList<String>(builtInMods);
			copy.builtInWings = new ArrayList<String>(builtInWings);
			// Because hints is typed EnumSet, the EnumSet overload of copyOf is used, so an empty
			// set copies fine; the Collection overload throws on an empty collection.
			copy.hints = EnumSet.copyOf(hints);
			copy.tags = new HashSet<String>(tags);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public String getHullId() {
		return hullId;
	}

	public void setHullId(String hullId) {
		this.hullId = hullId;
	}

	public String getBaseHullId() {
		return baseHullId;
	}

	/** Whether the hull is a base hull, not a skin of another. */
	public boolean isBaseHull() {
		// For example, a clone of "wolf" renamed with setHullId("wolf_d") keeps baseHullId "wolf",
		// so this returns false. A null hullId throws NullPointerException.
		return hullId.equals(baseHullId);
	}

	public void setBaseHullId(String baseHullId) {
		this.baseHullId = baseHullId;
	}

	public void setDParentHullId(String dParentHullId) {
		this.dParentHullId = dParentHullId;
	}

	public String getHullName() {
		return hullName;
	}

	public void setHullName(String hullName) {
		this.hullName = hullName;
	}

	public boolean hasHullName() {
		return hullName != null && !hullName.isEmpty();
	}

	/** "Wolf" gives "Wolf-class". */
	public String getHullNameWithDashClass() {
		// With no name set, the concatenation gives "null-class", so callers check hasHullName
		// first.
		return hullName + "-class";
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public boolean hasDesignation() {
		return designation != null && !designation.isEmpty();
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getDescriptionId() {
		return descriptionId;
	}

	public void setDescriptionId(String descriptionId) {
		this.descriptionId = descriptionId;
	}

	public void setDescriptionPrefix(String descriptionPrefix) {
		this.descriptionPrefix = descriptionPrefix;
	}

	public void setShipFilePath(String shipFilePath) {
		this.shipFilePath = shipFilePath;
	}

	public void setCoversColor(Color coversColor) {
		this.coversColor = coversColor;
	}

	public HullStyle getHullStyle() {
		return hullStyle;
	}

	public void setHullStyle(HullStyle hullStyle) {
		this.hullStyle = hullStyle;
	}

	public SpriteSpec getSpriteSpec() {
		return spriteSpec;
	}

	public void setSpriteSpec(SpriteSpec spriteSpec) {
		this.spriteSpec = spriteSpec;
	}

	public void setMaxViewOffset(int maxViewOffset) {
		this.maxViewOffset = maxViewOffset;
	}

	public void setCollisionClass(CollisionClass collisionClass) {
		this.collisionClass = collisionClass;
	}

	public HullSize getHullSize() {
		return hullSize;
	}

	public void setHullSize(HullSize hullSize) {
		this.hullSize = hullSize;
	}

	public List<EngineSlotSpec> getEngineSlots() {
		// This is the live list, so adding to it has the same effect as addEngineSlot.
		return engineSlots;
	}

	public void addEngineSlot(EngineSlotSpec slot) {
		engineSlots.add(slot);
	}

	public List<WeaponSlotSpec> getAllWeaponSlots() {
		return weaponSlots;
	}

	public void addWeaponSlot(WeaponSlotSpec slot) {
		weaponSlots.add(slot);
	}

	/** The slot with the id, or null. */
	public WeaponSlotSpec getWeaponSlot(String slotId) {
		// A linear scan in insertion order; when two slots share an id, the first one wins.
		for (WeaponSlotSpec slot : weaponSlots) {
			if (slot.getId().equals(slotId)) return slot;
		}
		return null;
	}

	public ShieldSpec getShieldSpec() {
		return shieldSpec;
	}

	public void setShieldSpec(ShieldSpec shieldSpec) {
		this.shieldSpec = shieldSpec;
	}

	public ArmorSpec getArmorSpec() {
		return armorSpec;
	}

	public void setArmorSpec(ArmorSpec armorSpec) {
		this.armorSpec = armorSpec;
	}

	public ReactorSpec getReactorSpec() {
		return reactorSpec;
	}

	public void setReactorSpec(ReactorSpec reactorSpec) {
		this.reactorSpec = reactorSpec;
	}

	public float getFluxCapacity() {
		// Reads through the reactor spec, so setReactorSpec must come first; without it this and
		// getFluxDissipation throw NullPointerException.
		return reactorSpec.getMaxFlux();
	}

	public float getFluxDissipation() {
		return reactorSpec.getFluxDissipation();
	}

	public EngineSpec getEngineSpec() {
		return engineSpec;
	}

	public void setEngineSpec(EngineSpec engineSpec) {
		this.engineSpec = engineSpec;
	}

	public Capacity getCapacity() {
		return capacity;
	}

	public Vector2f getModuleAnchor() {
		return moduleAnchor;
	}

	public void setModuleAnchor(Vector2f moduleAnchor) {
		this.moduleAnchor = moduleAnchor;
	}

	/** Slot id to weapon id, in the order the data gives them. */
	public Map<String, String> getBuiltInWeapons() {
		return builtInWeapons;
	}

	public void addBuiltInWeapon(String slotId, String weaponId) {
		// The map keeps one weapon per slot id. Putting a slot that already has a weapon replaces
		// the weapon but keeps the slot's original place in the order.
		builtInWeapons.put(slotId, weaponId);
	}

	public boolean isBuiltIn(String slotId) {
		// Checks only the slot id, not which weapon is there.
		return builtInWeapons.containsKey(slotId);
	}

	public List<String> getBuiltInMods() {
		return builtInMods;
	}

	public void addBuiltInMod(String modId) {
		// Adding a mod already present does nothing, so the list never holds duplicates; contains
		// makes each add linear in the list size.
		if (!builtInMods.contains(modId)) builtInMods.add(modId);
	}

	public boolean isBuiltInMod(String modId) {
		return builtInMods.contains(modId);
	}

	/** The wings of the first bays, in bay order. */
	public List<String> getBuiltInWings() {
		return builtInWings;
	}

	public void addBuiltInWing(String wingId) {
		// There is no duplicate check: each call fills the next bay, so the same wing may fill two
		// bays.
		builtInWings.add(wingId);
	}

	public boolean isBuiltInWing(int bay) {
		// For example, with two built-in wings, bays 0 and 1 are built in, while bay 2 and bay -1
		// are not.
		return bay >= 0 && bay < builtInWings.size();
	}

	public EnumSet<ShipTypeHints> getHints() {
		// Like getTags, this is the live set, so changes through it change the spec.
		return hints;
	}

	public Set<String> getTags() {
		return tags;
	}

	public void addTag(String tag) {
		tags.add(tag);
	}

	public String getShipSystemId() {
		return shipSystemId;
	}

	public void setShipSystemId(String shipSystemId) {
		this.shipSystemId = shipSystemId;
	}

	public String getShipDefenseId() {
		return shipDefenseId;
	}

	public void setShipDefenseId(String shipDefenseId) {
		this.shipDefenseId = shipDefenseId;
	}

	public float getBaseValue() {
		return baseValue;
	}

	public void setBaseValue(float baseValue) {
		this.baseValue = baseValue;
	}

	public int getFleetPoints() {
		return fleetPoints;
	}

	public void setFleetPoints(int fleetPoints) {
		this.fleetPoints = fleetPoints;
	}

	public int getFighterBays() {
		return fighterBays;
	}

	public void setFighterBays(int fighterBays) {
		this.fighterBays = fighterBays;
	}

	/** The hull's ordnance points; the character's stats give no bonus. */
	public int getOrdnancePoints(MutableCharacterStatsAPI stats) {
		return ordnancePoints;
	}

	public void setOrdnancePoints(int ordnancePoints) {
		this.ordnancePoints = ordnancePoints;
	}

	public float getMass() {
		return mass;
	}

	public void setMass(float mass) {
		this.mass = mass;
	}

	public void setMaxBurn(float maxBurn) {
		this.maxBurn = maxBurn;
	}

	/** The supplies a recovery takes, which is also the ship's deployment cost. */
	public float getSuppliesToRecover() {
		return suppliesToRecover;
	}

	public void setSuppliesToRecover(float suppliesToRecover) {
		this.suppliesToRecover = suppliesToRecover;
	}

	/** The supplies the ship uses in a month. */
	public float getSuppliesPerMonth() {
		return suppliesPerMonth;
	}

	public void setSuppliesPerMonth(float suppliesPerMonth) {
		this.suppliesPerMonth = suppliesPerMonth;
	}

	public void setRepairPercentPerDay(float repairPercentPerDay) {
		this.repairPercentPerDay = repairPercentPerDay;
	}

	public void setCRToDeploy(float crToDeploy) {
		this.crToDeploy = crToDeploy;
	}

	public void setNoCRLossSeconds(float noCRLossSeconds) {
		this.noCRLossSeconds = noCRLossSeconds;
	}

	public void setCRLossPerSecond(float crLossPerSecond) {
		this.crLossPerSecond = crLossPerSecond;
	}

	public void setBreakProb(float breakProb) {
		this.breakProb = breakProb;
	}

	public void setMinPieces(float minPieces) {
		this.minPieces = minPieces;
	}

	public void setMaxPieces(float maxPieces) {
		this.maxPieces = maxPieces;
	}

	public void setRarity(float rarity) {
		this.rarity = rarity;
	}

	public void setRestoreToBase(boolean restoreToBase) {
		this.restoreToBase = restoreToBase;
	}

	public void setCompatibleWithBase(boolean compatibleWithBase) {
		this.compatibleWithBase = compatibleWithBase;
	}

	public float getMaxBurn() {
		return maxBurn;
	}

	/** The CR that deploying the hull costs, in percent. */
	public float getCRToDeploy() {
		return crToDeploy;
	}
}
