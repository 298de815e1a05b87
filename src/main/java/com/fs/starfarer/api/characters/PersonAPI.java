/*
 * Renames a character with a FullName, sets its faction by id, and swaps its portrait.
 */
package com.fs.starfarer.api.characters;

/** A character, as scripts see it. */
public interface PersonAPI {
	void setName(FullName name);

	void setFaction(String factionId);

	String getPortraitSprite();

	void setPortraitSprite(String portraitSprite);
}
