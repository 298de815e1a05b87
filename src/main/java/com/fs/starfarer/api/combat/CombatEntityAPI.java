/*
 * Gives any battle entity's position as a Vector2f and its facing; ShipAPI extends it.
 */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

/** Something in a battle, as scripts see it. */
public interface CombatEntityAPI {
	Vector2f getLocation();

	float getFacing();
}
