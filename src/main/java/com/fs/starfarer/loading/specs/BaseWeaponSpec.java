/*
 * Parses one weapon row into a spec: identity, slot type and size, damage, ammo, sprites, mount
 * offsets, beam look and sounds, all read once in the constructor with defaults for missing cells.
 * The static create picks the concrete subclass from the row's spec column, and the subclasses
 * supply the firing figures (beam or not, shots per burst and per second, flux while firing).
 * getDamagePerSecond and the inner DerivedStats combine those figures with the parsed damage
 * fields, and getOrdnancePointCost runs the base OP cost through a ship's OP cost modifier when
 * one is given.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.loading.JsonEnums;

import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.renderers.BeamRenderer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

/**
 * A weapon's data, read from its row of weapon_data.csv. The "spec" column says which kind of
 * weapon the row is: PROJECTILE and MISSILE rows give a ShipWeaponSpec, BEAM rows a BurstWeaponSpec.
 * Sprite offsets are lists of x,y pairs, relative to the mount (x forward).
 */
public abstract class BaseWeaponSpec implements WeaponSpecAPI {

	/** Figures worked out from the spec, for the AI. */
	public class DerivedStats {
		/** Damage per second while firing steadily. */
		public float getDps() {
			// Delegates to getDamagePerSecond: a beam's listed damage per second, otherwise damage
			// per shot times shots per second, e.g. 100 × 2 = 200.
			return getDamagePerSecond();
		}

		public float getDamagePerShot() {
			return damagePerShot;
		}

		/** Damage of one burst, or of one second of a beam. */
		public float getBurstDamage() {
			// For a non-beam, 50 damage per shot and 4 shots per burst give 200.
			return isBeam() ? damagePerSecond : damagePerShot * getShotsPerBurst();
		}

		public float getFluxPerSecond() {
			return getFluxPerSecondFiring();
		}

		public float getEmpPerSecond() {
			// EMP per shot times the subclass's shots per second, e.g. 300 × 0.5 = 150; beams go
			// through the same formula.
			return empPerShot * getShotsPerSecond();
		}
	}

	/**
	 * One instance per spec; as an inner class it reads the spec's fields live rather than copying
	 * them.
	 */
	private DerivedStats derivedStats = new DerivedStats();
	protected float damagePerShot;
	protected float damagePerSecond;
	protected float empPerShot;
	private float projectileSpeed;
	private float chargedownTime;
	private float ammoPerSecond;
	private int reloadSize;
	private String turretSpriteName;
	private String hardpointSpriteName;
	private List<Vector2f> turretFireOffsets;
	private List<Float> turretAngleOffsets;
	private List<Vector2f> hardpointFireOffsets;
	private List<Float> hardpointAngleOffsets;
	private BeamRenderer.BeamStyle textureType;
	private float hitGlowRadius;
	private String turretGlowSpriteName, hardpointGlowSpriteName;
	private Color glowColor;
	private String beamEffectClass;
	private String fireSoundId;
	private boolean noImpactSounds;
	private String weaponId;
	private String weaponName;
	private WeaponType type;
	private WeaponSize size;
	private DamageType damageType;
	private float maxRange;
	private int maxAmmo;
	private float opCost;
	private EnumSet<AIHints> aiHints;
	private String weaponGroupTag;

