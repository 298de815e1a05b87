/*
 * Weapon contract on the combat side, combining CombatComponent and WeaponAPI with engine-internal
 * trackers and queries. ReloadSystem casts ship modules to this type to find weapons it can
 * refill.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatComponent;
import com.fs.starfarer.combat.collision.DamageInfo;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public interface WeaponModule extends CombatComponent, WeaponAPI {

	String getId();
	/**
	 * ReloadSystem checks this type against the spec's allowed weapon types before refilling.
	 */
	WeaponType getType();
	WeaponSize getSize();
	void setPD(boolean pd);
	com.fs.starfarer.combat.entities.ship.trackers.AimTracker getAimTracker();
	float distanceFromArc(Vector2f point);
	boolean isAlwaysFire();
	void setGlowAmount(float f, Color color);
	float getCurrSpread();
	float getCurrAngle();
	float getRange();
	float getDisplayArcRadius();
	float getChargeLevel();	
	float getTurnRate();
	float getProjectileSpeed();
	String getDisplayName();
	/**
	 * Together with getMaxAmmo and usesAmmo, this decides whether ReloadSystem refills the weapon.
	 * The setAmmo call it then makes comes from a parent interface, since it isn't declared here.
	 */
	int getAmmo();
	int getMaxAmmo();
	void resetAmmo();
	float getCooldownRemaining();
	float getCooldown();
	com.fs.starfarer.combat.entities.ship.trackers.AmmoTracker getAmmoTracker();
	void setRemainingCooldownTo(float f);
	boolean isBeam();
	boolean isBurstBeam();
	boolean isPulse();
	boolean requiresFullCharge();
	boolean usesAmmo();
	boolean usesEnergy();
	boolean hasAIHint(AIHints hint);
	CollisionClass getProjectileCollisionClass();
	void beginSelectionFlash();
	DamageType getDamageType();
	DamageInfo getDamage();
	float getFluxCostToFire();
	BaseWeaponSpec getSpec();
	boolean isDisabled();
	boolean isFiring();
	boolean isInBurst();
	com.fs.starfarer.combat.entities.ship.parts.DamageTracker getDamageTracker();
	
}
