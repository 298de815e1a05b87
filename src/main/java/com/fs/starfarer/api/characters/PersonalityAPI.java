/*
 * Exposes a personality solely through its string id.
 */
package com.fs.starfarer.api.characters;

/** How a person fights: "timid", "cautious", "steady", "aggressive" or "reckless". */
public interface PersonalityAPI {
	String getId();
}
