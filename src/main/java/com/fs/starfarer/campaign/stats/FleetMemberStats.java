/*
 * Rates a fleet member's combat value from its hull variant. Fitted weapons' ordnance points are
 * split into attack, point defense and strike, armor and hull give max hits, flux and shields give
 * shield points, and engine figures give move and maneuver. forMember computes these once per
 * variant for members that need no repairs and keeps the result in a static map. It hands out
 * clones with the member reattached, so callers never touch the cached copy. Each copy carries its
 * own damage value, and the percentage and destroyed checks compare that value against maxHits
 * plus shields.
 */
package com.fs.starfarer.campaign.stats;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.ShieldAPI.ShieldType;
import com.fs.starfarer.api.combat.ShipAPI.HullSize;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.util.MutableValue;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.EngineSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.WeaponSlotSpec;

import java.util.HashMap;
import java.util.Map;

public class FleetMemberStats implements Cloneable {

	/**
	 * Indexed by weapon tier 0 to 3; a tier outside that range leaves the ordnance cost unscaled.
	 */
	private static float [] TIER_MULTIPLIERS;
	static {
		TIER_MULTIPLIERS = new float [] {
			0.9f, 1.0f, 1.15f, 1.3f
		};
	}
	
	private static Map<String, FleetMemberStats> CACHE = new HashMap<String, FleetMemberStats>();
	
