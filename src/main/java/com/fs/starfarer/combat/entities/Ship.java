/*
 * Runs a ship through a battle. The constructor builds everything from the fleet member's variant.
 * Hull mods act on the stats first, then come hull and armor from the boosted values, and a shield
 * or phase cloak chosen by shield type. Weapons are built per slot, groups per variant group, and
 * bays per wing. advance applies the time multiplier and runs the AI or autofire, then the
 * subsystems, then the commands queued through giveCommand. It then settles turning, speed, shield
 * upkeep, flux and weapons. applyDamage routes each hit to the shield, the armor grid or the hull,
 * and becomeHulk ends the ship's active life once.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.ColorUtil;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.HullModEffect;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShieldAPI.ShieldType;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.WeaponGroupSpec;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.ai.ArmorCoverage;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.collision.CombatEntity;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.combat.collision.ExactBounds;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.entities.ship.EngineController;
import com.fs.starfarer.combat.entities.ship.FluxTracker;
import com.fs.starfarer.combat.entities.ship.ShipClass;
import com.fs.starfarer.combat.entities.ship.parts.FighterBay;
import com.fs.starfarer.combat.entities.ship.parts.ShipModule;
import com.fs.starfarer.combat.systems.BaseShipSystem;
import com.fs.starfarer.combat.systems.ShieldSystem;
import com.fs.starfarer.combat.systems.Weapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.EngineSlotSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.HullStyle;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShipSystemSpec;
import com.fs.starfarer.loading.specs.WeaponSlotSpec;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.ShipSparkRing;
import com.fs.starfarer.renderers.damage.EmpArcRenderer;
import com.fs.starfarer.renderers.damage.StencilMask;
import com.fs.starfarer.renderers.fx.HitSparkEffect;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * A ship in combat, built from a fleet member's variant: hull, armor and flux, shield, engines,
 * weapons in their groups and the ship system. Each frame it carries out the commands given to
 * it (by the player or its AI) unless something blocks them; hits come off the shield as flux,
 * then the armor, then the hull, and a ship at no hull is a wreck.
 */
public class Ship extends BaseEntity implements ShipAPI, EmpArcRenderer.ShipView {
	/** Flux capacity added by each capacitor a variant fits. */
	public static final float FLUX_PER_CAPACITOR = 200f;
	/** Flux dissipation per second added by each vent a variant fits. */
	public static final float DISSIPATION_PER_VENT = 10f;
	/**
	 * Side length of one armor cell, passed to ArmorGrid with the sprite's size and centre when
	 * the grid is built.
	 */
	public static final float ARMOR_CELL_SIZE = 15f;
	/** Seconds a fighter takes to set down in its bay. */
	public static final float LANDING_TIME = 1f;

	/** What a ship can be told to do in a frame. */
	public enum ShipCommand {
		/**
		 * Commands are queued by giveCommand, acted on in the next advance only, then dropped.
		 * HOLD_FIRE flips hold-fire each time it runs. USE_SYSTEM, TOGGLE_SHIELD and
		 * USE_SELECTED_GROUP aim at data when it is a Vector2f, else at the mouse target.
		 */
		ACCELERATE, ACCELERATE_BACKWARDS, DECELERATE, TURN_LEFT, TURN_RIGHT, STRAFE_LEFT, STRAFE_RIGHT,
		USE_SYSTEM, TOGGLE_SHIELD, VENT_FLUX, HOLD_FIRE, USE_SELECTED_GROUP
	}

	/** A command with its data (a point to aim at); a forced one can't be blocked. */
	public static class ShipCommandData {
		public ShipCommand command;
		public Object data;
		public boolean forced;

		public ShipCommandData(ShipCommand command, Object data) {
			this(command, data, false);
		}

		public ShipCommandData(ShipCommand command, Object data, boolean forced) {
			this.command = command;
			this.data = data;
			this.forced = forced;
		}
	}

	private static final EnumSet<CombatEngineLayers> LAYERS = EnumSet.of(CombatEngineLayers.SHIPS_LAYER);
	private static final Color HIT_SPARK_COLOR = new Color(255, 150, 50);
	private static final Color SHIELD_DAMAGE_COLOR = new Color(150, 200, 255);
	private static final Color HULL_DAMAGE_COLOR = new Color(255, 200, 80);

