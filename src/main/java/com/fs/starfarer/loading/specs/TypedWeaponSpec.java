/*
 * An abstract step between BaseWeaponSpec and the concrete weapon specs. It adds nothing of its
 * own and only passes the row on to the parent's parsing.
 */
package com.fs.starfarer.loading.specs;

import org.json.JSONException;
import org.json.JSONObject;

/** A weapon that deals damage of its own, beam or projectile. */
public abstract class TypedWeaponSpec extends BaseWeaponSpec {
	protected TypedWeaponSpec(JSONObject row) throws JSONException {
		super(row);
	}
}
