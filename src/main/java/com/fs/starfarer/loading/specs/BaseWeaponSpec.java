package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.loading.JsonEnums;

import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A weapon's data, read from its row of weapon_data.csv. The "spec" column says which kind of
 * weapon the row is: PROJECTILE and MISSILE rows give a ShipWeaponSpec, BEAM rows a BurstWeaponSpec.
 */
public abstract class BaseWeaponSpec implements WeaponSpecAPI {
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
		weaponName = row.optString("name", weaponId);
		type = JsonEnums.readEnum(row, "type", WeaponType.class, null);
		size = JsonEnums.readEnum(row, "size", WeaponSize.class, null);
		damageType = JsonEnums.readEnum(row, "damage type", DamageType.class, DamageType.ENERGY);
		maxRange = (float) row.optDouble("range", 0);
		maxAmmo = row.optInt("ammo", -1);
		opCost = (float) row.optDouble("OPs", 0);
		aiHints = JsonEnums.parseEnumSet(row.optString("hints"), AIHints.class);
		weaponGroupTag = row.optString("groupTag", null);
		if (weaponGroupTag != null && weaponGroupTag.isEmpty()) weaponGroupTag = null;
		tier = row.optInt("tier", 0);
		derivedStats = new DerivedStats(row);
	}

	/** The spec of the row's kind of weapon. */
	public static BaseWeaponSpec create(JSONObject row) throws JSONException {
		String spec = row.getString("spec");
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

	public float getOrdnancePointCost(MutableCharacterStatsAPI stats) {
		return getOrdnancePointCost(stats, null);
	}

	/** The weapon's ordnance points; neither the character's nor the ship's stats change them. */
	public float getOrdnancePointCost(MutableCharacterStatsAPI stats, MutableShipStatsAPI shipStats) {
		return opCost;
	}

	/** What the weapon's numbers come to: its flux per second while it keeps firing. */
	public static class DerivedStats {
		private float fluxPerSecond;

		DerivedStats(JSONObject row) {
			float perSecond = (float) row.optDouble("energy/second", 0);
			float cycle = (float) (row.optDouble("chargeup", 0) + row.optDouble("chargedown", 0));
			float perBurst = (float) row.optDouble("energy/shot", 0) * Math.max(1, row.optInt("burst size", 1));
			fluxPerSecond = perSecond > 0 || cycle <= 0 ? perSecond : perBurst / cycle;
		}

		public float getFluxPerSecond() {
			return fluxPerSecond;
		}
	}

	private int tier;
	private DerivedStats derivedStats;

	/** 0 to 3; the "tier" of the weapon's row, 0 when it has none. */
	public int getTier() {
		return tier;
	}

	public DerivedStats getDerivedStats() {
		return derivedStats;
	}
}
