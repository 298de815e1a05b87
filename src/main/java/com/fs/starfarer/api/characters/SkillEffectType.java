/*
 * Lists what a skill effect can act on, from ships and fighters to unlocks.
 */
package com.fs.starfarer.api.characters;

/** What a skill effect acts on, and so which script interface it implements. */
public enum SkillEffectType {
	SHIP, SHIP_FIGHTERS, FLEET, CHARACTER_STATS, MARKET, DESCRIPTION, HULLMOD_UNLOCK, ABILITY_UNLOCK
}