	private FleetMember member;
	private HullVariantSpec variant;
	private ShipClass stats;
	private Sprite sprite;
	private FluxTracker fluxTracker;
	private ShieldSystem shield;
	private BaseShipSystem system;
	private BaseShipSystem phaseCloak;
	private EngineController engineController;
	private ArmorGrid armorGrid;
	private EmpArcRenderer empDecal;
	private List<Weapon> weapons = new ArrayList<Weapon>();
	private List<WeaponGroup> weaponGroups = new ArrayList<WeaponGroup>();
	/**
	 * Index into weaponGroups, 0 at first. setSelectedGroup ignores out-of-range values, and
	 * getSelectedGroup returns null when the ship has no groups.
	 */
	private int selectedGroup;
	/**
	 * Filled by giveCommand, then run and emptied by advance. blocked is emptied at the same
	 * moment, so a block lasts only the current frame.
	 */
	private List<ShipCommandData> commands = new ArrayList<ShipCommandData>();
	private EnumSet<ShipCommand> blocked = EnumSet.noneOf(ShipCommand.class);
	private boolean holdFire;
	/**
	 * Cleared at the end of every advance, so it must be set again each frame to keep counting in
	 * isHoldFire.
	 */
	private boolean holdFireOneFrame;
	/**
	 * The member's owner at creation; isAlly compares the current owner against it.
	 */
	private int originalOwner;
	private boolean hulk;
	/**
	 * Kept within 0 to 1 by setCurrentCR; getAimAccuracy is 1 minus this value.
	 */
	private float currentCR;
	/**
	 * getMouseTarget hands out this vector itself, so whoever aims the ship sets it in place.
	 * Shield facing and commands without a point read it.
	 */
	private Vector2f mouseTarget = new Vector2f();
	private float extraAlphaMult = 1f;
	private Color jitterColor;
	private float jitterLevel;
	private boolean insideNebula;
	/**
	 * Seconds of EMP left. It counts down by the scaled frame time and may go below 0, which
	 * isEMPed treats as none.
	 */
	private float empTime;
	private boolean wasNudged;
	private ShipStatsTracker statsTracker = new ShipStatsTracker(this);
	private List<HitSpark> hitSparks = new ArrayList<HitSpark>();
	private ShipSparkRing overloadSparks;
	/**
	 * The overload state at the end of the previous advance. Sparks are respawned only on the
	 * frame it turns true, and render draws them while it is set.
	 */
	private boolean wasOverloaded;
	private ArmorCoverage armorEvaluator;
	private List<FighterBay> launchBays = new ArrayList<FighterBay>();
	private FighterWing wing;
	private Ship shipTarget;
	private Ship lastFriendlyTarget;
	private Vector2f fighterWaypoint;
	private boolean retreating;
	private boolean directRetreat;
	private boolean landing;
	/**
	 * Runs from 0 to 1; isLanded needs it at 1.
	 */
	private float landingProgress;
	/**
	 * Float.MAX_VALUE means never hit: advance adds time only after recordDamage has set it to 0.
	 */
	private float sinceLastDamageTaken = Float.MAX_VALUE;
	private boolean suppressFloaties;
	/**
	 * At 0 the hull stops at 0 hitpoints; applyDamage shows how a negative value works.
	 */
	private int overkill;
	private Color fadeColor;
	private boolean drone;
	private ShipwideAIFlags playerFlags = new ShipwideAIFlags();

	public Ship(FleetMember member) {
		this.member = member;
		this.variant = member.getVariant();
		HullSpec hull = variant.getHullSpec();
		stats = ShipClass.create(variant);
		// Hull mods act on stats before anything reads them, so the hull and armor bonuses read
		// below already include their effects.
		for (String id : variant.getHullMods()) {
			HullModSpec mod = SpecStore.getSpec(HullModSpec.class, id);
			HullModEffect effect = mod.getEffect();
			effect.applyEffectsBeforeShipCreation(hull.getHullSize(), stats, id);
		}
		setOwner(member.getOwner());
		originalOwner = member.getOwner();
		setCollisionRadius(hull.getSpriteSpec().getCollisionRadius());
		setMass(hull.getMass());
		setCollisionClass(hull.getHullSize() == HullSize.FIGHTER ? CollisionClass.FIGHTER : CollisionClass.SHIP);
		setBounds(hull.getSpriteSpec().getBounds());
		// Max and current hitpoints get the same boosted value, so the ship starts undamaged.
		float hitpoints = stats.getHullBonus().computeEffective(hull.getArmorSpec().getHullPoints());
		setMaxHitpoints(hitpoints);
		setHitpoints(hitpoints);
		float armor = stats.getArmorBonus().computeEffective(hull.getArmorSpec().getArmorRating());
		armorGrid = new ArmorGrid(armor, hull.getSpriteSpec().getWidth(), hull.getSpriteSpec().getHeight(),
				hull.getSpriteSpec().getCenterX(), hull.getSpriteSpec().getCenterY(), ARMOR_CELL_SIZE);
		fluxTracker = new FluxTracker(this);
		engineController = new EngineController(this);
		currentCR = member.getRepairTracker().getCR();
		// A shield exists only for a shield spec other than NONE or PHASE. A PHASE hull gets the
		// phase cloak below instead, and a hull with no shield spec gets neither.
		if (hull.getShieldSpec() != null && hull.getShieldSpec().getType() != ShieldType.NONE
				&& hull.getShieldSpec().getType() != ShieldType.PHASE) {
			shield = new ShieldSystem(this, hull.getShieldSpec());
		}
		ShipSystemSpec systemSpec = SpecStore.getSpec(ShipSystemSpec.class, hull.getShipSystemId());
		// A system id with no spec leaves system null, which every use here checks.
		if (systemSpec != null) system = systemSpec.createSystem(this);
		if (hull.getShieldSpec() != null && hull.getShieldSpec().getType() == ShieldType.PHASE) {
			ShipSystemSpec cloakSpec = SpecStore.getSpec(ShipSystemSpec.class, hull.getShipDefenseId());
			if (cloakSpec != null) phaseCloak = cloakSpec.createSystem(this);
		}
		for (WeaponSlotSpec slot : hull.getAllWeaponSlots()) {
			BaseWeaponSpec spec = variant.getWeaponSpec(slot.getId());
			// Only filled slots get a weapon, so weapons can be shorter than the hull's slot list.
			if (spec != null) weapons.add(new Weapon(this, slot, spec));
		}
		for (WeaponGroupSpec groupSpec : variant.getWeaponGroups()) {
			// Groups share the Weapon objects built above. Slot ids with no weapon are skipped, so
			// a group may end up empty.
			WeaponGroup group = new WeaponGroup(groupSpec.getType(), groupSpec.isAutofireOnByDefault());
			for (String slotId : groupSpec.getSlots()) {
				Weapon w = getWeaponInSlot(slotId);
				if (w != null) group.addWeapon(w);
			}
			weaponGroups.add(group);
		}
		List<String> baySlots = variant.getLaunchBaysSlotIds();
		for (int i = 0; i < baySlots.size(); i++) {
			// Bay i takes wing i, and bays without a wing are skipped. launchBays can therefore be
			// shorter than the slot list, and its indices can drift from it.
			if (variant.getWing(i) != null) launchBays.add(new FighterBay(this, hull.getWeaponSlot(baySlots.get(i)), variant.getWing(i)));
		}
	}