	public static FleetMemberStats forMember(FleetMember member) {
		// Keyed by variant id, so any two undamaged members with the same variant get identical
		// stats.
		String key = member.getVariant().getHullVariantId();
		FleetMemberStats stats = null;
		
		// only members that need no repairs share cached stats per variant
		boolean cache = !member.needsRepairs();
		
		if (cache) {
			stats = CACHE.get(key);
			if (stats != null) {
				// A copy is returned so the cached instance's damage and member are never changed
				// through it.
				stats = stats.clone();
				stats.member = member;
				return stats;
			}
		}
		
		stats = new FleetMemberStats();
		stats.member = member;
		HullVariantSpec variant = member.getVariant();
		
		HullSpec hullSpec = variant.getHullSpec();
		stats.hullSize = hullSpec.getHullSize();
		
		float totalFluxPerSecond = 0;
		for (String weaponSlot : variant.getFittedWeaponSlots()) {
			BaseWeaponSpec weapon = variant.getWeaponSpec(weaponSlot);
			totalFluxPerSecond += weapon.getDerivedStats().getFluxPerSecond();
			
			float op = weapon.getOrdnancePointCost(null);
			
			int tier = weapon.getTier();
			// Example: a tier 2 weapon costing 10 OP counts as 11.5.
			if (tier >= 0 && tier < TIER_MULTIPLIERS.length) {
				op *= TIER_MULTIPLIERS[tier];
			}
			
			// ANTI_FTR weapons count as point defense and add double their OP to pd.
			boolean isPD = weapon.getAIHints().contains(AIHints.PD) || weapon.getAIHints().contains(AIHints.ANTI_FTR);
			boolean isAntiFtr = weapon.getAIHints().contains(AIHints.ANTI_FTR);
			boolean isSmall = weapon.getSize() == WeaponSize.SMALL;
			boolean isFragBulet = weapon.getDamageType() == DamageType.FRAGMENTATION;
			boolean isStrike = weapon.getAIHints().contains(AIHints.STRIKE);
			boolean useVsFrigs = weapon.getAIHints().contains(AIHints.USE_VS_FRIGATES);
			if (isPD) {
				stats.pd += op * (isAntiFtr ? 2f : 1f);
				// Non-fragmentation point defense also adds attack that falls with hull size
				// ordinal; at ordinal 1 this is (5 - 1) / 4 * 0.5, half the OP.
				if (!isFragBulet) stats.attack += op * (5f - stats.hullSize.ordinal()) / 4f * 0.5f;
			} else if (isStrike && useVsFrigs) {
				stats.attack += op * 0.5f;
				stats.strike += op * 0.5f;
			} else if (isStrike) {
				stats.strike += op;
			} else {
				stats.attack += op;
			}
		}
		
		for (WeaponSlotSpec ws : hullSpec.getAllWeaponSlots()) {
			// Counts launch bays among all the hull's slots, whether or not anything is fitted.
			if (ws.isLaunchBay()) stats.decks += 1;
		}
		
		EngineSpec engines = variant.getHullSpec().getEngineSpec();
		// Reaches the cap of 10 at max speed 200; a speed of 100 gives 5.
		stats.move = 10f * Math.min(engines.getMaxSpeed() / 200f, 1f);
		// Average of acceleration and deceleration relative to max speed, capped at 10;
		// acceleration 50, deceleration 30 and speed 100 give 10 * 80 / 200 = 4.
		stats.maneuver = 10f * Math.min((engines.getAcceleration() + engines.getDeceleration()) / (2 * engines.getMaxSpeed()), 1f);
		
		float shields = 0;
		
		float armorAndHullPoints = hullSpec.getArmorSpec().getArmorRating() / 5f;
		armorAndHullPoints += hullSpec.getArmorSpec().getHullPoints() / 100f;
		// Twice the hull mods' OP cost is added here, and again to shields when the hull has one.
		armorAndHullPoints += variant.computeHullModOPCost() * 2;
		stats.maxHits = armorAndHullPoints;
		
		float totalFluxCapacity = 0;
		totalFluxCapacity += hullSpec.getReactorSpec().getMaxFlux();
		totalFluxCapacity += variant.getNumFluxCapacitors() * Ship.FLUX_PER_CAPACITOR;
		
		float totalFluxDissipation = 0;
		totalFluxDissipation += hullSpec.getReactorSpec().getFluxDissipation();
		totalFluxDissipation += variant.getNumFluxVents() * Ship.DISSIPATION_PER_VENT;
		
		if (hullSpec.getShieldSpec().getType() != ShieldType.NONE) {
			float absorption = hullSpec.getShieldSpec().getFluxPerDamageAbsorbed();
			// Lower flux per damage absorbed yields more points; capacity 5000, dissipation 300
			// and absorption 1 give 50 + 30 = 80.
			shields = totalFluxCapacity / absorption / 100f + totalFluxDissipation / absorption / 10f;
			
			shields += variant.computeHullModOPCost() * 2;
		}
		// Each launch bay adds 100 shield points, even on hulls without shields.
		shields += stats.decks * 100f;
		
		float speed = Math.min(stats.move, stats.maneuver);
		// Uses the slower of move and maneuver; speed 5 gives 1 + 25 / 25 = 2 for ships but only
		// about 1.17 for fighters.
		float fromSpeedMult = 1f + speed * speed / (stats.isFighter() ? 150f : 25f);
				
		stats.maxHits *= fromSpeedMult;
		stats.shields = shields * fromSpeedMult;
		
		float fluxUsed = 0;
		if (hullSpec.getShieldSpec().getType() != ShieldType.NONE) {
			fluxUsed += hullSpec.getShieldSpec().getUpkeepCost();
		}
		
		// The bonus part of the speed multiplier, zero at speed zero, so only faster hulls gain
		// from dissipation here.
		float fluxRecoveryMult = (fromSpeedMult - 1f);
		float extraResistanceFromFlux = totalFluxDissipation * 2 * fluxRecoveryMult;
		
		float freeFluxDis = extraResistanceFromFlux - fluxUsed - totalFluxPerSecond;
		if (freeFluxDis >= 0 || member.isFighterWing()) {
			stats.fluxRecovery = 10f;
		} else {
			// With a flux deficit, recovery is capacity divided by the deficit, capped at 10;
			// capacity 5000 and a deficit of 1000 give 5.
			stats.fluxRecovery = Math.min(10, totalFluxCapacity / -freeFluxDis);
		}
		
		float timeMult = 1f;
		
		stats.attack *= timeMult;
		stats.pd *= timeMult;
		stats.strike *= timeMult;
		
		// Wings scale offense and durability by fighter count, while move, maneuver and flux
		// recovery stay per fighter.
		if (member.isFighterWing()) {
			float wingSize = member.getWingSpec().getNumFighters();
			stats.attack *= wingSize;
			stats.pd *= wingSize;
			stats.strike *= wingSize;
			stats.maxHits *= wingSize;
			stats.shields *= wingSize;
		}
		
		// The cached instance is stored before cloning, so the caller gets a separate copy.
		if (cache) CACHE.put(key, stats);
		
		return stats.clone();
	}
	
	private FleetMember member;
	private float attack;
	private float pd;
	private float strike;
	private float move;
	private float maneuver;
	private float fluxRecovery;
	private float maxHits;
	private float shields;
	private HullSize hullSize;
	private MutableValue damage = new MutableValue();
	private float decks;
	private boolean enabled = true;
	
