/*
 * Declares an interface with no members, leaving implementers nothing to define.
 */
package com.fs.starfarer.api.combat;

public interface CombatNebulaAPI {
}