	public FleetMember getFleetMember() {
		return member;
	}

	public HullVariantSpec getSpec() {
		return variant;
	}

	public HullSpec getHullSpec() {
		return variant.getHullSpec();
	}

	public HullStyle getHullStyle() {
		return variant.getHullSpec().getHullStyle();
	}

	public HullSize getHullSize() {
		return variant.getHullSize();
	}

	public ShipClass getStats() {
		return stats;
	}

	public MutableShipStatsAPI getMutableStats() {
		return stats;
	}

	public Sprite getSprite() {
		// Built on the first call from the hull's sprite spec and reused after that.
		if (sprite == null) {
			sprite = new Sprite(getHullSpec().getSpriteSpec().getSpriteName());
			sprite.setSize(getHullSpec().getSpriteSpec().getWidth(), getHullSpec().getSpriteSpec().getHeight());
			sprite.setCenter(getHullSpec().getSpriteSpec().getCenterX(), getHullSpec().getSpriteSpec().getCenterY());
		}
		return sprite;
	}

	public ExactBounds getVisualBounds_2() {
		return getExactBounds();
	}

	/** A ship is fired by nothing. */
	public CombatEntity getSource() {
		return null;
	}

	/** How far the sprite's centre lies from the ship's, hull-relative: ships are drawn centred. */
	public Vector2f getRenderOffset() {
		return new Vector2f();
	}

	/** Whether this is a piece broken off a wreck; wrecks here stay whole. */
	public boolean isPiece() {
		return false;
	}

	/**
	 * Lets what is drawn next land only on the ship's outline (its exact bounds), drawn at x, y
	 * turned to the ship's facing; outside, only off it. The display needs stencil bits.
	 */
	public void clipToBounds(int x, int y, boolean outside) {
		// The stencil region is a square four collision radii wide, centred on x, y. For example,
		// radius 50 gives a 200 by 200 square starting at x - 100, y - 100.
		float r = getCollisionRadius() * 2f;
		StencilMask.begin((int) (x - r), (int) (y - r), (int) (r * 2), (int) (r * 2), 1);
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		GL11.glRotatef(getFacing(), 0, 0, 1);
		GL11.glBegin(GL11.GL_TRIANGLES);
		// Each segment forms one triangle with the centre, so the filled shape equals the outline
		// wherever every segment can be seen whole from the centre.
		for (float[] seg : getExactBounds().getSegments()) {
			GL11.glVertex2f(0, 0);
			GL11.glVertex2f(seg[0], seg[1]);
			GL11.glVertex2f(seg[2], seg[3]);
		}
		GL11.glEnd();
		GL11.glPopMatrix();
		StencilMask.apply();
		// With outside, the stencil test is switched to pass only where the value isn't 1.
		// unclipToShip must follow either way.
		if (outside) GL11.glStencilFunc(GL11.GL_NOTEQUAL, 1, 0xff);
	}

	/** Ends the clip that clipToBounds began. */
	public void unclipToShip() {
		StencilMask.end();
	}

	public ShipStatsTracker getStatsTracker() {
		return statsTracker;
	}

	public FluxTracker getFluxTracker() {
		return fluxTracker;
	}

	public float getFluxLevel() {
		return fluxTracker.getFluxLevel();
	}

	public float getHardFluxLevel() {
		return fluxTracker.getHardFluxLevel();
	}

	public float getMaxFlux() {
		return fluxTracker.getMaxFlux();
	}

	/** The flux that can't be dissipated while the shield is up: the hard flux. */
	public float getMinFlux() {
		return fluxTracker.getHardFlux();
	}

	/** Adds flux; see {@link FluxTracker#increaseFlux}. */
	public boolean increaseFlux(float amount, boolean hard, boolean canOverload, boolean failIfOverCapacity) {
		// The arguments reach FluxTracker in its own order: amount, failIfOverCapacity,
		// canOverload, hard, then false.
		return fluxTracker.increaseFlux(amount, failIfOverCapacity, canOverload, hard, false);
	}

	/** Energy weapons deal up to half again their damage as the ship's flux rises. */
	public float getFluxBasedEnergyWeaponDamageMultiplier() {
		// Flux level 0 gives 1, level 0.6 gives 1.3, and full flux gives 1.5.
		return 1f + 0.5f * getFluxLevel();
	}

	public ShieldSystem getShield() {
		return shield;
	}

	public boolean isShieldOn() {
		return shield != null && shield.isOn();
	}

	public BaseShipSystem getSystem() {
		return system;
	}

	public BaseShipSystem getPhaseCloak() {
		return phaseCloak;
	}

	public boolean isPhased() {
		return phaseCloak != null && phaseCloak.isOn();
	}

	public EngineController getEngineController() {
		return engineController;
	}

	public boolean isEngineDisabled() {
		return engineController.isFlamedOut();
	}

	public float getMaxSpeed() {
		return engineController.getEffectiveMaxSpeed();
	}

	public float getDeceleration() {
		return engineController.getEffectiveDeceleration();
	}

	public ArmorGrid getArmorGrid() {
		return armorGrid;
	}

	public EmpArcRenderer getEmpDecal() {
		if (empDecal == null) empDecal = new EmpArcRenderer(this);
		return empDecal;
	}

	public List<Weapon> getAllWeapons() {
		return weapons;
	}

	private Weapon getWeaponInSlot(String slotId) {
		for (Weapon w : weapons) {
			if (w.getSlot().getId().equals(slotId)) return w;
		}
		return null;
	}

	public List<WeaponGroup> getWeaponGroups() {
		return weaponGroups;
	}

