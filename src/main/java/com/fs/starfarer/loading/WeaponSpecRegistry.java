/*
 * Static registry of weapon specs and projectile specs keyed by id, where adding an existing id
 * throws. The typed getters cast whatever getWeaponSpec returns, so asking for the wrong spec type
 * throws ClassCastException, and an unknown id throws RuntimeException; getWeaponSpecOrNull and
 * getProjectileSpec return null instead. clearAll empties both maps.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;
import com.fs.starfarer.loading.specs.ShipWeaponSpec;
import com.fs.starfarer.loading.specs.TypedWeaponSpec;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class WeaponSpecRegistry {
	private static Map<String, com.fs.starfarer.loading.specs.BaseWeaponSpec> weaponSpecs = new HashMap<String, BaseWeaponSpec>();
	private static Map<String, Object> projectileSpecs = new HashMap<String, Object>();
	
	public static void clearAll() {
		weaponSpecs.clear();
		projectileSpecs.clear();
	}
	
	/**
	 * Replacing a spec requires removeWeaponSpec first, since a repeated id is rejected.
	 */
	public static void addWeaponSpec(String id, BaseWeaponSpec spec) {
		if (weaponSpecs.containsKey(id)) {
			throw new RuntimeException(String.format("Weapon spec [%s] already exists", id));
		}
		
		weaponSpecs.put(id, spec);
	}
	
	public static ShipWeaponSpec getShipWeaponSpec(String id) {
		return (ShipWeaponSpec) getWeaponSpec(id);
	}
	
	public static ProjectileWeaponSpec getProjectileWeaponSpec(String id) {
		return (ProjectileWeaponSpec) getWeaponSpec(id);
	}
	
	public static TypedWeaponSpec getTypedWeaponSpec(String id) {
		return (TypedWeaponSpec) getWeaponSpec(id);
	}
	
	public static BaseWeaponSpec getWeaponSpec(String id) {
		if (!weaponSpecs.containsKey(id)) {
			throw new RuntimeException(String.format("Weapon spec [%s] not found!", id));
		}
		return weaponSpecs.get(id);
	}
	
	public static boolean hasWeaponSpec(String id) {
		return weaponSpecs.containsKey(id);
	}
	
	public static BaseWeaponSpec getWeaponSpecOrNull(String id) {
		return weaponSpecs.get(id);
	}
	
	public static void removeWeaponSpec(String id) {
		weaponSpecs.remove(id);
	}

	public static void addProjectileSpec(String id, Object spec) {
		if (projectileSpecs.containsKey(id)) {
			throw new RuntimeException(String.format("Projectile spec [%s] already exists", id));
		}
		
		projectileSpecs.put(id, spec);
	}
	
	public static Object getProjectileSpec(String id) {
		return projectileSpecs.get(id);
	}

	/**
	 * HashMap key sets are live views, so later adds or removes show in them, and changing a map
	 * while iterating its view throws ConcurrentModificationException.
	 */
	public static Collection<String> getProjectileSpecIds() {
		return projectileSpecs.keySet();
	}

	public static Collection<String> getWeaponSpecIds() {
		return weaponSpecs.keySet();
	}
	
	
}