	@Override
	protected FleetMemberStats clone() {
		try {
			FleetMemberStats result = (FleetMemberStats) super.clone();
			// super.clone copies fields shallowly; a new MutableValue keeps each copy's damage
			// independent, while member is still a shared reference.
			result.damage = new MutableValue(damage.get());
			return result;
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so Object.clone does not throw here.
			return null;
		}
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public static String getHeader() {
		// Column widths match the rows produced by toString.
		return String.format("%50s%10s%10s%10s%10s%10s%10s%10s%10s%10s%10s%10s", "id", "attack", "PD", "strike", "max hits", "shields", "move", "maneuver", "decks", "strength", "hits %", "shields %");
		
	}
	
	@Override
	public String toString() {
		String id = "";
		if (member.isFighterWing()) {
			id = member.getVariant().getFullDesignationForFighter();
		} else {
			id = member.getVariant().getFullDesignationWithHullNameForShip();
		}
		
		return String.format("%50s%10s%10s%10s%10s%10s%10s%10s%10s%10s%10s%10s", 
				id, 
				(int) attack, (int) pd, (int) strike, (int) maxHits, (int) shields, (int) move, (int) maneuver, (int) decks, (int) getStrength(), 
				(int) (getHitPercent() * 100) + "%", (int) (getShieldPercent() * 100) + "%");
	}
	
	public float getStrength() {
		// Offense total times durability total over 100; attack 20, pd 5, maxHits 100 and shields
		// 80 give 25 * 180 * 0.01 = 45.
		return (attack + pd + strike) * (maxHits + shields) * 0.01f;
	}

	public boolean isFighter() {
		return hullSize == HullSize.FIGHTER;
	}
	
	public boolean isCapital() {
		return hullSize == HullSize.CRUISER || hullSize == HullSize.CAPITAL_SHIP;
	}
	
	
	public boolean isBomber() {
		if (member.isFighterWing() && member.getWingSpec().isBomber()) return true;
		
		// Anything else counts as a bomber once strike exceeds a fifth of attack.
		return strike * 5f > attack;
	}
	
	
	public boolean isInterceptor() {
		// Only fighters and frigates can rate as interceptors.
		if (hullSize != HullSize.FIGHTER && hullSize != HullSize.FRIGATE) return false;
		
		if (member.isFighterWing() && member.getWingSpec().isInterceptor()) return true;
		
		return pd > attack + strike;
	}
	
	public HullSize getHullSize() {
		return hullSize;
	}

	public void setHullSize(HullSize hullSize) {
		this.hullSize = hullSize;
	}

	public float getAttack() {
		return attack;
	}

	public void setAttack(float attack) {
		this.attack = attack;
	}

	public float getPd() {
		return pd;
	}

	public void setPd(float pd) {
		this.pd = pd;
	}

	public float getStrike() {
		return strike;
	}

	public void setStrike(float strike) {
		this.strike = strike;
	}

	public float getMove() {
		return move;
	}

	public void setMove(float move) {
		this.move = move;
	}

	public float getMaxHits() {
		return maxHits;
	}

	public void setMaxHits(float maxHits) {
		this.maxHits = maxHits;
	}

	public float getShields() {
		return shields;
	}

	public void setShields(float shields) {
		this.shields = shields;
	}

	public float getDecks() {
		return decks;
	}

	public void setDecks(float decks) {
		this.decks = decks;
	}

	public FleetMember getMember() {
		return member;
	}

	public MutableValue getDamageValue() {
		return damage;
	}

	public boolean isDestroyed() {
		// Damage draws on the combined pool of shields and max hits.
		return damage.get() >= maxHits + shields;
	}
	
	public float getHitPercent() {
		// Damage uses up shields first and only the excess reaches hits; shields 80, maxHits 100
		// and damage 130 leave 50 of 100, or 0.5.
		float effDamage = damage.get() - shields;
		float hitDmg = Math.max(0f, effDamage);
		float hp = maxHits - hitDmg;
		return hp / maxHits;
	}
	
	public float getShieldPercent() {
		// Clamped at zero once damage exceeds the shields.
		return Math.max(0f, (shields - damage.get()) / shields);
	}
	
	public float getDamageFraction() {
		// Share of the combined pool still left, never below zero.
		return Math.max(0f, 1f - damage.get() / (shields + maxHits));
	}

	public float getManeuver() {
		return maneuver;
	}

	public void setFluxRecovery(float fluxRecovery) {
		this.fluxRecovery = fluxRecovery;
	}

	public void setMember(FleetMember member) {
		this.member = member;
	}
	
}