	public WeaponGroup getWeaponGroup(int index) {
		// Out-of-range indexes give null rather than an exception.
		return index >= 0 && index < weaponGroups.size() ? weaponGroups.get(index) : null;
	}

	public WeaponGroup getSelectedGroup() {
		return getWeaponGroup(selectedGroup);
	}

	public void setSelectedGroup(int index) {
		if (index >= 0 && index < weaponGroups.size()) selectedGroup = index;
	}

	/** The parts EMP can knock out that sit in slots: the weapons. */
	public List<ShipModule> getModules() {
		// Builds a new list on each call, so adding to it changes nothing on the ship.
		return new ArrayList<ShipModule>(weapons);
	}

	/** The engine nozzles, which EMP arcs can knock out. */
	public List<EngineSlotSpec> getEngineLocations() {
		return getHullSpec().getEngineSlots();
	}

	public WeaponSlotSpec getStationSlot() {
		return null;
	}

	public Ship getParentStation() {
		return null;
	}

	public float getMassWithModules() {
		return getMass();
	}

	public void setWasNudged(boolean wasNudged) {
		this.wasNudged = wasNudged;
	}

	public boolean isStationModule() {
		return false;
	}

	public int getOriginalOwner() {
		return originalOwner;
	}

	public boolean isAlly() {
		// True only for a ship now on side 0 that started on another side.
		return getOwner() == 0 && originalOwner != 0;
	}

	public boolean isFighter() {
		return getHullSize() == HullSize.FIGHTER;
	}

	public boolean isFrigate() {
		return getHullSize() == HullSize.FRIGATE;
	}

	public boolean isCruiser() {
		return getHullSize() == HullSize.CRUISER;
	}

	public boolean isCapital() {
		return getHullSize() == HullSize.CAPITAL_SHIP;
	}

	/** A drone, launched by a ship's drone launcher. */
	public boolean isDrone() {
		return drone;
	}

	public void setDrone(boolean drone) {
		this.drone = drone;
	}

	/** A non-fighter ship has an icon on the radar. */
	public boolean hasRadarRibbonIcon() {
		return !isFighter();
	}

	/** A fighter leading its wing. */
	public boolean isWingLeader() {
		return wing != null && wing.isLeader(this);
	}

	public boolean isHulk() {
		return hulk;
	}

	public float getCurrentCR() {
		return currentCR;
	}

	public void setCurrentCR(float currentCR) {
		this.currentCR = Math.max(0f, Math.min(1f, currentCR));
	}

	/** Where the ship aims: the player's mouse, or its AI's target. */
	public Vector2f getMouseTarget() {
		return mouseTarget;
	}

	public boolean isAffectedByNebula() {
		return !isFighter();
	}

	public void setInsideNebula(boolean insideNebula) {
		this.insideNebula = insideNebula;
	}

	public boolean isInsideNebula() {
		return insideNebula;
	}

	public boolean isEMPed() {
		return empTime > 0;
	}

	/** An EMP hit: the ship's systems flicker for the time. */
	public void applyEmp(float seconds) {
		empTime = Math.max(empTime, seconds);
	}

	public void setExtraAlphaMult(float extraAlphaMult) {
		this.extraAlphaMult = extraAlphaMult;
	}

	/** A system's shimmer around the ship, for this frame; a null colour clears it. */
	public void setJitter(Object source, Color color, float level, int copies, float minRange, float range) {
		jitterColor = color;
		jitterLevel = color == null ? 0 : level;
	}

	public void setJitter(Object source, Color color, float level, int copies, float range) {
		setJitter(source, color, level, copies, 0f, range);
	}

	public void setJitterUnder(Object source, Color color, float level, int copies, float minRange, float range) {
		setJitter(source, color, level, copies, minRange, range);
	}

	public void setJitterUnder(Object source, Color color, float level, int copies, float range) {
		setJitter(source, color, level, copies, 0f, range);
	}

	/** Tints the weapons of the given types, for a system's effect. */
	public void setWeaponGlow(float level, Color color, EnumSet<WeaponType> types) {
		for (Weapon w : weapons) {
			if (types == null || types.contains(w.getType())) w.setGlowAmount(level, color);
		}
	}

	public void giveCommand(ShipCommandData command) {
		commands.add(command);
	}

	/** Ignores the command (unless forced) for the rest of this frame. */
	public void blockCommandForOneFrame(ShipCommand command) {
		blocked.add(command);
	}

	public boolean isHoldFire() {
		return holdFire || holdFireOneFrame;
	}

	public void setHoldFireOneFrame(boolean holdFireOneFrame) {
		this.holdFireOneFrame = holdFireOneFrame;
	}

	/** The AI's flags; while the player flies the ship, flags that nothing raises. */
	public ShipwideAIFlags getAIFlags() {
		return getAI() instanceof ShipAIPlugin ? ((ShipAIPlugin) getAI()).getAIFlags() : playerFlags;
	}

	/** How the armor stands around the hull, for the AI. */
	public ArmorCoverage getArmorEvaluator() {
		if (armorEvaluator == null) armorEvaluator = new ArmorCoverage(this);
		return armorEvaluator;
	}

	/** How poorly the crew aims, 0 (perfectly) to 1: worse at lower combat readiness. */
	public float getAimAccuracy() {
		return 1f - currentCR;
	}

	/** The flux the ship can still take before it is full. */
	public float getFluxAvailable() {
		return fluxTracker.getMaxFlux() - fluxTracker.getCurrFlux();
	}

	public float getShieldUpkeep() {
		return shield == null ? 0f : shield.getUpkeep();
	}

	/** The zero-flux speed boost is on: the ship carries no flux at all. */
	public boolean isEngineBoostActive() {
		// Only at 0 flux or below; any flux at all turns the boost off.
		return fluxTracker.getCurrFlux() <= 0;
	}