	protected BaseWeaponSpec(JSONObject row) throws JSONException {
		weaponId = row.getString("id");
		// Falls back to the id when the row has no name.
		weaponName = row.optString("name", weaponId);
		type = JsonEnums.readEnum(row, "type", WeaponType.class, null);
		size = JsonEnums.readEnum(row, "size", WeaponSize.class, null);
		// ENERGY is passed as the fallback damage type, while type and size get null.
		damageType = JsonEnums.readEnum(row, "damage type", DamageType.class, DamageType.ENERGY);
		maxRange = (float) row.optDouble("range", 0);
		maxAmmo = row.optInt("ammo", -1);
		opCost = (float) row.optDouble("OPs", 0);
		aiHints = JsonEnums.parseEnumSet(row.optString("hints"), AIHints.class);
		weaponGroupTag = row.optString("groupTag", null);
		// An empty cell is turned into null so callers need only a null check; the beam effect and
		// fire sound below get the same treatment.
		if (weaponGroupTag != null && weaponGroupTag.isEmpty()) weaponGroupTag = null;
		damagePerShot = (float) row.optDouble("damage/shot", 0);
		damagePerSecond = (float) row.optDouble("damage/second", 0);
		empPerShot = (float) row.optDouble("emp", 0);
		projectileSpeed = (float) row.optDouble("proj speed", 0);
		chargedownTime = (float) row.optDouble("chargedown", 0);
		ammoPerSecond = (float) row.optDouble("ammo/sec", 0);
		reloadSize = row.optInt("reload size", 1);
		// The only required sprite cell: getString throws JSONException when it is missing,
		// failing the whole row.
		turretSpriteName = row.getString("turret sprite");
		// The fallbacks chain: a blank hardpoint sprite reuses the turret sprite, and a blank
		// hardpoint glow reuses the hardpoint sprite, so a row with only a turret sprite uses it
		// for all four.
		hardpointSpriteName = optString(row, "hardpoint sprite", turretSpriteName);
		turretGlowSpriteName = optString(row, "turret glow sprite", turretSpriteName);
		hardpointGlowSpriteName = optString(row, "hardpoint glow sprite", hardpointSpriteName);
		// Four comma-separated values for red, green, blue and alpha, each cut to an int; a
		// missing or blank cell gives opaque white.
		List<Float> glow = readFloats(optString(row, "glow color", "255,255,255,255"));
		glowColor = new Color(glow.get(0).intValue(), glow.get(1).intValue(), glow.get(2).intValue(), glow.get(3).intValue());
		// The default offsets give one point at the mount origin and one angle of 0, so the index
		// lookups below have an entry to wrap onto.
		turretFireOffsets = readPoints(row.optString("turret offsets", "0,0"));
		turretAngleOffsets = readFloats(row.optString("turret angle offsets", "0"));
		hardpointFireOffsets = readPoints(row.optString("hardpoint offsets", "0,0"));
		hardpointAngleOffsets = readFloats(row.optString("hardpoint angle offsets", "0"));
		textureType = JsonEnums.readEnum(row, "beam style", BeamRenderer.BeamStyle.class, null);
		hitGlowRadius = (float) row.optDouble("hit glow radius", 0);
		beamEffectClass = row.optString("beam effect", null);
		if (beamEffectClass != null && beamEffectClass.isEmpty()) beamEffectClass = null;
		fireSoundId = row.optString("fire sound", null);
		if (fireSoundId != null && fireSoundId.isEmpty()) fireSoundId = null;
		noImpactSounds = row.optBoolean("no impact sounds", false);
		tier = row.optInt("tier", 0);
	}

	/** The text under the key, or the default when the cell is missing or empty. */
	private static String optString(JSONObject row, String key, String def) {
		// An empty default lets a missing key and an empty cell take the same path.
		String value = row.optString(key, "");
		return value.isEmpty() ? def : value;
	}

	private static List<Vector2f> readPoints(String text) {
		List<Float> values = readFloats(text);
		List<Vector2f> points = new ArrayList<Vector2f>();
		// Takes values two at a time; an odd trailing value is dropped, so "4,2,8" gives only
		// (4,2).
		for (int i = 0; i + 1 < values.size(); i += 2) {
			points.add(new Vector2f(values.get(i), values.get(i + 1)));
		}
		return points;
	}

	private static List<Float> readFloats(String text) {
		List<Float> values = new ArrayList<Float>();
		for (String part : text.split(",")) {
			// Blank pieces are skipped, so "1,,2" gives [1, 2]; any other non-number makes
			// parseFloat throw NumberFormatException.
			if (!part.trim().isEmpty()) values.add(Float.parseFloat(part.trim()));
		}
		return values;
	}

	/** The spec of the row's kind of weapon. */
	public static BaseWeaponSpec create(JSONObject row) throws JSONException {
		String spec = row.getString("spec");
		// Compared ignoring case, so "beam" or "Missile" also match; any other value throws a
		// RuntimeException naming the weapon id and the spec.
		if (spec.equalsIgnoreCase("BEAM")) return new BurstWeaponSpec(row);
		if (spec.equalsIgnoreCase("PROJECTILE") || spec.equalsIgnoreCase("MISSILE")) return new ShipWeaponSpec(row);
		throw new RuntimeException("Weapon [" + row.getString("id") + "] has unknown spec [" + spec + "]");
	}

	public String getWeaponId() {
		return weaponId;
	}

	public String getWeaponName() {
		return weaponName;
	}

	public WeaponType getType() {
		return type;
	}

	public WeaponSize getSize() {
		return size;
	}

	public DamageType getDamageType() {
		return damageType;
	}

	public float getMaxRange() {
		return maxRange;
	}

	/** -1 for a weapon that needs no ammo. */
	public int getMaxAmmo() {
		return maxAmmo;
	}

	public EnumSet<AIHints> getAIHints() {
		return aiHints;
	}

