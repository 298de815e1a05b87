/*
 * Base for weapon specs that are never beams: it hands the row to TypedWeaponSpec unchanged and
 * answers false from isBeam.
 */
package com.fs.starfarer.loading.specs;

import org.json.JSONException;
import org.json.JSONObject;

/** A weapon that fires projectiles: guns and missile launchers. */
public abstract class ProjectileWeaponSpec extends TypedWeaponSpec {
	protected ProjectileWeaponSpec(JSONObject row) throws JSONException {
		super(row);
	}

	public boolean isBeam() {
		return false;
	}
}