	/** The ship's shield (or cloak) can't be raised: it is overloaded or venting. */
	public boolean isDefenseDisabled() {
		return fluxTracker.isOverloadedOrVenting();
	}

	/** The weapons that can still fight: not disabled, and with ammo if they use it. */
	public List<Weapon> getUsableWeapons() {
		List<Weapon> usable = new ArrayList<Weapon>();
		for (Weapon w : weapons) {
			// Decorative slots never count, and neither do ammo weapons at 0 ammo.
			if (!w.isDisabled() && !w.getSlot().isDecorative() && (!w.usesAmmo() || w.getAmmo() > 0)) usable.add(w);
		}
		return usable;
	}

	/** The carrier's bays, each with the wing it launches. */
	public List<FighterBay> getLaunchBays() {
		return launchBays;
	}

	public boolean isCarrier() {
		return !launchBays.isEmpty();
	}

	/** A ship that can't fight: one its variant calls so, or (if asked) one left with nothing to fight with. */
	public boolean isNonCombat(boolean checkWeapons) {
		// Example: with checkWeapons, a ship whose weapons are all out of ammo and which has no
		// bays counts as non-combat.
		return variant.isNonCombat() || (checkWeapons && getUsableWeapons().isEmpty() && launchBays.isEmpty());
	}

	/** No travel drive runs in a battle here: ships deploy on the field. */
	public boolean isTravelDriveOn() {
		return false;
	}

	/** A pod that takes the player's command to another ship: its hull is tagged shuttle_pod. */
	public boolean isShuttlePod() {
		return getHullSpec().getTags().contains("shuttle_pod");
	}

	/** The wing a fighter belongs to, or null. */
	public FighterWing getWing() {
		return wing;
	}

	public void setWing(FighterWing wing) {
		this.wing = wing;
	}

	public boolean isAlive() {
		return !hulk && CombatEngine.getInstance().isInPlay(this);
	}

	public boolean isEnemyOf(Ship other) {
		// Owners must differ, and a ship whose owner is 100 is never an enemy of anyone nor has
		// one.
		return other.getOwner() != getOwner() && other.getOwner() != 100 && getOwner() != 100;
	}

	public boolean isFriendOf(Ship other) {
		return other.getOwner() == getOwner();
	}

	/** The ship the AI (or player) has picked to fight or escort; a friendly one is kept as the last friendly target. */
	public Ship getShipTarget() {
		return shipTarget;
	}

	public void setShipTarget(Ship shipTarget) {
		this.shipTarget = shipTarget;
		// The friendly record survives a later switch to an enemy target or to null.
		if (shipTarget != null && isFriendOf(shipTarget)) lastFriendlyTarget = shipTarget;
	}

	public Ship getLastFriendlyTarget() {
		return lastFriendlyTarget;
	}

	/** Where a carrier sends its idle fighters, or null. */
	public Vector2f getFighterWaypoint() {
		return fighterWaypoint;
	}

	public boolean isRetreating() {
		return retreating;
	}

	public boolean isDirectRetreat() {
		return directRetreat;
	}

	/** The ship leaves the battle by its side's edge; direct: straight there. */
	public void setRetreating(boolean retreating, boolean directRetreat) {
		this.retreating = retreating;
		this.directRetreat = directRetreat;
	}

	/** A retreating carrier calls its fighters back. */
	public boolean isPullBackFighters() {
		return retreating;
	}

	/** A fighter over its bay sets down: it fades out over LANDING_TIME. */
	public void beginLanding() {
		landing = true;
	}

	public boolean isLanding() {
		return landing;
	}

	/** The fighter has set down in its bay. */
	public boolean isLanded() {
		// Progress reaches 1 after LANDING_TIME seconds of scaled advance time.
		return landing && landingProgress >= 1f;
	}

	public void abortLanding() {
		// Also restores full alpha, which landing had been lowering.
		landing = false;
		landingProgress = 0f;
		extraAlphaMult = 1f;
	}

	/** Seconds since the ship last took a hit. */
	public float getSinceLastDamageTaken() {
		return sinceLastDamageTaken;
	}

	/** Damage numbers are not floated over the ship while suppressed. */
	public void setSuppressFloaties(boolean suppressFloaties) {
		this.suppressFloaties = suppressFloaties;
	}

	/** How far below zero the killing hit may drive the hull (a negative number lets it go that far). */
	public void setOverkill(int overkill) {
		this.overkill = overkill;
	}

	/** A wreck is drawn in the colour; the time is how long the fade takes. */
	public void fadeToColor(float time, Color color) {
		fadeColor = color;
	}

	/** Makes the ship a wreck at once (or a ship again). */
	public void setHulk(boolean hulk) {
		if (hulk) {
			becomeHulk();
		} else {
			// Undoing only clears the flag. What becomeHulk did to the shield, weapons and spin
			// remains, and becomeHulk can run again on a later kill.
			this.hulk = false;
		}
	}

	public void init() {
	}

	public void cleanup() {
		// becomeHulk calls this as well.
		for (Weapon w : weapons) w.cleanup();
	}

	/** The ship's system hears of a collision as it starts (a burn drive may flame out). */
	@Override
	public void beforeCollidingWith(CombatEntity other) {
		if (system != null) system.notifyBeforeCollision(other);
	}

	/** The ship's system hears of a collision once its damage is dealt. */
	@Override
	public void afterCollidingWith(CombatEntity other, float force) {
		if (system != null) system.notifyAfterCollision(other, force);
	}

	/** A wreck stays in the battle, drifting; the ship is never removed by itself. */
	public boolean isExpired() {
		return false;
	}