	public String getWeaponGroupTag() {
		return weaponGroupTag;
	}

	public abstract boolean isBeam();

	/** Shots fired in one burst. */
	public abstract int getShotsPerBurst();

	/** Shots per second while firing steadily. */
	public abstract float getShotsPerSecond();

	/** Flux per second while firing steadily. */
	public abstract float getFluxPerSecondFiring();

	public float getDamagePerSecond() {
		// Beams ignore damage/shot here, and non-beams ignore damage/second.
		return isBeam() ? damagePerSecond : damagePerShot * getShotsPerSecond();
	}

	public DerivedStats getDerivedStats() {
		return derivedStats;
	}

	public float getProjectileSpeed() {
		return projectileSpeed;
	}

	public float getChargedownTime() {
		return chargedownTime;
	}

	/** Ammo regained each second; 0 for none. */
	public float getAmmoPerSecond() {
		return ammoPerSecond;
	}

	public int getReloadSize() {
		return reloadSize;
	}

	public String getTurretSpriteName() {
		return turretSpriteName;
	}

	public String getHardpointSpriteName() {
		return hardpointSpriteName;
	}

	/** EMP a shot carries, thrown as an arc into what it hits. */
	public float getEmpPerShot() {
		return empPerShot;
	}

	/** The sprite drawn over the turret when it glows. */
	public String getTurretGlowSpriteName() {
		return turretGlowSpriteName;
	}

	public String getHardpointGlowSpriteName() {
		return hardpointGlowSpriteName;
	}

	public Color getGlowColor() {
		return glowColor;
	}

	public String getTurretUnderSpriteName() {
		return null;
	}

	public String getHardpointUnderSpriteName() {
		return null;
	}

	public List<Vector2f> getTurretFireOffsets() {
		return turretFireOffsets;
	}

	public List<Vector2f> getHardpointFireOffsets() {
		return hardpointFireOffsets;
	}

	public Vector2f getTurretFireOffset(int index) {
		// The index wraps around the list: with 2 offsets, index 3 gives offset 1.
		return turretFireOffsets.get(index % turretFireOffsets.size());
	}

	public Vector2f getHardpointFireOffset(int index) {
		return hardpointFireOffsets.get(index % hardpointFireOffsets.size());
	}

	public Vector2f getHiddenFireOffset(int index) {
		// Hidden mounts use the hardpoint offsets; getHiddenAngleOffset likewise uses the
		// hardpoint angles.
		return getHardpointFireOffset(index);
	}

	public float getTurretAngleOffset(int index) {
		return turretAngleOffsets.get(index % turretAngleOffsets.size());
	}

	public float getHardpointAngleOffset(int index) {
		return hardpointAngleOffsets.get(index % hardpointAngleOffsets.size());
	}

	public float getHiddenAngleOffset(int index) {
		return getHardpointAngleOffset(index);
	}

	/** A beam's look, or null when it names its own textures. */
	public BeamRenderer.BeamStyle getTextureType() {
		return textureType;
	}

	public String getFringeTex() {
		return BeamRenderer.BeamStyle.SMOOTH.getFringePath();
	}

	public String getCoreTex() {
		return BeamRenderer.BeamStyle.SMOOTH.getCorePath();
	}

	public float getHitGlowRadius() {
		return hitGlowRadius;
	}

	/** A new instance of the beam's effect script, or null. */
	public BeamEffectPlugin getBeamEffect() {
		// Loaded through ScriptStore on each call, by the class name from the beam effect cell.
		return beamEffectClass == null ? null : (BeamEffectPlugin) ScriptStore.load(beamEffectClass);
	}

	public String getFireSoundId() {
		return fireSoundId;
	}

	public boolean isNoImpactSounds() {
		return noImpactSounds;
	}

	public boolean isNoShieldImpactSounds() {
		return false;
	}

	public boolean isNoNonShieldImpactSounds() {
		return false;
	}

	public float getOrdnancePointCost(MutableCharacterStatsAPI stats) {
		return getOrdnancePointCost(stats, null);
	}

	/** The weapon's ordnance points, as the ship's stats (its mods that change OP costs) change them. */
	public float getOrdnancePointCost(MutableCharacterStatsAPI stats, MutableShipStatsAPI shipStats) {
		// The character stats are not consulted here; with no ship stats the raw OPs value is
		// returned, as the one-argument overload always does.
		return shipStats == null ? opCost : shipStats.getWeaponOPCostMod().computeEffective(opCost);
	}

	private int tier;

	/** 0 to 3; the "tier" of the weapon's row, 0 when it has none. */
	public int getTier() {
		return tier;
	}
}