	public void advance(float amount) {
		// All timing below runs on scaled time. A multiplier of 2 turns a 0.016 s frame into 0.032
		// s for flux, weapons, landing and turning alike.
		amount *= stats.getTimeMult().getModifiedValue();
		if (empTime > 0) empTime -= amount;
		if (sinceLastDamageTaken < Float.MAX_VALUE) sinceLastDamageTaken += amount;
		// Iterates a copy because finished sparks are removed from the list inside the loop.
		for (HitSpark spark : new ArrayList<HitSpark>(hitSparks)) {
			spark.effect.advance(amount, hitSparkLocation(spark), this);
			if (spark.effect.isDone()) hitSparks.remove(spark);
		}
		// A wreck only keeps turning at its angular velocity, which nothing here slows. Its
		// commands are dropped, and no system, shield or weapon runs.
		if (hulk) {
			setFacing(Utils.normalizeAngle(getFacing() + getAngularVelocity() * amount));
			commands.clear();
			return;
		}
		// The AI runs before the queue is read, so commands it gives now take effect this frame.
		// Without an AI, the groups are handed to AttackAIModule.fireGroupsAtWill with
		// AttackAIModule.enemyTarget's pick.
		if (getAI() != null) getAI().advance(amount);
		else AttackAIModule.fireGroupsAtWill(this, AttackAIModule.enemyTarget(this));
		if (landing) {
			// With LANDING_TIME 1, a 0.25 s frame moves progress to 0.25 and alpha to 0.75; four
			// such frames land the fighter.
			landingProgress = Math.min(1f, landingProgress + amount / LANDING_TIME);
			extraAlphaMult = 1f - landingProgress;
		}
		getArmorEvaluator().advance(amount);
		for (FighterBay bay : launchBays) bay.advance(amount);
		engineController.advance(amount);
		if (system != null) system.advance(amount);
		if (phaseCloak != null) phaseCloak.advance(amount);

		// thrust ends up as the frame's engine effort: forward gives 1, backward 0.5, and strafing
		// at least 0.5. It is passed to the engine controller below.
		boolean turning = false;
		float thrust = 0f;
		Vector2f forward = Utils.getUnitVector(getFacing());
		Vector2f left = Utils.getUnitVector(getFacing() + 90f);
		// The velocity change for one full-strength accelerating command this frame; backward and
		// strafe commands use half of it.
		float accel = engineController.getEffectiveAcceleration() * amount;
		// Runs over a copy so the queue may change while commands execute; the queue is cleared
		// below regardless.
		for (ShipCommandData data : new ArrayList<ShipCommandData>(commands)) {
			// Blocked commands are skipped unless forced.
			if (blocked.contains(data.command) && !data.forced) continue;
			switch (data.command) {
			case ACCELERATE:
				getVelocity().translate(forward.x * accel, forward.y * accel);
				thrust = 1f;
				break;
			case ACCELERATE_BACKWARDS:
				getVelocity().translate(-forward.x * accel * 0.5f, -forward.y * accel * 0.5f);
				// Thrust is assigned here, not raised, so whichever of ACCELERATE and
				// ACCELERATE_BACKWARDS comes later in the queue sets it.
				thrust = 0.5f;
				break;
			case DECELERATE:
				// Slows the ship along its current direction of motion by deceleration times the
				// frame, and stops it without reversing.
				slowDown(engineController.getEffectiveDeceleration() * amount);
				break;
			case STRAFE_LEFT:
				getVelocity().translate(left.x * accel * 0.5f, left.y * accel * 0.5f);
				thrust = Math.max(thrust, 0.5f);
				break;
			case STRAFE_RIGHT:
				getVelocity().translate(-left.x * accel * 0.5f, -left.y * accel * 0.5f);
				thrust = Math.max(thrust, 0.5f);
				break;
			case TURN_LEFT:
				// A positive direction raises facing, the way the left vector points.
				turn(1f, amount);
				turning = true;
				break;
			case TURN_RIGHT:
				turn(-1f, amount);
				turning = true;
				break;
			case USE_SYSTEM:
				if (system != null) system.fire(data.data instanceof Vector2f ? (Vector2f) data.data : mouseTarget);
				break;
			case TOGGLE_SHIELD:
				toggleShield(data.data instanceof Vector2f ? (Vector2f) data.data : mouseTarget);
				break;
			case VENT_FLUX:
				fluxTracker.ventFlux();
				// Venting drops the shield at once.
				if (fluxTracker.isVenting() && shield != null) shield.toggleOff();
				break;
			case HOLD_FIRE:
				// A toggle, so giving it twice in one frame changes nothing.
				holdFire = !holdFire;
				break;
			case USE_SELECTED_GROUP:
				WeaponGroup group = getSelectedGroup();
				if (group != null) group.fire(data.data instanceof Vector2f ? (Vector2f) data.data : mouseTarget);
				break;
			}
		}
		// Commands and blocks last one frame only; both must be given again to act next frame.
		commands.clear();
		blocked.clear();

		if (!turning) {
			float decel = engineController.getTurnDeceleration() * amount;
			float av = getAngularVelocity();
			// Without turning input, spin decays toward 0. At 30 degrees per second, with turn
			// deceleration 50 and a 0.1 s frame, it falls to 25. Any spin at or under 5 stops
			// outright.
			setAngularVelocity(Math.abs(av) <= decel ? 0f : av - Math.signum(av) * decel);
		}
		// Facing moves by the spin that is left after turning or decay.
		setFacing(Utils.normalizeAngle(getFacing() + getAngularVelocity() * amount));

		// Thrusting never takes the ship past its top speed; above it without thrust (pushed, or
		// after a boost) it slows down. Flamed out, the engines give no thrust and the ship coasts.
		if (engineController.isFlamedOut()) thrust = 0f;
		float speed = getVelocity().length();
		float max = engineController.getEffectiveMaxSpeed();
		// Example with top speed 100 at speed 120: thrusting clips the speed to 100 at once.
		// Coasting with deceleration 50 over 0.1 s loses min(20, 5) = 5, leaving 115.
		if (speed > max && thrust > 0) {
			getVelocity().scale(max / speed);
		} else if (speed > max) {
			slowDown(Math.min(speed - max, engineController.getEffectiveDeceleration() * amount));
		}
		// Reports the frame's final thrust, already zeroed when the engines are flamed out.
		engineController.setThrust(thrust);

		if (shield != null) {
			// Overload or venting forces the shield down before any upkeep is charged.
			if (fluxTracker.isOverloadedOrVenting()) shield.toggleOff();
			// By the wrapper's argument order, upkeep is charged as soft flux that may not exceed
			// capacity and may not overload. When it can't be charged, the shield drops instead.
			if (shield.isOn() && !fluxTracker.increaseFlux(shield.getUpkeep() * amount, true, false, false, false)) {
				shield.toggleOff();
			}
			// The shield is turned toward the mouse target every frame, whether it is up or not.
			shield.setAimFacing(Utils.getAngle(getLocation(), mouseTarget));
			shield.advance(amount);
		}
		// Flux advances after upkeep and is told whether the shield ended up on.
		fluxTracker.advance(amount, isShieldOn());
		if (fluxTracker.isOverloaded()) {
			// Built on the first overload and kept afterwards; sparks are respawned only on the
			// frame an overload begins.
			if (overloadSparks == null) overloadSparks = new ShipSparkRing(this);
			if (!wasOverloaded) overloadSparks.respawnSparks();
			overloadSparks.advance(amount);
		}
		// Recorded after the spark update so the next frame can detect a newly begun overload;
		// render also reads it.
		wasOverloaded = fluxTracker.isOverloaded();
		for (Weapon w : weapons) w.advance(amount);
		statsTracker.advance(amount);
		// Reset after the weapons have advanced, so a one-frame hold set before advance is still
		// in effect while they do.
		holdFireOneFrame = false;
		if (empDecal != null) empDecal.advance(amount);
	}

	private void slowDown(float by) {
		float speed = getVelocity().length();
		// A reduction of at least the current speed stops the ship rather than reversing it. Speed
		// 10 slowed by 4 is scaled by 0.6 to 6, while slowed by 12 it stops.
		if (speed <= by) {
			getVelocity().set(0, 0);
		} else {
			getVelocity().scale((speed - by) / speed);
		}
	}

	private void turn(float dir, float amount) {
		float max = engineController.getMaxTurnRate();
		float av = getAngularVelocity() + dir * engineController.getEffectiveTurnAcceleration() * amount;
		// Spin is clamped to plus or minus the maximum turn rate.
		setAngularVelocity(Math.max(-max, Math.min(max, av)));
	}

	/** Raises or lowers the shield (or the phase cloak, which a phase ship has instead). */
	private void toggleShield(Vector2f target) {
		// A phase ship's toggle fires the cloak and never touches a shield.
		if (phaseCloak != null) {
			phaseCloak.fire(target);
			return;
		}
		if (shield == null) return;
		// Lowering the shield always works; raising it is refused while overloaded or venting.
		if (shield.isOn()) {
			shield.toggleOff();
		} else if (!fluxTracker.isOverloadedOrVenting()) {
			shield.toggleOn();
		}
	}

	/**
	 * Takes a hit: on the shield if it is up and covers the point (or must take it), as hard flux
	 * at the shield's efficiency, which may overload the ship; else on the armor around the point,
	 * which stops all but a share of it, the rest reaching the hull. At no hull the ship is a wreck.
	 */
	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean forceShields, float amount, Object source) {
		// Wrecks and phased ships take nothing, not even the flux component, and the empty result
		// is not recorded.
		if (hulk || isPhased()) return new DamageResult();
		// an EMP strike's part raises soft flux, and may overload the ship
		if (damage.getFluxComponent() > 0) fluxTracker.increaseFlux(damage.getFluxComponent(), false, true, false, false);
		float raw = damage.computeDamageDealt();
		// A hit worth nothing after its multiplier is returned unrecorded, so it does not reset
		// sinceLastDamageTaken, but the flux component above still applied.
		if (raw <= 0) return new DamageResult(damage.getType(), 0, 0, 0, 0);
		DamageType type = damage.getType();

		// forceShields skips the arc check. Example: raw 100, a type with shield multiplier 0.5
		// and a shield taking 0.8 flux per point give 40 flux. The hit then reaches neither armor
		// nor hull.
		if (shield != null && shield.isOn() && (forceShields || shield.isWithinArc(point))) {
			float flux = raw * type.getShieldMult() * shield.getFluxPerPointOfDamage();
			// By the wrapper's argument order, this is hard flux that may overload the ship and is
			// not refused over capacity.
			fluxTracker.increaseFlux(flux, false, true, true, true);
			shield.shieldHit(point, raw, damage.isDps(), amount);
			return recordDamage(new DamageResult(type, flux, 0, 0, 0), point, source);
		}

		// Brings the point into the hull's frame by taking its offset from the centre and rotating
		// it by 90 minus facing; hitSparkLocation rotates by facing minus 90 to go back.
		Vector2f local = Utils.rotate(Utils.difference(point, getLocation()), 90f - getFacing());
		int[] cell = armorGrid.getCellAt(local.x, local.y);
		float armorValue = armorGrid.getArmorAt(cell[0], cell[1]);
		float armorRaw = raw * type.getArmorMult();
		// The armor-scaled damage is scaled again by ArmorGrid for this hit against the cell's
		// armor value.
		float dealt = armorRaw * ArmorGrid.computeDamageMultiplier(armorRaw, armorValue);
		float toArmor = armorGrid.damage(cell[0], cell[1], dealt);
		// The part the cell didn't absorb leaves armor scaling and takes hull scaling, and the
		// 0.01 floor keeps an armor multiplier of 0 from dividing by zero. Example: raw 100, armor
		// multiplier 0.5, hull multiplier 1 and grid multiplier 0.8 give 40 dealt. If the cell
		// absorbs 30, the hull takes 10 / 0.5 = 20.
		float toHull = (dealt - toArmor) / Math.max(0.01f, type.getArmorMult()) * type.getHullMult();
		toHull *= stats.getHullDamageTakenMult().getModifiedValue();
		// The floor is overkill if that is negative, else 0. With overkill -50, a hit of 300 on
		// 100 hitpoints leaves -50; with overkill 0 it leaves 0.
		setHitpoints(Math.max(Math.min(0f, overkill), getHitpoints() - toHull));
		// becomeHulk acts only once, and later hits return early at the top.
		if (getHitpoints() <= 0) becomeHulk();
		// Per-second hits make no sparks. A spark keeps its hull-frame offset, so it moves with
		// the ship.
		if (!damage.isDps()) hitSparks.add(new HitSpark(local, new HitSparkEffect(HIT_SPARK_COLOR)));
		return recordDamage(new DamageResult(type, 0, toArmor, toHull, 0), point, source);
	}

	/**
	 * Counts the hit in this ship's statistics and, if a ship dealt it, in that ship's, and floats
	 * the damage over the point when the settings show damage numbers.
	 */
	private DamageResult recordDamage(DamageResult result, Vector2f point, Object source) {
		statsTracker.onDamageTaken(result);
		// Any recorded hit, even one that only added shield flux, restarts this count.
		sinceLastDamageTaken = 0f;
		// Only a Ship source gets the damage in its own statistics.
		if (source instanceof Ship) ((Ship) source).statsTracker.onDamageDealt(result);
		if (StarfarerSettings.isFloatingTextEnabled() && !suppressFloaties) {
			Color color = result.getDamageToShields() > 0 ? SHIELD_DAMAGE_COLOR : HULL_DAMAGE_COLOR;
			// The floating number is the sum over shields, armor and hull, drawn in the shield
			// colour when any of it went to shields.
			CombatEngine.getInstance().getFloatingText().addBeam(point.x, point.y,
					result.getDamageToShields() + result.getDamageToArmor() + result.getDamageToHull(), 1f, color,
					this, source instanceof CombatEntity ? (CombatEntity) source : null);
		}
		return result;
	}

	/** A hit's flash and sparks, kept where it struck the hull as the ship moves and turns. */
	private static class HitSpark {
		Vector2f offset;
		HitSparkEffect effect;

		HitSpark(Vector2f offset, HitSparkEffect effect) {
			this.offset = offset;
			this.effect = effect;
		}
	}

	private Vector2f hitSparkLocation(HitSpark spark) {
		// Turns the stored hull-frame offset back into world space at the ship's current position
		// and facing.
		return Vector2f.add(getLocation(), Utils.rotate(spark.offset, getFacing() - 90f), null);
	}

	/** The ship is destroyed: a drifting wreck, its shield, system and weapons gone quiet. */
	private void becomeHulk() {
		// The guard makes the shield drop, cleanup, spin and notification happen once per kill.
		if (hulk) return;
		hulk = true;
		if (shield != null) shield.toggleOff();
		cleanup();
		// Adds a random spin between -20 and 20 to whatever spin the ship already had.
		setAngularVelocity(getAngularVelocity() + (float) (Math.random() * 40 - 20));
		CombatEngine.getInstance().notifyShipDestroyed(this);
	}

	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return LAYERS;
	}

	/** The hull, its weapons, engine flames and shield; a wreck dark, in relief, without them. */
	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		// Skipped when the ship is farther outside the viewport than its collision radius plus
		// 100.
		if (!viewport.isNearViewport(getLocation(), getCollisionRadius() + 100f)) return;
		float alpha = extraAlphaMult * viewport.getAlphaMult();
		Sprite s = getSprite();
		// The sprite angle is facing minus 90, the same offset applyDamage uses to map hits onto
		// the armor grid.
		s.setAngle(getFacing() - 90f);
		s.setAlphaMult(alpha);
		if (hulk) {
			// Without a fade colour, a wreck is drawn in a fixed dark tint.
			s.setColor(fadeColor != null ? fadeColor : new Color(90, 80, 70));
			SpriteBumpRenderer.renderRelief(getLocation().x, getLocation().y, s);
			return;
		}
		if (!isEngineDisabled()) engineController.render(alpha);
		// The jitter tint goes at most halfway to its colour, so level 1 blends white and the
		// colour equally.
		s.setColor(jitterLevel > 0 ? ColorUtil.interpolate(Color.white, jitterColor, jitterLevel * 0.5f) : Color.white);
		s.renderAtCenter(getLocation().x, getLocation().y);
		for (Weapon w : weapons) w.render(alpha);
		if (shield != null) shield.render(alpha);
		// overloadSparks exists whenever wasOverloaded is true, since advance builds it before
		// setting that flag.
		if (isEMPed() || wasOverloaded) {
			GL11.glPushMatrix();
			// Both effects are drawn relative to the ship's location.
			GL11.glTranslatef(getLocation().x, getLocation().y, 0);
			if (isEMPed()) getEmpDecal().render(alpha);
			if (wasOverloaded) overloadSparks.render(alpha);
			GL11.glPopMatrix();
		}
		for (HitSpark spark : hitSparks) spark.effect.render(hitSparkLocation(spark), alpha);
	}
}
